package com.game.common.utils;

import java.util.Map;

import org.json.JSONObject;

public class JsonUtil {
    private final Map<String, Object> mMap;

    public JsonUtil(Map<String, Object> map) {
        mMap = map;
    }

    // The map as one JSON object, valid as a JS expression.
    @Override
    public String toString() {
        return new JSONObject(mMap).toString();
    }
}
