/*
 * Runs one request on a shared cached thread pool and relays its outcome through the handler.
 * start posts onResponeStart and submits run, which posts onSuccess with the result or onFailure
 * with the exception. Each posted callback tests cancelled when it runs on the handler's thread,
 * so a cancel made on that thread also silences a result that was already posted.
 */
package com.app.api;

import android.os.Handler;

import com.yy.util.net.HttpResponeCallBack;
import com.yy.util.net.YouYuanHttp;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * A running request with its tag (one of NetWorkTagConstants'). It reports to its callback through
 * the handler; once cancelled, it reports nothing more.
 */
public class APIAsyncTask implements Runnable {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final int tag;
    private final Handler handler;
    private final HttpResponeCallBack callBack;
    private final Callable<Object> request;
    private volatile boolean cancelled;
    private Future<?> future;

    APIAsyncTask(int tag, Handler handler, HttpResponeCallBack callBack, Callable<Object> request) {
        this.tag = tag;
        this.handler = handler;
        this.callBack = callBack;
        this.request = request;
    }

    /**
     * future is set here and cancel uses it, so cancel must come after start; the start notice is
     * posted before the request is submitted.
     */
    APIAsyncTask start() {
        handler.post(new Runnable() {

            @Override
            public void run() {
                if (!cancelled) {
                    callBack.onResponeStart(tag);
                }
            }
        });
        future = EXECUTOR.submit(this);
        return this;
    }

    @Override
    public void run() {
        try {
            final Object result = request.call();
            handler.post(new Runnable() {

                @Override
                public void run() {
                    if (!cancelled) {
                        callBack.onSuccess(tag, result);
                    }
                }
            });
        } catch (final Exception e) {
            // An HttpException supplies its code; any other failure, such as a JSON parse error,
            // reports -1.
            final int errorNo = e instanceof YouYuanHttp.HttpException ? ((YouYuanHttp.HttpException) e).code : -1;
            handler.post(new Runnable() {

                @Override
                public void run() {
                    if (!cancelled) {
                        callBack.onFailure(tag, e, errorNo, e.getMessage());
                    }
                }
            });
        }
    }

    public int getTag() {
        return tag;
    }

    public void cancel() {
        cancelled = true;
        // cancel(true) interrupts the worker thread if the request is still running.
        future.cancel(true);
    }
}
