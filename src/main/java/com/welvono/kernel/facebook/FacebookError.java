/*
 * Throwable carrying a Facebook error message; errorCode stays zero.
 */
package com.welvono.kernel.facebook;

public class FacebookError extends Throwable {

    private int errorCode = 0;
    
    public FacebookError(String message) {
        super(message);
    }
}
