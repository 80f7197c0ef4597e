/*
 * Stand-in for the Facebook SDK 3: the error the graph answers to a wrong request.
 */
package com.facebook;

/**
 * No getErrorCode, unlike the SDK.
 */
public final class FacebookRequestError {
    private final int errorCode;
    private final String errorMessage;

    FacebookRequestError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return "FacebookRequestError " + errorCode + ": " + errorMessage;
    }
}
