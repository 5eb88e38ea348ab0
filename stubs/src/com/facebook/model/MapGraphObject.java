/*
 * Stand-in for the Facebook SDK 3.x (a sign-in service that can't be had here): a Graph user held as its
 * properties (id, name, email, first_name, last_name).
 */
package com.facebook.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class MapGraphObject implements GraphUser {

    private final Map<String, Object> properties = new LinkedHashMap<String, Object>();

    public MapGraphObject put(String name, Object value) {
        if (value != null) {
            properties.put(name, value);
        }
        return this;
    }

    @Override
    public Object getProperty(String propertyName) {
        return properties.get(propertyName);
    }

    /** A copy with only the comma-separated fields asked for (all of them when fields is null). */
    public MapGraphObject only(String fields) {
        MapGraphObject copy = new MapGraphObject();
        for (Map.Entry<String, Object> property : properties.entrySet()) {
            if (fields == null || ("," + fields + ",").contains("," + property.getKey() + ",")) {
                copy.put(property.getKey(), property.getValue());
            }
        }
        return copy;
    }

    @Override
    public String toString() {
        return "GraphUser" + properties;
    }
}
