/*
 * Gives typed access to a SharedPreferencesUtil store through a content provider, so callers go
 * through the content resolver instead of touching the store directly. The static set, get and
 * remove helpers pack a type tag, a key and a value into ContentValues and call the resolver.
 * Writes and removals go through update. Reads go through insert, whose returned URI carries the
 * stored value as text after the authority and a slash. On the provider side, insert and update
 * switch on the type tag and call the matching SharedPreferencesUtil method. Every helper and both
 * handlers call initUri first, because the authority and the prefix length can only be computed
 * once a context is available.
 */
package com.ximalaya.ting.android.opensdk.util;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class SPContentProvider extends ContentProvider {
    /**
     * Authority URI built by initUri from the MAIN_APP_ID meta-data; it stays null until initUri
     * runs while a context is available.
     */
    public static Uri MY_CONTENT_PROVIDER_URI;
    /**
     * Column names of the ContentValues, shared by the client helpers and the provider handlers;
     * both sides must use the same strings.
     */
    private static String EXTRA_TYPE = "type";
    private static String EXTRA_KEY = "key";
    private static String EXTRA_VALUE = "value";
    private static int LENGTH_CONTENT_URI;
    /**
     * Type tags that choose the branch taken in insert and update; TYPE_REMOVE has a branch only
     * in update.
     */
    private static final int TYPE_STRING = 1;
    private static final int TYPE_BOOLEAN = 2;
    private static final int TYPE_LONG = 3;
    private static final int TYPE_FLOAT = 4;
    private static final int TYPE_INT = 5;
    private static final int TYPE_REMOVE = 6;

    @Override
    public boolean onCreate() {
        // No setup is done here; insert and update call initUri themselves.
        return false;
    }

    /**
     * Any exception from the resolver call, such as one caused by a null context, is printed and
     * swallowed, so the caller gets no sign that the write failed.
     */
    public static void setStringValue(String key, String value) {
        initUri();
        ContentValues contentValues = new ContentValues();
        contentValues.put(EXTRA_TYPE, TYPE_STRING);
        contentValues.put(EXTRA_KEY, key);
        contentValues.put(EXTRA_VALUE, value);
        try {
            Utils.getContext().getContentResolver()
                    .update(MY_CONTENT_PROVIDER_URI, contentValues
                            , null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the key together with the default through insert; the provider answers with the stored
     * value or that default in the returned URI, which is cut after LENGTH_CONTENT_URI characters.
     * A failure in the resolver call also yields the default.
     */
    public static String getStringValue(String key, String defaultValue) {
        initUri();

        ContentValues contentValues = new ContentValues();
        contentValues.put(EXTRA_TYPE, TYPE_STRING);
        contentValues.put(EXTRA_KEY, key);
        contentValues.put(EXTRA_VALUE, defaultValue);
        Uri uri;
        try {
            uri = Utils.getContext().getContentResolver()
                    .insert(MY_CONTENT_PROVIDER_URI, contentValues);
        } catch (Exception e) {
            return defaultValue;
        }
        if (null == uri) {
            // Also the answer for a null string, which the provider does not put in a path.
            return defaultValue;
        } else {
            return uri.toString().substring(LENGTH_CONTENT_URI);
        }
    }

    /**
     * Same round trip as getStringValue; the path text is "true" or "false", and Boolean.valueOf
     * turns anything other than "true" (ignoring case) into false.
     */
    public static Boolean getBooleanValue(String key, Boolean defaultValue) {
        initUri();

        ContentValues contentValues = new ContentValues();
        contentValues.put(EXTRA_TYPE, TYPE_BOOLEAN);
        contentValues.put(EXTRA_KEY, key);
        contentValues.put(EXTRA_VALUE, defaultValue);
        Uri uri;
        try {
            uri = Utils.getContext().getContentResolver()
                    .insert(MY_CONTENT_PROVIDER_URI, contentValues);
        } catch (Exception e) {
            return defaultValue;
        }
        if (null == uri) {
            return defaultValue;
        } else {
            String value = uri.toString().substring(LENGTH_CONTENT_URI);
            return Boolean.valueOf(value);
        }
    }

    public static void setBooleanValue(String key, Boolean value) {
        initUri();
        ContentValues contentValues = new ContentValues();
        contentValues.put(EXTRA_TYPE, TYPE_BOOLEAN);
        contentValues.put(EXTRA_KEY, key);
        contentValues.put(EXTRA_VALUE, value);
        try {
            Utils.getContext().getContentResolver()
                    .update(MY_CONTENT_PROVIDER_URI, contentValues
                            , null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same round trip; the path holds the long as decimal text written by string concatenation,
     * and Long.valueOf reads it back.
     */
    public static Long getLongValue(String key, Long defaultValue) {
        initUri();
        ContentValues contentValues = new ContentValues();
        contentValues.put(EXTRA_TYPE, TYPE_LONG);
        contentValues.put(EXTRA_KEY, key);
        contentValues.put(EXTRA_VALUE, defaultValue);
        Uri uri;
        try {
            uri = Utils.getContext().getContentResolver()
                    .insert(MY_CONTENT_PROVIDER_URI, contentValues);
        } catch (Exception e) {
            return defaultValue;
        }
        if (null == uri) {
            return defaultValue;
        } else {
            String value = uri.toString().substring(LENGTH_CONTENT_URI);
            return Long.valueOf(value);
        }
    }

    public static void setLongValue(String key, Long value) {
        initUri();
        ContentValues contentValues = new ContentValues();
        contentValues.put(EXTRA_TYPE, TYPE_LONG);
        contentValues.put(EXTRA_KEY, key);
        contentValues.put(EXTRA_VALUE, value);
        try {
            Utils.getContext().getContentResolver()
                    .update(MY_CONTENT_PROVIDER_URI, contentValues
                            , null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same round trip; the float's string form produced by concatenation is parsed back by
     * Float.valueOf.
     */
    public static Float getFloatValue(String key, Float defaultValue) {
        initUri();
        ContentValues contentValues = new ContentValues();
        contentValues.put(EXTRA_TYPE, TYPE_FLOAT);
        contentValues.put(EXTRA_KEY, key);
        contentValues.put(EXTRA_VALUE, defaultValue);
        Uri uri;
        try {
            uri = Utils.getContext().getContentResolver()
                    .insert(MY_CONTENT_PROVIDER_URI, contentValues);
        } catch (Exception e) {
            return defaultValue;
        }
        if (null == uri) {
            return defaultValue;
        } else {
            String value = uri.toString().substring(LENGTH_CONTENT_URI);
            return Float.valueOf(value);
        }
    }

    public static void setFloatValue(String key, float value) {
        initUri();
        ContentValues contentValues = new ContentValues();
        contentValues.put(EXTRA_TYPE, TYPE_FLOAT);
        contentValues.put(EXTRA_KEY, key);
        contentValues.put(EXTRA_VALUE, value);
        try {
            Utils.getContext().getContentResolver()
                    .update(MY_CONTENT_PROVIDER_URI, contentValues
                            , null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same round trip; the decimal int text is parsed back with Integer.parseInt.
     */
    public static int getIntValue(String key, int defaultValue) {
        initUri();
        ContentValues contentValues = new ContentValues();
        contentValues.put(EXTRA_TYPE, TYPE_INT);
        contentValues.put(EXTRA_KEY, key);
        contentValues.put(EXTRA_VALUE, defaultValue);
        Uri uri;
        try {
            uri = Utils.getContext().getContentResolver()
                    .insert(MY_CONTENT_PROVIDER_URI, contentValues);
        } catch (Exception e) {
            return defaultValue;
        }
        if (null == uri) {
            return defaultValue;
        } else {
            String value = uri.toString().substring(LENGTH_CONTENT_URI);
            return Integer.parseInt(value);
        }
    }

    public static void setIntValue(String key, int value) {
        initUri();
        ContentValues contentValues = new ContentValues();
        contentValues.put(EXTRA_TYPE, TYPE_INT);
        contentValues.put(EXTRA_KEY, key);
        contentValues.put(EXTRA_VALUE, value);
        try {
            Utils.getContext().getContentResolver()
                    .update(MY_CONTENT_PROVIDER_URI, contentValues
                            , null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends only a tag and a key, since update's TYPE_REMOVE branch needs no value column to
     * delete the entry.
     */
    public static void remove(String key) {
        initUri();
        ContentValues contentValues = new ContentValues();
        contentValues.put(EXTRA_TYPE, TYPE_REMOVE);
        contentValues.put(EXTRA_KEY, key);
        try {
            Utils.getContext().getContentResolver()
                    .update(MY_CONTENT_PROVIDER_URI, contentValues
                            , null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void initUri() {
        // Builds the URI only once: later calls see a non-null URI and return at once. With no
        // context it does nothing and the URI stays null.
        if (MY_CONTENT_PROVIDER_URI == null && Utils.getContext() != null) {
            // The authority is the MAIN_APP_ID meta-data value followed by ".sPContentProvider".
            String main_app_id = MeteDataUtil.getMetaDataByKey(Utils.getContext(), "MAIN_APP_ID");
            MY_CONTENT_PROVIDER_URI = Uri.parse("content://" + main_app_id + "." + "sPContentProvider");
            // the value is appended after the authority and a "/" separator
            LENGTH_CONTENT_URI = MY_CONTENT_PROVIDER_URI.toString().length() + 1;
        }
    }

    /**
     * Reads travel through insert instead, so no cursor is returned.
     */
    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] strings, @Nullable String s, @Nullable String[] strings1, @Nullable String s1) {
        return null;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    /**
     * Used as a read: looks up the key with the passed default and returns the result, as text, in
     * the path after "/". An unknown type leaves the path empty, so the caller receives an empty
     * string. A null string gives no URI, so the caller receives its default.
     */
    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues contentValues) {
        // With no values there is nothing to look up; returning null makes the client helper fall
        // back to its default.
        if (contentValues == null) return null;

        initUri();

        String path = "";
        // The tag chooses which typed getter of SharedPreferencesUtil is called, with the passed
        // default as its fallback.
        int type = contentValues.getAsInteger(EXTRA_TYPE);
        switch (type) {
            case TYPE_STRING:
                String value = SharedPreferencesUtil.getInstance(getContext()).getString(contentValues.getAsString(EXTRA_KEY), contentValues.getAsString(EXTRA_VALUE));
                if (value == null) {
                    return null;
                }
                path += value;
                break;
            case TYPE_BOOLEAN:
                // String concatenation turns the boolean, long, float or int result into its text
                // form, which the client helper parses back.
                path += SharedPreferencesUtil.getInstance(getContext()).getBoolean(contentValues.getAsString(EXTRA_KEY), contentValues.getAsBoolean(EXTRA_VALUE));
                break;
            case TYPE_LONG:
                path += SharedPreferencesUtil.getInstance(getContext()).getLong(contentValues.getAsString(EXTRA_KEY), contentValues.getAsLong(EXTRA_VALUE));
                break;
            case TYPE_FLOAT:
                path += SharedPreferencesUtil.getInstance(getContext()).getFloat(contentValues.getAsString(EXTRA_KEY), contentValues.getAsFloat(EXTRA_VALUE));
                break;
            case TYPE_INT:
                path += SharedPreferencesUtil.getInstance(getContext()).getInt(contentValues.getAsString(EXTRA_KEY), contentValues.getAsInteger(EXTRA_VALUE));
                break;
        }
        // For an int of 42 the result ends in "/42", and the client's LENGTH_CONTENT_URI skips
        // everything before "42".
        return Uri.parse(MY_CONTENT_PROVIDER_URI.toString() + "/" + path);
    }

    /**
     * Removal is handled by update's TYPE_REMOVE branch, so this deletes nothing and reports 0
     * rows.
     */
    @Override
    public int delete(@NonNull Uri uri, @Nullable String s, @Nullable String[] strings) {
        return 0;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues contentValues, @Nullable String s, @Nullable String[] strings) {
        if (contentValues == null) {
            return 0;
        }

        initUri();

        // Switches on the tag to the matching save or remove method, reading the key and value
        // from the same columns the setters filled.
        int type = contentValues.getAsInteger(EXTRA_TYPE);
        switch (type) {
            case TYPE_STRING:
                SharedPreferencesUtil.getInstance(getContext()).saveString(contentValues.getAsString(EXTRA_KEY), contentValues.getAsString(EXTRA_VALUE));
                break;

            case TYPE_BOOLEAN:
                SharedPreferencesUtil.getInstance(getContext()).saveBoolean(contentValues.getAsString(EXTRA_KEY), contentValues.getAsBoolean(EXTRA_VALUE));
                break;

            case TYPE_LONG:
                SharedPreferencesUtil.getInstance(getContext()).saveLong(contentValues.getAsString(EXTRA_KEY), contentValues.getAsLong(EXTRA_VALUE));
                break;

            case TYPE_FLOAT:
                SharedPreferencesUtil.getInstance(getContext()).saveFloat(contentValues.getAsString(EXTRA_KEY), contentValues.getAsFloat(EXTRA_VALUE));
                break;

            case TYPE_INT:
                SharedPreferencesUtil.getInstance(getContext()).saveInt(contentValues.getAsString(EXTRA_KEY), contentValues.getAsInteger(EXTRA_VALUE));
                break;
            case TYPE_REMOVE:
                SharedPreferencesUtil.getInstance(getContext()).removeByKey(contentValues.getAsString(EXTRA_KEY));
                break;
        }
        // Reports one row for every non-null ContentValues, including a tag that matches no case.
        return 1;
    }

}
