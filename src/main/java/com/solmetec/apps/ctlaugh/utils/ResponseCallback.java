/*
 * Single-method callback receiving one result of type T, the same shape as CacheCallback.
 */
package com.solmetec.apps.ctlaugh.utils;

public interface ResponseCallback<T>{
   void onResult(T data);
}
