/*
 * Stand-in for the Facebook SDK 3 (its sign-in and graph servers are out of reach): session states.
 */
package com.facebook;

/**
 * Unlike the SDK, there is no OPENING state.
 */
public enum SessionState {
    CREATED, CREATED_TOKEN_LOADED, OPENED, OPENED_TOKEN_UPDATED, CLOSED_LOGIN_FAILED, CLOSED
}
