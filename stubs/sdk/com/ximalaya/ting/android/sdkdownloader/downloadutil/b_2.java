package com.ximalaya.ting.android.sdkdownloader.downloadutil;

/**
 * Stand-in for the Ximalaya open SDK, which no registry serves: the answer to adding a download. c: the add has begun, success: queued, a: refused.
 */
public interface b_2<E extends Throwable> {
    void c();

    void success();

    void a(E e);
}
