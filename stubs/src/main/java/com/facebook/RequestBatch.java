/*
 * Stand-in for the Facebook SDK 3: requests that run together.
 */
package com.facebook;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Not a List, unlike the SDK.
 */
public class RequestBatch {
    final List<Request> requests = new ArrayList<Request>();

    public RequestBatch(Request... requests) {
        this.requests.addAll(Arrays.asList(requests));
    }

    public boolean add(Request request) {
        return requests.add(request);
    }
}
