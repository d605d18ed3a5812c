/*
 * Callback taking a SiopDocument and an XML Document to fill.
 */
package com.sec.android.rensarix.settings;

import org.w3c.dom.Document;

interface DocumentFiller {
    void fill(SiopDocument document, Document xmlDocument);
}
