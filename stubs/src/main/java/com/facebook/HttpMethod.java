/*
 * Stand-in for the Facebook SDK 3: the methods of a graph request.
 */
package com.facebook;

public enum HttpMethod {
    /**
     * No DELETE, which the SDK has.
     */
    GET, POST
}
