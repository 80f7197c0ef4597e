/*
 * Stand-in for the Facebook SDK 3: a user read from the graph.
 */
package com.facebook.model;

/**
 * Only id and name here; the SDK's GraphUser has many more getters.
 */
public interface GraphUser extends GraphObject {
    String getId();

    String getName();
}
