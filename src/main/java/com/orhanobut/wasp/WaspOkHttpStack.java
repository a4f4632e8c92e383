/*
 * Implements NetworkStack: builds an OkHttp request from the URL and body WaspRequest prepared,
 * runs it synchronously, and passes either the parsed result or a WaspError to the CallBack
 * through a Handler on the main Looper.
 */
package com.orhanobut.wasp;

import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * Sends each request with OkHttp on a thread of its own, which has no Looper, and parses the
 * reply there. The CallBack is then called on the main thread.
 */
public class WaspOkHttpStack implements NetworkStack {

    private final OkHttpClient client;
    /**
     * Posts to the main thread's queue whatever thread invokeRequest is called on.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public WaspOkHttpStack(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public <T> void invokeRequest(final WaspRequest request, final CallBack<T> callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Request.Builder defaults to GET, so a request whose body is null stays a
                    // GET.
                    Request.Builder builder = new Request.Builder().url(request.url);
                    if (request.body != null) {
                        builder.post(RequestBody.create(
                                MediaType.parse(request.parser.getSupportedContentType()), request.body));
                    }
                    Response response = client.newCall(builder.build()).execute();
                    String body = response.body().string();
                    if (!response.isSuccessful()) {
                        // A status such as 404 reaches the catch below as the message "HTTP 404"
                        // and is reported through onError.
                        throw new IOException("HTTP " + response.code());
                    }
                    // result is final so the posted Runnable can capture it.
                    final T result = request.parser.fromBody(body, request.responseType);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(result);
                        }
                    });
                } catch (final IOException e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // e.getMessage() may be null; getErrorMessage then returns its default
                            // text.
                            callBack.onError(new WaspError(e.getMessage()));
                        }
                    });
                }
            }
        }).start();
    }
}
