/*
 * Shared scaffolding for the tests. The first call to initSdk starts one HaiServer with a 1500 ms
 * dial timeout on a free port and publishes its HTTP and socket URLs in the system properties
 * hai.url and hai.wsUrl. Every call then sets the manifest meta-data and re-initialises
 * HaiChatEngine. await polls a condition while draining the Robolectric main looper, where SDK
 * callbacks arrive, and fails after 10 s. creatCallParams turns the asynchronous callback into a
 * return value, and Peer is a raw socket client that registers a uid and exchanges Base64-encoded
 * JSON frames with the server.
 */
package com.calnera.chats;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;

import com.calnera.chats.entry.AskCallParams;
import com.calnera.chats.repository.ResponeWrapper;
import com.calnera.chats.server.HaiServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The host app, the server stand-in shared by all tests, and a plain socket peer. */
class Support {

    /**
     * Passed to the server as its dial timeout in milliseconds. The unanswered-call test waits on
     * it.
     */
    static final long DIAL_TIMEOUT = 1500;
    static HaiServer server;

    /** Plays the host app: its manifest meta-data, then initSdk. */
    static Application initSdk() throws Exception {
        // The server is created only when none exists yet, so later calls reuse it and its URL
        // properties.
        if (server == null) {
            server = new HaiServer(DIAL_TIMEOUT);
            // start(0) lets the server pick a free port and returns the base URL that the SDK
            // reads from hai.url.
            System.setProperty("hai.url", server.start(0));
            System.setProperty("hai.wsUrl", server.wsUrl());
        }
        Application app = RuntimeEnvironment.getApplication();
        Bundle meta = new Bundle();
        meta.putString("hai_app_key", "appKey1");
        meta.putString("hai_secret_key", "secret1");
        meta.putString("sdkName", "sdk-1.0");
        app.getApplicationInfo().metaData = meta;
        HaiChatEngine.initSdk(app, true);
        return app;
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            // The condition is checked before the deadline, so a condition that is already true
            // returns at once, and one still false after 10 s fails the test.
            assertTrue("timed out", System.currentTimeMillis() < end);
            // SDK callbacks are posted to the main looper, so they only run when it is drained
            // here.
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    /** Waits until the server has seen uid's socket close, and the client has seen it too. */
    static void awaitOffline(String uid) throws InterruptedException {
        await(() -> !server.online(uid));
        // The server may see the close before the client does, and the extra 200 ms gives the
        // client time to catch up.
        Thread.sleep(200);
    }

    static AskCallParams ask(String askId, int answerId) {
        return AskCallParams.builder().setAskId(askId).setAnswerId(answerId).setAskNickName("nick")
                .setAskAvatar("avatar").build();
    }

    /** creatCallParams, waiting for its outcome: the room id, or "code msg" on failure. */
    static String creatCallParams(AskCallParams params) throws InterruptedException {
        // The one-element array lets the anonymous callback hand its result back to this method.
        String[] result = new String[1];
        HaiChatEngine.creatCallParams(params, new ResponeWrapper<String>() {
            @Override
            public void onComplete(String roomId) {
                result[0] = roomId;
            }

            @Override
            public void onFailure(int code, String msg) {
                // A failure becomes "code msg", for example "400 missing Haai-Authorization or uid
                // header".
                result[0] = code + " " + msg;
            }
        });
        await(() -> result[0] != null);
        return result[0];
    }

    /** The other party: a plain socket client speaking the SDK's Base64 JSON frames. */
    static class Peer extends WebSocketListener {
        /**
         * Filled by the OkHttp listener thread in onMessage and drained in order by next.
         */
        final BlockingQueue<JsonObject> frames = new LinkedBlockingQueue<>();
        final WebSocket socket;

        Peer(String uid) throws InterruptedException {
            socket = new OkHttpClient().newWebSocket(new Request.Builder().url(server.wsUrl()).build(), this);
            JsonObject register = new JsonObject();
            register.addProperty("uid", uid);
            // The constructor returns only after registerSuccess, so the uid is online on the
            // server before the test uses the peer.
            send("register", register);
            next("registerSuccess");
        }

        void send(String cmd, JsonObject payload) {
            JsonObject frame = new JsonObject();
            frame.addProperty("cmd", cmd);
            frame.add("payload", payload);
            // The frame {"cmd":...,"payload":...} is sent as Base64 of its UTF-8 JSON text.
            socket.send(Base64.getEncoder().encodeToString(frame.toString().getBytes(StandardCharsets.UTF_8)));
        }

        /** The payload of the next frame, which must carry cmd. */
        JsonObject next(String cmd) throws InterruptedException {
            // Frames are taken strictly in order. If another cmd comes first, it is consumed and
            // the test fails, as it also does when nothing comes within 10 s.
            JsonObject frame = frames.poll(10, TimeUnit.SECONDS);
            assertTrue("no " + cmd + " came", frame != null && cmd.equals(frame.get("cmd").getAsString()));
            return frame.getAsJsonObject("payload");
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            // Reverses the encoding used in send: Base64 text, then UTF-8, then a JSON object.
            frames.add(JsonParser.parseString(new String(Base64.getDecoder().decode(text), StandardCharsets.UTF_8))
                    .getAsJsonObject());
        }
    }
}
