/*
 * Checked exception whose getMessage returns the text stored by its package-private constructor.
 */
package com.sec.android.rensarix.settings;

public class CNFConverter2$InvaildCNFException extends Exception {
    String msg;

    CNFConverter2$InvaildCNFException(String message) {
        this.msg = message;
    }

    @Override
    public String getMessage() {
        return this.msg;
    }
}
