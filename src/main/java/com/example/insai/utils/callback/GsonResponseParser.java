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
     * 用Gson将响应文本解析为resultType
     */
    @Override
    public Object parse(Type resultType, Class<?> resultClass, String result) throws Throwable {
        // resultType keeps the generic part, e.g. the item type of a list.
        return new Gson().fromJson(result, resultType);
    }

}
