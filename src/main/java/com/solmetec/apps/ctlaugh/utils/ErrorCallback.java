/*
 * No-argument callback used to report a failure, carrying no error details.
 */
package com.solmetec.apps.ctlaugh.utils;

public interface ErrorCallback{
   void onError();
}
