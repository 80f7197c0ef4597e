/*
 * Stand-in for the Facebook SDK 3 graph request: FacebookGraph answers it. Asynchronous requests
 * run on a worker thread and call back on the main thread, as the SDK does.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class Request {
    private static final Executor WORKER = Executors.newSingleThreadExecutor();
    final Session session;
    final String graphPath;
    final Bundle parameters;
    final HttpMethod httpMethod;
    private final Callback callback;

    public interface Callback {
        void onCompleted(Response response);
    }

    public interface GraphUserCallback {
        void onCompleted(GraphUser user, Response response);
    }

    public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.session = session;
        this.graphPath = graphPath;
        this.parameters = parameters == null ? new Bundle() : parameters;
        this.httpMethod = httpMethod == null ? HttpMethod.GET : httpMethod;
        this.callback = callback;
    }

    public static Request newGraphPathRequest(Session session, String graphPath, Callback callback) {
        return new Request(session, graphPath, null, HttpMethod.GET, callback);
    }

    public static Request newMeRequest(Session session, final GraphUserCallback callback) {
        return new Request(session, "me", null, HttpMethod.GET, new Callback() {
            public void onCompleted(Response response) {
                if (callback != null) {
                    callback.onCompleted((GraphUser) response.getGraphObject(), response);
                }
            }
        });
    }

    public static Request newStatusUpdateRequest(Session session, String message, Callback callback) {
        Bundle parameters = new Bundle();
        parameters.putString("message", message);
        return new Request(session, "me/feed", parameters, HttpMethod.POST, callback);
    }

    /**
     * Runs on the calling thread, callback included.
     */
    public Response executeAndWait() {
        Response response = FacebookGraph.execute(this);
        if (callback != null) {
            callback.onCompleted(response);
        }
        return response;
    }

    /**
     * Returns nothing, unlike the SDK, which returns the RequestAsyncTask it starts.
     */
    public void executeAsync() {
        executeBatchAsync(new RequestBatch(this));
    }

    public static void executeBatchAsync(final RequestBatch batch) {
        final Handler main = new Handler(Looper.getMainLooper());
        WORKER.execute(new Runnable() {
            public void run() {
                for (final Request request : batch.requests) {
                    final Response response = FacebookGraph.execute(request);
                    if (request.callback != null) {
                        main.post(new Runnable() {
                            public void run() {
                                request.callback.onCompleted(response);
                            }
                        });
                    }
                }
            }
        });
    }
}
