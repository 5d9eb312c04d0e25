/*
 * Callback whose four handlers all do nothing, usable where a request's outcome is ignored or as a
 * base overriding only needed handlers.
 */
package com.example.insai.utils.callback;

import org.xutils.common.Callback;

public class DefaultCallback<ResultType> implements Callback.CommonCallback<ResultType> {
    @Override
    public void onSuccess(ResultType o) {

    }

    @Override
    public void onError(Throwable throwable, boolean b) {

    }

    @Override
    public void onCancelled(Callback.CancelledException e) {

    }

    @Override
    public void onFinished() {

    }
}
