/*
 * A HashMap pre-filled at construction with exactly one entry, key mapped to value; the two fields
 * hold the same arguments.
 */
package com.solmetec.apps.ctlaugh.network;

import java.util.HashMap;

class RequestParams$1 extends HashMap<String, String>
{
    final /* synthetic */ String val$key;
    final /* synthetic */ String val$value;

    RequestParams$1(final String key, final String value) {
        super();
        this.val$key = key;
        this.val$value = value;
        this.put(key, value);
    }
}
