/*
 * Stand-in for the Facebook SDK 3: how a session signs in.
 */
package com.facebook;

/**
 * Only SSO_WITH_FALLBACK here; the SDK also has SSO_ONLY and SUPPRESS_SSO.
 */
public enum SessionLoginBehavior {
    SSO_WITH_FALLBACK
}
