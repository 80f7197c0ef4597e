/*
 * Stand-in for the Facebook SDK 3: an error outside a graph request.
 */
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
