/*
 * Stand-in for the app's backend server (not available here): a loopback HTTP server (OkHttp's
 * MockWebServer) that answers every path declared in ApiService with the Response envelope
 * (code 200) around an empty value of the endpoint's declared data type, read from ApiService's
 * annotations and generic return types by reflection, and records each request it gets. It keeps
 * no spelling rooms, so the reconnect query answers code 1510 (the account is in no room).
 * start() points MzczApiService at it through its base-URL system property. A test may give the
 * body one endpoint answers (answer(..)): the account a login finds, an error the server reports.
 * As the app's server does through Tencent IM, a group's members removed or the group (or a guild) dissolved
 * (answered with success) are pushed by the IM stand-in to the group.
 */
package com.weldalin.mzcz.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.tencent.imsdk.TIMGroupManager;
import com.weldalin.mzcz.mvp.model.api.ApiService;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.POST;
import retrofit2.http.PUT;

public final class LocalBackend {

    /** One ApiService endpoint: its verb, its path as a pattern, and the data type it returns. */
    private static final class Route {
        final String verb;
        final Pattern path;
        final Type data;

        Route(String verb, String path, Type data) {
            this.verb = verb;
            this.path = Pattern.compile("/" + path.replaceAll("\\{[^}]+}", "[^/]+"));
            this.data = data;
        }
    }

    private static final int MAX_DEPTH = 4;

    private final MockWebServer server = new MockWebServer();
    private final List<Route> routes = new ArrayList<>();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, String> answers = new ConcurrentHashMap<>();

    private LocalBackend() {
        for (Method m : ApiService.class.getDeclaredMethods()) {
            String verb = null;
            String path = null;
            if (m.isAnnotationPresent(GET.class)) { verb = "GET"; path = m.getAnnotation(GET.class).value(); }
            else if (m.isAnnotationPresent(POST.class)) { verb = "POST"; path = m.getAnnotation(POST.class).value(); }
            else if (m.isAnnotationPresent(PUT.class)) { verb = "PUT"; path = m.getAnnotation(PUT.class).value(); }
            else if (m.isAnnotationPresent(DELETE.class)) { verb = "DELETE"; path = m.getAnnotation(DELETE.class).value(); }
            else if (m.isAnnotationPresent(HTTP.class)) { verb = m.getAnnotation(HTTP.class).method(); path = m.getAnnotation(HTTP.class).path(); }
            if (verb != null) routes.add(new Route(verb, path, dataType(m.getGenericReturnType())));
        }
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return answer(request);
            }
        });
    }

    /** Starts the server on loopback and points the app's API client at it. */
    public static LocalBackend start() throws IOException {
        LocalBackend backend = new LocalBackend();
        backend.server.start();
        System.setProperty(MzczApiService.BASE_URL_PROPERTY, backend.url());
        return backend;
    }

    public String url() {
        return server.url("/").toString();
    }

    public void shutdown() throws IOException {
        System.clearProperty(MzczApiService.BASE_URL_PROPERTY);
        server.shutdown();
    }

    /** Every request so far, as "VERB /path?query body", in arrival order. */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** The requests so far that start with one of these ("VERB /path" or its start): a test's own among the app's others. */
    public List<String> requests(String... starts) {
        List<String> own = new ArrayList<>();
        for (String request : requests()) {
            for (String start : starts) {
                if (request.startsWith(start)) {
                    own.add(request);
                    break;
                }
            }
        }
        return own;
    }

    /** From now on "VERB /path" (no query) answers this JSON body instead of the empty value. */
    public void answer(String verbAndPath, String json) {
        answers.put(verbAndPath, json);
    }

    private MockResponse answer(RecordedRequest request) {
        String body = request.getBody().readUtf8();
        requests.add(request.getMethod() + " " + request.getPath() + (body.isEmpty() ? "" : " " + body));
        String path = request.getRequestUrl().encodedPath();
        String given = answers.get(request.getMethod() + " " + path);
        if (given != null) {
            if (given.contains("\"code\":200")) groupChanged(path, body);
            return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(given);
        }
        if (path.equals("/user/room/enterRoomByReconnect")) {
            return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8")
                    .setBody("{\"code\":1510,\"info\":\"不在房间中\"}");
        }
        for (Route route : routes) {
            if (route.verb.equals(request.getMethod()) && route.path.matcher(path).matches()) {
                groupChanged(path, body);
                JsonObject envelope = new JsonObject();
                envelope.addProperty("code", 200);
                envelope.addProperty("info", "ok");
                if (route.data != Void.class) envelope.add("data", empty(route.data, new HashMap<>(), 0));
                return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8")
                        .setBody(new Gson().toJson(envelope));
            }
        }
        return new MockResponse().setResponseCode(404);
    }

    /** What the server has the IM service tell a group after it removed members or dissolved the group (a chat group or a guild). */
    private static void groupChanged(String path, String body) {
        boolean dissolved = path.equals("/userGroup/destroyGroup") || path.equals("/userLaborUnion/destroy");
        if (!path.equals("/userGroupMembers/removeMembersList") && !dissolved) return;
        JsonObject params = JsonParser.parseString(body).getAsJsonObject();
        String group = params.get("groupCode").getAsString();
        if (dissolved) {
            TIMGroupManager.getInstance().groupDeletedByServer(group);
            return;
        }
        List<String> users = new ArrayList<>();
        for (JsonElement user : params.getAsJsonArray("uuidList")) users.add(user.getAsString());
        TIMGroupManager.getInstance().membersRemovedByServer(group, users);
    }

    /** T of Observable<Response<T>> or Call<Response<T>>; the whole body type otherwise. */
    private static Type dataType(Type returnType) {
        Type wrapped = ((ParameterizedType) returnType).getActualTypeArguments()[0];
        if (wrapped instanceof ParameterizedType) {
            return ((ParameterizedType) wrapped).getActualTypeArguments()[0];
        }
        return Object.class;
    }

    /** The empty JSON value of a type: 0, false, "", [], {} or an object of such fields. */
    private static JsonElement empty(Type type, Map<TypeVariable<?>, Type> bindings, int depth) {
        if (type instanceof TypeVariable) {
            Type bound = bindings.get(type);
            return bound == null ? new JsonObject() : empty(bound, bindings, depth);
        }
        Class<?> raw = type instanceof ParameterizedType ? (Class<?>) ((ParameterizedType) type).getRawType()
                : type instanceof Class ? (Class<?>) type : Object.class;
        if (raw == String.class) return new JsonPrimitive("");
        if (raw == boolean.class || raw == Boolean.class) return new JsonPrimitive(false);
        if (raw.isPrimitive() || Number.class.isAssignableFrom(raw)) return new JsonPrimitive(0);
        if (raw == char.class || raw == Character.class || raw.isEnum() || raw == Date.class) return JsonNull.INSTANCE;
        if (raw.isArray() || Collection.class.isAssignableFrom(raw)) return new JsonArray();
        JsonObject object = new JsonObject();
        if (Map.class.isAssignableFrom(raw) || raw == Object.class || depth >= MAX_DEPTH
                || raw.getName().startsWith("java.") || raw.getName().startsWith("android.")) {
            return object;
        }
        Map<TypeVariable<?>, Type> scope = new HashMap<>(bindings);
        if (type instanceof ParameterizedType) {
            TypeVariable<?>[] vars = raw.getTypeParameters();
            Type[] args = ((ParameterizedType) type).getActualTypeArguments();
            for (int i = 0; i < vars.length; i++) scope.put(vars[i], args[i]);
        }
        for (Class<?> c = raw; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || object.has(f.getName())) continue;
                object.add(f.getName(), empty(f.getGenericType(), scope, depth + 1));
            }
        }
        return object;
    }
}
