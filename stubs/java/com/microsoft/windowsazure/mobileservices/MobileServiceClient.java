/*
 * Small replacement of the Azure Mobile Services Android client, written from the project's
 * callers (no registry serves the original). HTTP with OkHttp, JSON with Gson, futures with Guava,
 * the offline store on Android's SQLite.
 */
package com.microsoft.windowsazure.mobileservices;

import android.content.Context;
import android.util.Pair;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSyntaxException;
import com.microsoft.windowsazure.mobileservices.authentication.MobileServiceUser;
import com.microsoft.windowsazure.mobileservices.http.OkHttpClientFactory;
import com.microsoft.windowsazure.mobileservices.http.ServiceFilterResponse;
import com.microsoft.windowsazure.mobileservices.internal.ZumoGson;
import com.microsoft.windowsazure.mobileservices.table.MobileServiceJsonTable;
import com.microsoft.windowsazure.mobileservices.table.MobileServiceTable;
import com.microsoft.windowsazure.mobileservices.table.sync.MobileServiceSyncContext;
import com.microsoft.windowsazure.mobileservices.table.sync.MobileServiceSyncTable;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The entry point: server tables (tables/{Table}), custom APIs (api/{name}), and the offline sync
 * context with its local store. Every request carries ZUMO-API-VERSION: 2.0.0 and, once a user
 * with a token is set, X-ZUMO-AUTH: token. Calls return futures that complete on a background
 * thread; a non-2xx answer fails the future with a MobileServiceException carrying the response.
 */
public class MobileServiceClient {

    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    private static final OkHttpClient HTTP = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build();

    private static final ListeningExecutorService EXECUTOR =
            MoreExecutors.listeningDecorator(newDaemonPool());

    private OkHttpClient http = HTTP;
    private final String appUrl;
    private final Context context;
    private final Gson gson;
    private final MobileServiceSyncContext syncContext;
    private volatile MobileServiceUser currentUser;

    public MobileServiceClient(String appUrl, Context context) throws MalformedURLException {
        if (appUrl == null || HttpUrl.parse(appUrl) == null) {
            throw new MalformedURLException("Not an http(s) URL: " + appUrl);
        }
        this.appUrl = appUrl.endsWith("/") ? appUrl : appUrl + "/";
        this.context = context;
        this.gson = ZumoGson.newBuilder().create();
        this.syncContext = new MobileServiceSyncContext(this);
    }

    public Context getContext() {
        return context;
    }

    /** Requests go through the factory's client from now on (e.g. one with the app's interceptors). */
    public void setAndroidHttpClientFactory(OkHttpClientFactory factory) {
        http = factory.createOkHttpClient();
    }

    public MobileServiceUser getCurrentUser() {
        return currentUser;
    }

    public void setCurrentUser(MobileServiceUser user) {
        this.currentUser = user;
    }

    /**
     * A new builder with the client's entity mapping (ISO dates, transient/static fields left
     * out), so a caller can serialise an entity exactly as the tables do.
     */
    public GsonBuilder getGsonBuilder() {
        return ZumoGson.newBuilder();
    }

    public MobileServiceSyncContext getSyncContext() {
        return syncContext;
    }

    // ----- tables -----

    /** A server table read and written as JSON objects. */
    public MobileServiceJsonTable getTable(String name) {
        return new MobileServiceJsonTable(name, this);
    }

    public <E> MobileServiceTable<E> getTable(String name, Class<E> clazz) {
        return new MobileServiceTable<>(name, this, clazz);
    }

    /** The table named like the class (its simple name). */
    public <E> MobileServiceTable<E> getTable(Class<E> clazz) {
        return getTable(clazz.getSimpleName(), clazz);
    }

    public <E> MobileServiceSyncTable<E> getSyncTable(String name, Class<E> clazz) {
        return new MobileServiceSyncTable<>(name, this, clazz);
    }

    public <E> MobileServiceSyncTable<E> getSyncTable(Class<E> clazz) {
        return getSyncTable(clazz.getSimpleName(), clazz);
    }

    // ----- custom APIs -----

    /** POST api/{apiName} without body. */
    public ListenableFuture<JsonElement> invokeApi(String apiName) {
        return invokeApi(apiName, (JsonElement) null, "POST", null);
    }

    /** POST api/{apiName} with a JSON body. */
    public ListenableFuture<JsonElement> invokeApi(String apiName, JsonElement body) {
        return invokeApi(apiName, body, "POST", null);
    }

    public ListenableFuture<JsonElement> invokeApi(final String apiName, final JsonElement body,
                                                   final String httpMethod,
                                                   final List<Pair<String, String>> parameters) {
        return submit(new Callable<JsonElement>() {
            @Override
            public JsonElement call() throws Exception {
                return request(httpMethod, apiPath(apiName), toParameterList(parameters), body);
            }
        });
    }

    /** {httpMethod} api/{apiName} without body; the answer is read into the class. */
    public <E> ListenableFuture<E> invokeApi(String apiName, String httpMethod,
                                             List<Pair<String, String>> parameters, Class<E> clazz) {
        return invokeApi(apiName, null, httpMethod, parameters, clazz);
    }

    /**
     * {httpMethod} api/{apiName}; the body (a JsonElement, or any object serialised with the
     * entity mapping) is sent as JSON, and the answer is read into the class (JsonElement keeps it
     * as JSON; String takes a JSON string or the plain body text).
     */
    public <E> ListenableFuture<E> invokeApi(final String apiName, final Object body, final String httpMethod,
                                             final List<Pair<String, String>> parameters, final Class<E> clazz) {
        return submit(new Callable<E>() {
            @Override
            public E call() throws Exception {
                JsonElement json = body == null ? null
                        : body instanceof JsonElement ? (JsonElement) body : gson.toJsonTree(body);
                JsonElement result = request(httpMethod, apiPath(apiName), toParameterList(parameters), json);
                return fromJson(result, clazz);
            }
        });
    }

    // ----- plumbing shared with the table and sync classes -----

    /** The client's entity mapping. */
    public Gson getGson() {
        return gson;
    }

    /** Runs the work on the client's background threads. */
    public <T> ListenableFuture<T> submit(Callable<T> work) {
        return EXECUTOR.submit(work);
    }

    /** Reads JSON into the class, with the rules of invokeApi. Null JSON gives null. */
    @SuppressWarnings("unchecked")
    public <E> E fromJson(JsonElement json, Class<E> clazz) {
        if (json == null || json.isJsonNull()) {
            return null;
        }
        if (clazz == null || JsonElement.class.isAssignableFrom(clazz)) {
            return (E) json;
        }
        if (clazz == String.class) {
            return (E) (json.isJsonPrimitive() ? json.getAsString() : json.toString());
        }
        return gson.fromJson(json, clazz);
    }

    /**
     * One request to the server, relative to the app URL ("tables/Users/1", "api/login"), with
     * query parameters (name/value pairs, the name may repeat) and an optional JSON body. Returns
     * the answer's JSON (a body that is no JSON comes back as a JSON string; an empty body as
     * null).
     */
    public JsonElement request(String httpMethod, String relativePath, List<String[]> parameters,
                               JsonElement body) throws MobileServiceException {
        String method = httpMethod == null ? "POST" : httpMethod.toUpperCase(Locale.US);
        HttpUrl parsed = HttpUrl.parse(appUrl + relativePath);
        if (parsed == null) {
            throw new MobileServiceException("Not a valid request URL: " + appUrl + relativePath);
        }
        HttpUrl.Builder url = parsed.newBuilder();
        if (parameters != null) {
            for (String[] parameter : parameters) {
                url.addQueryParameter(parameter[0], parameter[1]);
            }
        }
        Request.Builder request = new Request.Builder()
                .url(url.build())
                .header("ZUMO-API-VERSION", "2.0.0")
                .header("Accept", "application/json");
        MobileServiceUser user = currentUser;
        if (user != null && user.getAuthenticationToken() != null) {
            request.header("X-ZUMO-AUTH", user.getAuthenticationToken());
        }
        RequestBody requestBody = null;
        if (!method.equals("GET") && !method.equals("HEAD")) {
            if (body != null) {
                requestBody = RequestBody.create(gson.toJson(body), JSON);
            } else if (!method.equals("DELETE")) {
                requestBody = RequestBody.create(new byte[0], null);
            }
        }
        request.method(method, requestBody);

        try (Response response = http.newCall(request.build()).execute()) {
            ResponseBody responseBody = response.body();
            String text = responseBody == null ? "" : responseBody.string();
            if (!response.isSuccessful()) {
                ServiceFilterResponse failure = new ServiceFilterResponse(response.code(), response.message(), text);
                String detail = text.trim().isEmpty()
                        ? "HTTP " + response.code() + " " + response.message() + " for " + method + " " + relativePath
                        : text;
                throw new MobileServiceException(detail, null, failure);
            }
            if (text.trim().isEmpty()) {
                return null;
            }
            try {
                return JsonParser.parseString(text);
            } catch (JsonSyntaxException notJson) {
                return new JsonPrimitive(text);
            }
        } catch (IOException e) {
            throw new MobileServiceException("No answer from the server for " + method + " " + relativePath
                    + ": " + e.getMessage(), e);
        }
    }

    private static String apiPath(String apiName) {
        String name = apiName == null ? "" : apiName;
        while (name.startsWith("/")) {
            name = name.substring(1);
        }
        return "api/" + name;
    }

    private static List<String[]> toParameterList(List<Pair<String, String>> parameters) {
        List<String[]> list = new ArrayList<>();
        if (parameters != null) {
            for (Pair<String, String> pair : parameters) {
                list.add(new String[]{pair.first, pair.second});
            }
        }
        return list;
    }

    private static ExecutorService newDaemonPool() {
        final AtomicInteger count = new AtomicInteger();
        return Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "mobile-service-" + count.incrementAndGet());
                thread.setDaemon(true);
                return thread;
            }
        });
    }
}
