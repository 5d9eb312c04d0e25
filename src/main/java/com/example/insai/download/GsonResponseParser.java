package com.example.insai.download;

import com.google.gson.Gson;

import java.lang.reflect.Type;

import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

/**
 * Parses every response body with Gson; checkResponse accepts all responses unchanged.
 */
public class GsonResponseParser implements ResponseParser {

    @Override
    public void checkResponse(UriRequest request) throws Throwable {
    }

    @Override
    public Object parse(Type resultType, Class<?> resultClass, String result) throws Throwable {
        // A new Gson is built per call and the body mapped onto resultType, which keeps the
        // generic part, e.g. the item type of a list.
        Gson gson = new Gson();
        return gson.fromJson(result, resultType);
    }

}
