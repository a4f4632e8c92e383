/*
 * Calls a one-method Wasp API, built with the app's JSON parser and an OkHttp stack, against a
 * local HttpServer whose reply depends on the request path: an empty body, HTML text, JSON without
 * errmsg, or a 500 status carrying JSON. Each call gets a Reply, which records the value or the
 * error message and whether the callback ran on the main looper; await waits for it and asserts
 * the main thread. The server is started before each test on a port the system picks and stopped
 * after it.
 */
package com.orhanobut.wasp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.milalio.AppTestRunner;
import com.milalio.Jobs;
import com.milalio.MYAPP;
import com.milalio.entity.BaseResponse;
import com.orhanobut.wasp.http.GET;
import com.orhanobut.wasp.http.Path;
import com.orhanobut.wasp.http.QueryMap;
import com.squareup.okhttp.OkHttpClient;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The Wasp call path with the app's parser, against a small server that answers badly.
 */
@RunWith(AppTestRunner.class)
public class WaspTest {

    public interface Api {
        /**
         * The first argument fills {what} in the path, so it chooses which reply the server sends.
         */
        @GET("/{what}")
        void raw(@Path("what") String what, @QueryMap Map<String, String> query, CallBack<BaseResponse<Object>> callBack);
    }

    static class Reply<T> implements CallBack<T> {
        T value;
        String error;
        boolean done, onMain;

        public void onSuccess(T response) {
            value = response;
            finish();
        }

        public void onError(WaspError e) {
            error = e.getErrorMessage();
            finish();
        }

        private void finish() {
            // Recorded when the callback runs, so that await can check delivery on the main
            // thread.
            onMain = Looper.myLooper() == Looper.getMainLooper();
            done = true;
        }

        T await() {
            Jobs.waitFor(() -> done);
            assertTrue(onMain);
            return value;
        }
    }

    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, read back later through getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getRawPath(), reply;
            int status = 200;
            if (path.equals("/empty")) {
                reply = "";
            } else if (path.equals("/text")) {
                reply = "<html>busy</html>";
            } else if (path.equals("/nomsg")) {
                reply = "{\"errcode\":3}";
            } else {
                status = 500;
                reply = "{\"errcode\":3,\"errmsg\":\"请先登录\"}";
            }
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            // sendResponseHeaders takes -1 for a reply with no body; 0 would mean a chunked body
            // of unknown length.
            ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static Api api(int port) {
        return new Wasp.Builder(MYAPP.app).setEndpoint("http://127.0.0.1:" + port)
                .setWaspHttpStack(new WaspOkHttpStack(new OkHttpClient()))
                .setParser(MYAPP.app.new JXGsonParser()).build().create(Api.class);
    }

    @Test
    public void failuresReachOnErrorOnTheMainThread() throws Exception {
        Jobs.login(Jobs.JUNIOR);
        Api api = api(server.getAddress().getPort());
        // Each case pairs a path with its expected error; status500 matches no named path, so it
        // gets the 500 reply.
        String[][] cases = {{"status500", "HTTP 500"}, {"empty", "数据解析错误"}, {"text", "数据解析错误"}};
        for (String[] c : cases) {
            Reply<BaseResponse<Object>> reply = new Reply<>();
            api.raw(c[0], Collections.emptyMap(), reply);
            assertNull(reply.await());
            assertEquals(c[1], reply.error);
        }
        // None of these three errors logs the user out.
        assertNotNull(MYAPP.app.getLoginUser());

        Reply<BaseResponse<Object>> noMessage = new Reply<>();
        api.raw("nomsg", Collections.emptyMap(), noMessage);
        assertNull(noMessage.await());
        // A JSON reply with errcode 3 and no errmsg still ends as a parse error, yet it clears the
        // logged-in user.
        assertEquals("数据解析错误", noMessage.error);
        assertNull(MYAPP.app.getLoginUser());

        int closed;
        // Opening and closing a server socket gives a port that nothing listens on, so the call
        // cannot connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        Reply<BaseResponse<Object>> refused = new Reply<>();
        api(closed).raw("echo", Collections.emptyMap(), refused);
        assertNull(refused.await());
        // Only the arrival of an error is checked, because its text comes from the connection
        // failure.
        assertNotNull(refused.error);
    }
}
