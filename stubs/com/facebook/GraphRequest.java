// Stand-in for the Facebook SDK's Graph request: answers "me/friends" from friends.json on the
// main looper; other paths, or no token, get an error.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class GraphRequest {
    private final AccessToken accessToken;
    private final String graphPath;
    private final Bundle parameters;
    private final Callback callback;

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    /**
     * httpMethod is ignored and nothing is sent. The Facebook SDK sends the request with that
     * method.
     */
    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod,
            Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters;
        this.callback = callback;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(execute()));
    }

    private GraphResponse execute() {
        if (accessToken == null) {
            return new GraphResponse(null, new FacebookRequestError("no access token"));
        }
        if (!"me/friends".equals(graphPath)) {
            return new GraphResponse(null, new FacebookRequestError("unknown path " + graphPath));
        }
        try (InputStream in = GraphRequest.class.getResourceAsStream("friends.json")) {
            JSONArray friends = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            // limit is read with getInt, so a limit given as a String counts as absent and all
            // friends come back.
            int count = Math.min(parameters.getInt("limit", friends.length()), friends.length());
            JSONArray data = new JSONArray();
            for (int i = 0; i < count; i++) {
                data.put(friends.get(i));
            }
            return new GraphResponse(new JSONObject().put("data", data).toString(), null);
        } catch (Exception e) {
            return new GraphResponse(null, new FacebookRequestError(e.toString()));
        }
    }
}
