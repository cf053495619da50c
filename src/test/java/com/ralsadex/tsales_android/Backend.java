package com.ralsadex.tsales_android;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import android.support.v4.content.LocalBroadcastManager;

import com.ralsadex.tsales_android.app.MyApplication;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** The backend for tests: a local HTTP server that every https URL of the app is routed to. */
public final class Backend {
    /** One received request: its path, the API-name header and the body. */
    public static final class Call {
        public final String path, api, body, token;
        Call(String path, String api, String body, String token) {
            this.path = path; this.api = api; this.body = body; this.token = token;
        }
    }

    private static final Map<String, Object[]> replies = new ConcurrentHashMap<>();
    public static final List<Call> calls = new CopyOnWriteArrayList<>();
    private static int port;

    /** Replies to the API name (header nretail-tsale-api-name) or else to the path. */
    public static void reply(String key, int status, String body) {
        replies.put(key, new Object[]{status, body.getBytes(StandardCharsets.UTF_8)});
    }

    public static void reply(String key, int status, byte[] body) {
        replies.put(key, new Object[]{status, body});
    }

    /** The last request for that API name or path, or null. */
    public static Call called(String key) {
        Call found = null;
        for (Call call : calls) if (key.equals(call.api) || key.equals(call.path)) found = call;
        return found;
    }

    public static synchronized void start() throws IOException {
        replies.clear();
        calls.clear();
        if (port != 0) return;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String api = exchange.getRequestHeaders().getFirst("nretail-tsale-api-name");
            String path = exchange.getRequestURI().getPath();
            String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            calls.add(new Call(path, api, body, exchange.getRequestHeaders().getFirst("login-token")));
            Object[] reply = replies.get(api != null ? api : path);
            if (reply == null) reply = new Object[]{404, new byte[0]};
            byte[] out = (byte[]) reply[1];
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
            exchange.sendResponseHeaders((Integer) reply[0], out.length == 0 ? -1 : out.length);
            try (OutputStream os = exchange.getResponseBody()) { os.write(out); }
        });
        server.start();
        port = server.getAddress().getPort();
        URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) throws IOException {
                return new URL("http://127.0.0.1:" + port + url.getFile()).openConnection();
            }
        });
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** Runs the main looper until the condition holds, for at most 10 s. */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            Thread.sleep(20);
        }
        return false;
    }

    /**
     * Robolectric makes a new MyApplication for each test but keeps static singletons: this points
     * LocalBroadcastManager's at the current application and has it register its receiver there.
     */
    public static void restartApp() {
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        MyApplication.getInstance().onCreate();
    }

    /** Lets replies already under way arrive: runs the main looper for half a second. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
