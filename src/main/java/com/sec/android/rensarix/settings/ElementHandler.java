/*
 * Callback that handles a SiopDocument and returns nothing.
 */
package com.sec.android.rensarix.settings;

interface ElementHandler {
   void handle(SiopDocument document);
}
