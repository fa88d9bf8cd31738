/*
 * Turns an API interface into a dynamic proxy. Each invocation runs call on the caller's own
 * thread, which sends one request and blocks for the answer, so callers must stay off the main
 * thread. The method's generic return type, such as DataResponse<LoginVO>, tells Gson what to
 * build from the answer.
 */
package com.quaneren.phonelocation.net.net;

import com.quaneren.phonelocation.gson.GsonUtil;
import com.quaneren.phonelocation.util.PublicUtil;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Gives blocking implementations of the server's API interfaces: each method is a POST of its
 * argument as JSON to SERVER_BASE_URL + the method name, with the login token in a header, and
 * returns the parsed answer. A call that can't reach the server answers code -1.
 */
public class HttpUtils {
    private static final HttpUtils INSTANCE = new HttpUtils();

    public static HttpUtils getInstance() {
        return INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public <T> T getService(Class<T> service) {
        // Only the first argument becomes the body; a method with no arguments sends an empty
        // BaseDto, which Gson writes as {}.
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service},
                (proxy, method, args) -> call(method, args == null ? new BaseDto() : args[0]));
    }

    private Object call(Method method, Object body) throws Exception {
        Type type = method.getGenericReturnType();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(PublicUtil.metadata("SERVER_BASE_URL") + method.getName()).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // The token is read from the stored login on every call, so a new login takes effect
            // on the very next request.
            String token = CacheUtils.getLoginData().getToken();
            if (token != null) {
                connection.setRequestProperty("token", token);
            }
            try (OutputStream out = connection.getOutputStream()) {
                out.write(GsonUtil.toJson(body).getBytes(StandardCharsets.UTF_8));
            }
            try (Reader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                return GsonUtil.getGson().fromJson(in, type);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // For DataResponse<LoginVO> the raw class DataResponse is built, so every return type
            // must be an ApiResponse subclass with a no-argument constructor; its data stays null.
            Class<?> raw = (Class<?>) (type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type);
            ApiResponse failure = (ApiResponse) raw.getDeclaredConstructor().newInstance();
            failure.setCode(-1);
            failure.setMessage("网络异常，请重试");
            return failure;
        }
    }
}
