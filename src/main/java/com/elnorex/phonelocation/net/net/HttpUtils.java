package com.elnorex.phonelocation.net.net;

import android.text.TextUtils;
import android.util.Log;

import com.elnorex.phonelocation.MyApplication;
import com.elnorex.phonelocation.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.Timestamp;
import java.util.Date;

/**
 * Client of the server API. getService returns an implementation of a service interface whose
 * methods POST their single argument as JSON to {base}api/{method name}, with the login token as
 * "Authorization: Bearer", and decode the reply into the method's return type. A call never
 * returns null and never throws: a failed connection or an unreadable reply comes back as a reply
 * with code -1 and the message "网络异常".
 */
public class HttpUtils {
    /** Dates travel as epoch milliseconds. CacheUtils stores the login data with it too. */
    static final Gson GSON = new GsonBuilder()
            .registerTypeHierarchyAdapter(Date.class, (JsonSerializer<Date>) (src, type, context) -> new JsonPrimitive(src.getTime()))
            .registerTypeHierarchyAdapter(Date.class, (JsonDeserializer<Date>) (json, type, context) ->
                    type == Timestamp.class ? new Timestamp(json.getAsLong()) : new Date(json.getAsLong()))
            .create();
    private static final int TIMEOUT_MS = 15 * 1000;
    private static final HttpUtils INSTANCE = new HttpUtils();

    public static HttpUtils getInstance() {
        return INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public <T> T getService(Class<T> service) {
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service},
                (proxy, method, args) -> call(method, args[0]));
    }

    private Object call(Method method, Object body) throws Exception {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl() + "api/" + method.getName()).openConnection();
            try {
                connection.setConnectTimeout(TIMEOUT_MS);
                connection.setReadTimeout(TIMEOUT_MS);
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                String token = CacheUtils.getLoginData().getToken();
                if (!TextUtils.isEmpty(token)) {
                    connection.setRequestProperty("Authorization", "Bearer " + token);
                }
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
                }
                try (Reader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                    Object reply = GSON.fromJson(in, method.getGenericReturnType());
                    if (reply != null) {
                        return reply;
                    }
                }
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            Log.w("HttpUtils", method.getName() + " failed", e);
        }
        BaseResponse failed = (BaseResponse) method.getReturnType().getDeclaredConstructor().newInstance();
        failed.setCode(-1);
        failed.setMessage("网络异常");
        return failed;
    }

    /** System property "api.base.url" if set (runs and tests), else the string resource. */
    private static String baseUrl() {
        String base = System.getProperty("api.base.url");
        if (TextUtils.isEmpty(base)) {
            base = MyApplication.appContext.getString(R.string.api_base_url);
        }
        return base.endsWith("/") ? base : base + "/";
    }
}
