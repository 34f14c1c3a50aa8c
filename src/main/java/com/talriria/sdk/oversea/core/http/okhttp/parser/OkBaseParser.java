/*
 * The target type is found once in the constructor. parse reads the body as text and returns
 * either that text or Gson's conversion of it.
 */
package com.talriria.sdk.oversea.core.http.okhttp.parser;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Turns a response body into T, the type argument a subclass gives (StringParser: the text
 * itself; any other type is read from the body's JSON with Gson).
 */
public class OkBaseParser<T> {
    private final Type type;

    public OkBaseParser() {
        Type superclass = getClass().getGenericSuperclass();
        // Only a direct subclass that names T is parameterised; a raw instance or a deeper
        // subclass falls back to String.
        type = superclass instanceof ParameterizedType
                ? ((ParameterizedType) superclass).getActualTypeArguments()[0] : String.class;
    }

    @SuppressWarnings("unchecked")
    public T parse(Response response) throws IOException {
        ResponseBody body = response.body();
        // string() consumes the body, so parse works only once per response.
        String text = body == null ? "" : body.string();
        if (type == String.class) {
            return (T) text;
        }
        // Empty text makes Gson return null.
        return new Gson().fromJson(text, type);
    }
}
