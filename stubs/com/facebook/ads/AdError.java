// Stand-in for the Audience Network ad SDK, which no registry here serves: it never fills.
package com.facebook.ads;

/**
 * Why an ad did not load: a code and a message.
 */
public class AdError {
    /** The only answer this stand-in gives: no ad to show. */
    public static final AdError NO_FILL = new AdError(1001, "No fill");

    public final int errorCode;
    public final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
