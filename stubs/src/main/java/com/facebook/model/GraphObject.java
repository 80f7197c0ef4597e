/*
 * Stand-in for the Facebook SDK 3: an object read from the graph, over its JSON.
 */
package com.facebook.model;

import org.json.JSONObject;

public interface GraphObject {
    Object getProperty(String propertyName);

    JSONObject getInnerJSONObject();

    final class Factory {
        /**
         * This stub always returns a GraphUser, while the SDK's create(JSONObject) returns a plain
         * GraphObject.
         */
        public static GraphUser create(final JSONObject json) {
            return new GraphUser() {
                public Object getProperty(String propertyName) {
                    return json.opt(propertyName);
                }

                public JSONObject getInnerJSONObject() {
                    return json;
                }

                public String getId() {
                    return json.optString("id");
                }

                public String getName() {
                    return json.optString("name");
                }
            };
        }
    }
}
