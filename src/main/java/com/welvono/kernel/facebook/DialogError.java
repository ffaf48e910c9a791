/*
 * Throwable carrying a dialog failure's message, its error code and the URL that failed.
 */
package com.welvono.kernel.facebook;

public class DialogError extends Throwable {

    private int errorCode;
    private String failingUrl;

    public DialogError(String message, int errorCode, String failingUrl) {
        super(message);
        this.errorCode = errorCode;
        this.failingUrl = failingUrl;
    }
}
