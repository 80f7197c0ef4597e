/*
 * Stand-in for the Facebook SDK 3: who sees what a session posts.
 */
package com.facebook;

/**
 * Only EVERYONE here; the SDK also has NONE, ONLY_ME and FRIENDS.
 */
public enum SessionDefaultAudience {
    EVERYONE
}
