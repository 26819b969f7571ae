/*
 * Turns response data into T from a JSON object, a JSON array or a raw string; parsesJson tells
 * which route applies.
 */
package com.meta.android.mpg.cm.core.net;

import org.json.JSONArray;
import org.json.JSONObject;

public interface ResponseParser<T> {

    T parseObject(JSONObject object);

    T parseArray(JSONArray array);

    T parseString(String string);

    /**
     * data 是否按 json 解析
     */
    boolean parsesJson();
}
