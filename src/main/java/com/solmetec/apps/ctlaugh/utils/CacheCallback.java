/*
 * Single-method callback that hands one result of type T to its receiver.
 */
package com.solmetec.apps.ctlaugh.utils;

public interface CacheCallback<T>{
   void onResult(T data);
}
