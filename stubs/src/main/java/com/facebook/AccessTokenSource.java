/*
 * Stand-in for the Facebook SDK 3: where an access token came from.
 */
package com.facebook;

public enum AccessTokenSource {
    /**
     * One value; the SDK's enum has more.
     */
    FACEBOOK_APPLICATION_NATIVE
}
