/*
 * Stand-in for Facebook's sign-in and graph servers, which no machine here reaches: a small
 * in-memory graph. It keeps the accounts signed in, the pages named in requests and what is
 * posted (feeds, photos, scores, app requests, likes), and answers reads from what it keeps. A
 * request it cannot serve is answered with a FacebookRequestError.
 */
package com.facebook;

import com.facebook.model.GraphObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class FacebookGraph {
    /**
     * The account a session signs in with: the stand-in has no login screen to choose another.
     */
    static final String DEVICE_ACCOUNT = "Player";
    private static final long TOKEN_LIFE = 60L * 24 * 60 * 60 * 1000;
    private static final Pattern PAGE_FAN = Pattern.compile("FROM page_fan WHERE uid=(\\d+) AND page_id=(\\d+)");
    private static long nextId = 100001000000000L;
    private static final Map<String, String> accountIds = new HashMap<String, String>();
    private static final Map<String, String> pageIds = new HashMap<String, String>();
    private static final Map<String, JSONObject> nodes = new HashMap<String, JSONObject>();
    private static final Map<String, String> tokenUsers = new HashMap<String, String>();
    private static final Map<String, Set<String>> grants = new HashMap<String, Set<String>>();
    private static final Map<String, JSONArray> edges = new HashMap<String, JSONArray>();
    private static final Map<String, Map<String, Integer>> scores = new HashMap<String, Map<String, Integer>>();
    private static final Set<String> fans = new HashSet<String>();

    /**
     * Signs the named account in, making it on its first sign-in, and gives it a new token with
     * the permissions asked for.
     */
    public static synchronized AccessToken signIn(String name, List<String> permissions) {
        String userId = accountIds.get(name);
        if (userId == null) {
            userId = newNode("name", name);
            accountIds.put(name, userId);
        }
        String token = "token" + (nextId++);
        tokenUsers.put(token, userId);
        grants.put(token, new HashSet<String>(permissions));
        return new AccessToken(token, new Date(System.currentTimeMillis() + TOKEN_LIFE));
    }

    static synchronized void grant(String token, List<String> permissions) {
        if (grants.containsKey(token)) {
            grants.get(token).addAll(permissions);
        }
    }

    static synchronized List<String> permissions(String token) {
        Set<String> granted = grants.get(token);
        return granted == null ? new ArrayList<String>() : new ArrayList<String>(granted);
    }

    static synchronized Response execute(Request request) {
        String token = request.session == null ? null : request.session.getAccessToken();
        // Only whether the token was handed out is checked, never its expiry date, so a token past
        // its 60 days still works here, where the graph answers such a token with code 190.
        String userId = tokenUsers.get(token);
        if (userId == null) {
            return error(190, "Invalid OAuth access token.");
        }
        String[] path = request.graphPath.replaceAll("^/+|/+$", "").split("/");
        boolean post = request.httpMethod == HttpMethod.POST;
        if (path.length == 1 && !post) {
            if (path[0].equals("fql")) {
                return pageFan(request.parameters.getString("q"));
            }
            JSONObject node = nodes.get(owner(path[0], userId));
            return node == null ? error(803, "Some of the aliases you requested do not exist: " + path[0]) : answer(node);
        }
        if (path.length == 2) {
            String owner = owner(path[0], userId);
            String edge = path[1];
            boolean publish = grants.get(token).contains("publish_actions") || grants.get(token).contains("publish_stream");
            if ((edge.equals("feed") || edge.equals("photos") || edge.equals("scores")) && post && !publish) {
                return error(200, "(#200) The user hasn't authorized the application to perform this action");
            }
            if (edge.equals("scores")) {
                return scores(request, path[0], userId, post);
            }
            if (owner != null && (edge.equals("feed") || edge.equals("photos") || edge.equals("apprequests"))) {
                // Posts come back in the order they were stored, oldest first, where the graph
                // lists a feed newest first.
                return post ? store(owner + "/" + edge, request, userId) : answer(json("data", edge(owner + "/" + edge)));
            }
            if (owner != null && edge.equals("likes") && post) {
                fans.add(userId + "/" + owner);
                return answer(json("success", true));
            }
        }
        return error(2500, "Unknown path components: /" + request.graphPath);
    }

    /**
     * "me" is the signed-in user, an id names a node it keeps, and any other name is a page,
     * made the first time it is named.
     */
    private static String owner(String name, String userId) {
        if (name.equals("me")) {
            return userId;
        }
        if (name.matches("\\d+")) {
            return nodes.containsKey(name) ? name : null;
        }
        if (!pageIds.containsKey(name)) {
            pageIds.put(name, newNode("name", name));
        }
        return pageIds.get(name);
    }

    private static Response scores(Request request, String owner, String userId, boolean post) {
        String appId = request.session.getApplicationId();
        if (!scores.containsKey(appId)) {
            scores.put(appId, new HashMap<String, Integer>());
        }
        Map<String, Integer> appScores = scores.get(appId);
        if (owner.equals("me") && post) {
            appScores.put(userId, Integer.parseInt(String.valueOf(request.parameters.get("score"))));
            return answer(json("success", true));
        }
        if (post || !(owner.equals("me") || owner.equals(appId))) {
            return error(2500, "Unknown path components: /" + request.graphPath);
        }
        // highest score first, as the graph lists them
        TreeMap<Integer, List<String>> byScore = new TreeMap<Integer, List<String>>();
        for (Map.Entry<String, Integer> entry : appScores.entrySet()) {
            // Reading the app's scores lists every account that posted one for this app id, where
            // the graph lists only the user and the user's friends.
            if (owner.equals(appId) || entry.getKey().equals(userId)) {
                if (!byScore.containsKey(entry.getValue())) {
                    byScore.put(entry.getValue(), new ArrayList<String>());
                }
                byScore.get(entry.getValue()).add(entry.getKey());
            }
        }
        JSONArray data = new JSONArray();
        for (Map.Entry<Integer, List<String>> entry : byScore.descendingMap().entrySet()) {
            for (String scorer : entry.getValue()) {
                data.put(json("user", nodes.get(scorer), "score", entry.getKey(), "application", json("id", appId)));
            }
        }
        return answer(json("data", data));
    }

    private static Response pageFan(String query) {
        Matcher matcher = PAGE_FAN.matcher(query == null ? "" : query);
        // Only the single page_fan query shape in PAGE_FAN is understood; any other FQL gets error
        // 601, where the graph runs the query.
        if (!matcher.find()) {
            return error(601, "Parser error: unexpected query " + query);
        }
        JSONArray data = new JSONArray();
        if (fans.contains(matcher.group(1) + "/" + matcher.group(2))) {
            data.put(json("page_id", matcher.group(2)));
        }
        return answer(json("data", data));
    }

    private static Response store(String edge, Request request, String userId) {
        JSONObject item = json("id", edge.substring(0, edge.indexOf('/')) + "_" + (nextId++), "from", nodes.get(userId));
        for (String key : request.parameters.keySet()) {
            Object value = request.parameters.get(key);
            // Values of other types, such as the image of a photo upload, are dropped, so a stored
            // photo keeps only its plain fields, where the graph stores the image.
            if (value instanceof String || value instanceof Number || value instanceof Boolean) {
                put(item, key, value);
            }
        }
        edge(edge).put(item);
        return answer(json("id", item.opt("id")));
    }

    private static JSONArray edge(String edge) {
        if (!edges.containsKey(edge)) {
            edges.put(edge, new JSONArray());
        }
        return edges.get(edge);
    }

    private static String newNode(String key, String value) {
        String id = String.valueOf(nextId++);
        nodes.put(id, json("id", id, key, value));
        return id;
    }

    private static Response answer(JSONObject json) {
        return new Response(GraphObject.Factory.create(json), null);
    }

    private static Response error(int code, String message) {
        return new Response(null, new FacebookRequestError(code, message));
    }

    private static JSONObject json(Object... keysAndValues) {
        JSONObject json = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            put(json, (String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return json;
    }

    private static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new FacebookException(e.getMessage());
        }
    }
}
