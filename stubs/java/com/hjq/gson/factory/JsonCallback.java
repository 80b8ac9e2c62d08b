// Stand-in for GsonFactory (com.hjq.gson.factory): a small working replacement holding only the members this app calls.
package com.hjq.gson.factory;

import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonToken;

/** Told about every JSON value that did not fit its target type and was skipped. */
public interface JsonCallback {

    void onTypeException(TypeToken<?> typeToken, String fieldName, JsonToken jsonToken);
}
