/*
 * Each method gets the tag its request was started with, so one callback can tell several requests
 * apart.
 */
package com.yy.util.net;

/**
 * What a request reports, each on the main thread: its start, then its result or its failure.
 */
public interface HttpResponeCallBack {

    void onResponeStart(int tag);

    void onLoading(int tag, long count, long current);

    void onSuccess(int tag, Object response);

    void onFailure(int tag, Throwable error, int errorNo, String strMsg);
}
