/*
 * Callback that handles a DOM NodeList together with a SiopDocument.
 */
package com.sec.android.rensarix.settings;

import org.w3c.dom.NodeList;

interface NodeListHandler {
    void handle(NodeList nodeList, SiopDocument document);
}
