/*
 * Posts a form through HttpHelper and hands every outcome, with the reply parsed as
 * SportDetailInfo, to the caller's callback. The returned handle cancels the request.
 */
package com.example.insai.utils.callback;

import com.example.insai.bean.SportDetailInfo;
import com.example.insai.utils.HttpHelper;

import java.util.Map;

import org.xutils.common.Callback;

/**
 * 动作详情请求：经xUtils Post出去，回复由SportDetailInfo上的GsonResponseParser解析后交给callback
 */
public class HttpRequest {

	public static Callback.Cancelable send(String url, Map<String, Object> params, final DefaultCallback callback) {
		// xUtils按回调的类型参数选解析器，所以用一个SportDetailInfo类型的回调转交
		return HttpHelper.postParams(url, params, new DefaultCallback<SportDetailInfo>() {
			@Override
			public void onSuccess(SportDetailInfo result) {
				// callback is a raw DefaultCallback, so any DefaultCallback is accepted and
				// receives the SportDetailInfo unchecked.
				callback.onSuccess(result);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				callback.onError(ex, isOnCallback);
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
				callback.onCancelled(cex);
			}

			@Override
			public void onFinished() {
				callback.onFinished();
			}
		});
	}
}
