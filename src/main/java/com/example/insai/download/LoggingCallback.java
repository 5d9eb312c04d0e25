/*
 * Implements the xUtils common callback by only logging, under tag MyCallBack, that a request
 * succeeded or failed; the result, the error and cancellation go unrecorded.
 */
package com.example.insai.download;

import android.util.Log;

import org.xutils.common.Callback;

public class LoggingCallback<ResultType> implements Callback.CommonCallback<ResultType> {
    public void onCancelled(Callback.CancelledException e) {
    }

    public void onError(Throwable e, boolean isOnCallback) {
        Log.i("MyCallBack", "onError");
    }

    public void onFinished() {
    }

    public void onSuccess(ResultType arg0) {
        Log.i("MyCallBack", "onSuccess");
    }

}
