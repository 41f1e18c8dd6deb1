/*
 * Stand-in for the SDK's server, which can't be had here: a small working replacement on a
 * loopback port. One port serves the HTTP rooms (sdk/video1v1/initRoom and enterRoom, answering
 * HaiBase<RoomData> JSON) and the call socket at /ws, whose frames are Base64 JSON like the SDK's.
 * Start it with: mvn -q exec:java -Dexec.mainClass=com.calnera.chats.server.HaiServer [-Dexec.args="PORT DIAL_TIMEOUT_SECONDS"]
 */
package com.calnera.chats.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public class HaiServer extends Dispatcher {

    /** The code and msg for a request the server can't serve. */
    private static final int BAD_REQUEST = 400;
    private static final int ROOM_NOT_FOUND = 404;

    private static final int APP_ID = 1400000001;

    private final MockWebServer server = new MockWebServer();
    private final long dialTimeoutMillis;
    private final AtomicInteger ids = new AtomicInteger();
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "HaiServer dial timer");
        thread.setDaemon(true);
        return thread;
    });
    /** Room id to the room's values: app_id, room_id, sign and private_map. */
    private final Map<String, JsonObject> rooms = new ConcurrentHashMap<>();
    /** uid to the socket it registered on. */
    private final Map<String, WebSocket> users = new ConcurrentHashMap<>();
    /** Room id to the timeout of its unanswered dial. */
    private final Map<String, ScheduledFuture<?>> dials = new ConcurrentHashMap<>();
    /** Every frame received, decoded, with "uid" added: who sent it. */
    public final List<JsonObject> received = new CopyOnWriteArrayList<>();
    /** Every HTTP request received. */
    public final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();

    public HaiServer(long dialTimeoutMillis) {
        this.dialTimeoutMillis = dialTimeoutMillis;
        server.setDispatcher(this);
    }

    /** Starts on a loopback port (0: any free one) and returns the base URL for HTTP. */
    public String start(int port) throws IOException {
        server.start(InetAddress.getLoopbackAddress(), port);
        return server.url("/").toString();
    }

    public String wsUrl() {
        return server.url("/ws").toString().replaceFirst("^http", "ws");
    }

    public boolean online(String uid) {
        return users.containsKey(uid);
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        String path = request.getPath() == null ? "" : request.getPath();
        if ("websocket".equalsIgnoreCase(request.getHeader("Upgrade")) && path.startsWith("/ws")) {
            return new MockResponse().withWebSocketUpgrade(new Connection());
        }
        requests.add(request);
        JsonObject body;
        try {
            body = JsonParser.parseString(request.getBody().readUtf8()).getAsJsonObject();
        } catch (RuntimeException e) {
            return reply(BAD_REQUEST, "body is not a JSON object", null);
        }
        String uid = request.getHeader("uid");
        if (request.getHeader("Haai-Authorization") == null || uid == null) {
            return reply(BAD_REQUEST, "missing Haai-Authorization or uid header", null);
        }
        if (path.equals("/sdk/video1v1/initRoom")) {
            if (!body.has("aid")) {
                return reply(BAD_REQUEST, "missing aid", null);
            }
            JsonObject room = new JsonObject();
            room.addProperty("app_id", APP_ID);
            room.addProperty("room_id", "room" + ids.incrementAndGet());
            room.addProperty("sign", UUID.randomUUID().toString());
            room.addProperty("private_map", UUID.randomUUID().toString());
            rooms.put(room.get("room_id").getAsString(), room);
            return reply(0, "ok", roomData(room, uid));
        }
        if (path.equals("/sdk/video1v1/enterRoom")) {
            JsonObject room = body.has("room_id") ? rooms.get(body.get("room_id").getAsString()) : null;
            if (room == null) {
                return reply(ROOM_NOT_FOUND, "room not found", null);
            }
            return reply(0, "ok", roomData(room, uid));
        }
        return new MockResponse().setResponseCode(404);
    }

    /** The room's values for one of its users, with a session id of that user's own. */
    private static JsonObject roomData(JsonObject room, String uid) {
        JsonObject data = room.deepCopy();
        data.addProperty("session_id", room.get("room_id").getAsString() + "_" + uid);
        return data;
    }

    private static MockResponse reply(int code, String msg, JsonObject data) {
        JsonObject base = new JsonObject();
        base.addProperty("code", code);
        base.addProperty("msg", msg);
        base.add("data", data);
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(base.toString());
    }

    /** Sends cmd with payload to the user registered under uid; false when there is none. */
    private boolean send(String uid, String cmd, JsonObject payload) {
        WebSocket socket = uid == null ? null : users.get(uid);
        if (socket == null) {
            return false;
        }
        long now = System.currentTimeMillis();
        JsonObject frame = new JsonObject();
        frame.addProperty("cmd", cmd);
        frame.addProperty("message_id", String.valueOf(now));
        frame.addProperty("timestamp", now);
        frame.add("payload", payload);
        return socket.send(Base64.getEncoder().encodeToString(frame.toString().getBytes(StandardCharsets.UTF_8)));
    }

    private static String member(JsonObject payload, String object, String key) {
        return payload.has(object) && payload.getAsJsonObject(object).has(key)
                ? payload.getAsJsonObject(object).get(key).getAsString() : null;
    }

    private class Connection extends WebSocketListener {
        private String uid;

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            JsonObject frame = JsonParser.parseString(
                    new String(Base64.getDecoder().decode(text), StandardCharsets.UTF_8)).getAsJsonObject();
            String cmd = frame.get("cmd").getAsString();
            JsonObject payload = frame.get("payload").isJsonObject() ? frame.getAsJsonObject("payload") : new JsonObject();
            if ("register".equals(cmd)) {
                uid = payload.get("uid").getAsString();
                users.put(uid, webSocket);
                JsonObject session = new JsonObject();
                session.addProperty("session_id", "session" + ids.incrementAndGet());
                send(uid, "registerSuccess", session);
                frame.add("session_id", session.get("session_id"));
            }
            frame.addProperty("uid", uid);
            received.add(frame);
            String anchor = member(payload, "anchor_info", "aid");
            String caller = member(payload, "user_info", "id");
            String roomId = payload.has("room_id") ? payload.get("room_id").getAsString() : "";
            switch (cmd) {
                case "video1v1.dial":
                    send(anchor, cmd, payload);
                    dials.put(roomId, timer.schedule(() -> {
                        dials.remove(roomId);
                        send(caller, "video1v1.dialTimeout", payload);
                        send(anchor, "video1v1.dialTimeout", payload);
                    }, dialTimeoutMillis, TimeUnit.MILLISECONDS));
                    break;
                case "video1v1.cancelDial":
                    answered(roomId);
                    send(anchor, cmd, payload);
                    break;
                case "video1v1.acceptCall":
                case "video1v1.rejectCall":
                    answered(roomId);
                    send(caller, cmd, payload);
                    break;
                case "gift.give":
                    send(anchor, cmd, payload);
                    break;
                default:
                    break;
            }
        }

        private void answered(String roomId) {
            ScheduledFuture<?> timeout = dials.remove(roomId);
            if (timeout != null) {
                timeout.cancel(false);
            }
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            webSocket.close(1000, null);
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            gone(webSocket);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            gone(webSocket);
        }

        private void gone(WebSocket webSocket) {
            if (uid != null) {
                users.remove(uid, webSocket);
            }
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        long timeout = args.length > 1 ? Long.parseLong(args[1]) * 1000 : 30_000;
        HaiServer haiServer = new HaiServer(timeout);
        System.out.println("HaiServer on " + haiServer.start(port) + " and " + haiServer.wsUrl()
                + ", dial timeout " + timeout + " ms");
        Thread.currentThread().join();
    }
}
