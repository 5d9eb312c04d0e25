package com.example.insai.utils.callback;

import com.google.gson.Gson;

import java.lang.reflect.Type;

import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

/**
 * xUtils response parser that maps the response text with Gson.
 */
public class GsonResponseParser implements ResponseParser {

    /**
     * No status check, so every response reaches parse.
     */
    @Override
    public void checkResponse(UriRequest request) throws Throwable {
    }

    /**
     * 用Gson将响应文本解析为resultClass
     */
    @Override
    public Object parse(Type resultType, Class<?> resultClass, String result) throws Throwable {
        // Only resultClass is used, and resultType is ignored.
        return new Gson().fromJson(result, resultClass);
    }

}
