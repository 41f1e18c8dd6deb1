/*
 * Exercises the SDK against the HaiServer shared through Support. Each test re-initialises the
 * engine with fixed manifest keys and registers a CallListener that appends accept, reject and
 * timeout events to a thread-safe list. The tests cover request signing, the results and failure
 * codes of creatCallParams, the socket register and heartbeat sequence, cancelling, answers and a
 * dial timeout reaching the caller, and the anchor side, which receives dials and gifts and enters
 * a room. Tests that open the singleton NetworkFuser's socket close it and wait in awaitOffline,
 * so each uid is offline again before the next step.
 */
package com.calnera.chats;

import static com.calnera.chats.Support.await;
import static com.calnera.chats.Support.awaitOffline;
import static com.calnera.chats.Support.ask;
import static com.calnera.chats.Support.creatCallParams;
import static com.calnera.chats.Support.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.calnera.chats.entry.HaiBase;
import com.calnera.chats.entry.HiCall;
import com.calnera.chats.entry.HiGift;
import com.calnera.chats.entry.RoomData;
import com.calnera.chats.network.AnchorCallListener;
import com.calnera.chats.network.ApiException;
import com.calnera.chats.network.CallListener;
import com.calnera.chats.network.http.ErrorConsumer;
import com.calnera.chats.network.http.ResponseTransformer;
import com.calnera.chats.repository.NetworkFuser;
import com.calnera.chats.repository.ResponeWrapper;
import com.calnera.chats.utils.Hconstant;
import com.calnera.chats.utils.Utils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.TestScheduler;

import java.net.ServerSocket;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.mockwebserver.RecordedRequest;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Initialise, create a call, invite, cancel, call events, answer. */
@RunWith(RobolectricTestRunner.class)
public class CallTest {

    /**
     * Listener callbacks add to this list while the test thread reads it inside await, hence a
     * copy-on-write list.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private Application app;

    /**
     * onError is left empty, so events holds only call outcomes, in the form
     * "accept|reject|timeout roomId aid".
     */
    private final CallListener caller = new CallListener() {
        @Override
        public void acceptCall(String roomId, String aId) {
            events.add("accept " + roomId + " " + aId);
        }

        @Override
        public void rejectCall(String roomId, String aId) {
            events.add("reject " + roomId + " " + aId);
        }

        @Override
        public void dialTimeout(String roomId, String aid) {
            events.add("timeout " + roomId + " " + aid);
        }

        @Override
        public void onError(int code, String message) {
        }
    };

    @Before
    public void setUp() throws Exception {
        app = Support.initSdk();
        // setUp runs before every test, so initSdk and this registration repeat each time.
        HaiChatEngine.addCallListener(caller);
    }

    @Test
    public void initSdkSignsRequestsWithTheManifestKeys() throws Exception {
        // ask("caller1", 7) makes the request body {"aid":7}, which is the first part of the
        // signed string below.
        creatCallParams(ask("caller1", 7));
        RecordedRequest request = server.requests.stream()
                .filter(r -> "caller1".equals(r.getHeader("uid"))).findFirst().get();
        // The signature is the MD5 hex of body + package name + sdkName meta-data + the
        // Haai-Timestamp header + the secret key. Reading the timestamp back from the recorded
        // request lets the test rebuild the exact hash.
        String md5 = DigestUtils.md5Hex("{\"aid\":7}" + app.getPackageName() + "sdk-1.0"
                + request.getHeader("Haai-Timestamp") + "secret1");
        // The header is Base64 of "appKey:md5", here "appKey1:" followed by the hash computed
        // above.
        assertEquals("appKey1:" + md5, new String(Base64.getDecoder().decode(request.getHeader("Haai-Authorization"))));
        assertEquals("sdk-1.0", request.getHeader("Haai-Version"));
        // The username header carries the ask nick name set in Support.ask.
        assertEquals("nick", request.getHeader("username"));
    }

    @Test
    public void creatCallParamsGivesTheRoomOrTheFailure() throws Exception {
        String roomId = creatCallParams(ask("caller2", 8));
        // creatCallParams stores the room values on the NetworkFuser singleton, which is what the
        // later video room reads.
        NetworkFuser fuser = NetworkFuser.getInstance();
        assertEquals(roomId, fuser.getRoomId());
        // The stored aid is the value in the server's reply, not the anchor id 8 that was asked
        // for.
        assertEquals(1400000001, fuser.getAid());
        // The user session id is built as roomId + "_" + askId.
        assertEquals(roomId + "_caller2", fuser.getUserSessionId());
        assertTrue(fuser.getSign() != null && fuser.getPrivateMap() != null);
        // No ask id: no uid header, which the server refuses with its own code and msg.
        assertEquals("400 missing Haai-Authorization or uid header", creatCallParams(ask(null, 8)));
    }

    @Test
    public void httpFailuresMapToLocalCodes() throws Exception {
        // A free port is bound and closed at once, so a connection to it is refused, which
        // ApiException maps to NETWORK_ERROR (1002).
        int port;
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        assertEquals(1002, failureCode("http://127.0.0.1:" + port + "/"));
        // A path the server does not serve fails with an error that is neither a network nor a
        // parse error, so it maps to UNKNOWN (1000).
        assertEquals(1000, failureCode(System.getProperty("hai.url") + "missing/"));
        int[] code = new int[1];
        // JsonSyntaxException is a JsonParseException, so the ResponseTransformer and
        // ErrorConsumer chain reports PARSE_ERROR (1001) without any network call.
        Observable.<HaiBase<RoomData>>error(new JsonSyntaxException("bad"))
                .compose(ResponseTransformer.handleResult()).subscribe(data -> { }, new ErrorConsumer() {
                    @Override
                    protected void error(ApiException e) {
                        code[0] = e.getCode();
                    }
                });
        assertEquals(1001, code[0]);
    }

    /** The code that creatCallParams of a NetworkFuser reading its server at baseUrl fails with. */
    private int failureCode(String baseUrl) throws Exception {
        // setProperty returns the previous URL, which is restored once the failure arrives. The
        // property is set before the NetworkFuser is built so that this instance targets baseUrl.
        String saved = System.setProperty("hai.url", baseUrl);
        NetworkFuser fuser = new NetworkFuser();
        fuser.setUtils(new Utils(app), true);
        int[] code = new int[1];
        fuser.creatCallParams(ask("fail", 1), new ResponeWrapper<String>() {
            @Override
            public void onComplete(String roomId) {
            }

            @Override
            public void onFailure(int failure, String msg) {
                code[0] = failure;
            }
        });
        // Every local failure code is non-zero, so a zero means no callback has come yet.
        await(() -> code[0] != 0);
        System.setProperty("hai.url", saved);
        return code[0];
    }

    @Test
    public void invitationRegistersThenDialsWithTheSessionId() throws Exception {
        // The heartbeat's 10 s interval runs on this clock.
        TestScheduler clock = new TestScheduler();
        // Routes the computation scheduler to the TestScheduler, so the heartbeat interval only
        // moves when the clock is advanced.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        try {
            // The dial received by the anchor carries the caller's id and the same session_id that
            // the caller sent in its register frame.
            JsonObject user = dial("caller3", new Support.Peer("33"), 33).getAsJsonObject("user_info");
            assertEquals("caller3", user.get("id").getAsString());
            assertEquals(frames("register", "caller3").get(0).get("session_id"), user.get("session_id"));
            // triggerActions runs tasks that are already due without moving time, which is enough
            // for the first heartbeat sent right after registerSuccess.
            await(() -> { clock.triggerActions(); return frames("heartbeat", "caller3").size() == 1; });
            // A second registerSuccess restarts the heartbeat: still one every 10 s, not two.
            NetworkFuser.getInstance().sendMsg("{\"cmd\":\"register\",\"payload\":{\"uid\":\"caller3\"}}");
            await(() -> { clock.triggerActions(); return frames("heartbeat", "caller3").size() == 2; });
            // Ten seconds later exactly one more heartbeat must come, giving 3. Two running timers
            // would give 4, and the 200 ms pause lets such a stray frame arrive before the exact
            // count is checked.
            clock.advanceTimeBy(10, TimeUnit.SECONDS);
            await(() -> frames("heartbeat", "caller3").size() >= 3);
            Thread.sleep(200);
            assertEquals(3, frames("heartbeat", "caller3").size());
        } finally {
            // Done in finally so that later tests get the real schedulers even when an assertion
            // fails.
            RxJavaPlugins.reset();
            NetworkFuser.getInstance().closeConnect();
        }
        awaitOffline("caller3");
        // Without hai.wsUrl the socket goes to the SDK's own server, over TLS.
        String local = System.clearProperty("hai.wsUrl");
        assertTrue(Hconstant.getWsUrl().startsWith("wss://"));
        System.setProperty("hai.wsUrl", local);
    }

    /** askId calls anchorId through HaiChatEngine; returns the dial that reached the anchor. */
    private static JsonObject dial(String askId, Support.Peer anchor, int anchorId) throws Exception {
        // The room must exist before creatCallInvitation, which uses the stored call values.
        String roomId = creatCallParams(ask(askId, anchorId));
        HaiChatEngine.creatCallInvitation();
        // The anchor's peer must receive video1v1.dial as its next frame, for the same room.
        JsonObject dial = anchor.next("video1v1.dial");
        assertEquals(roomId, dial.get("room_id").getAsString());
        return dial;
    }

    /** The frames cmd that the server received from uid. */
    private static List<JsonObject> frames(String cmd, String uid) {
        return server.received.stream().filter(f -> cmd.equals(f.get("cmd").getAsString())
                && uid.equals(f.get("uid").getAsString())).collect(Collectors.toList());
    }

    @Test
    public void cancelReachesTheAnchor() throws Exception {
        Support.Peer anchor = new Support.Peer("44");
        String roomId = dial("caller4", anchor, 44).get("room_id").getAsString();
        // Cancels the invitation for the current room and reaches the anchor as
        // video1v1.cancelDial.
        HaiChatEngine.cancelCallInvitation();
        assertEquals(roomId, anchor.next("video1v1.cancelDial").get("room_id").getAsString());
        NetworkFuser.getInstance().closeConnect();
        awaitOffline("caller4");
    }

    @Test
    public void answersAndTimeoutReachTheCaller() throws Exception {
        Support.Peer anchor = new Support.Peer("55");
        JsonObject dial = dial("caller5", anchor, 55);
        String roomId = dial.get("room_id").getAsString();
        // The anchor echoes the dial payload back as accept and then as reject, and the caller's
        // listener sees both in that order with aid 55.
        anchor.send("video1v1.acceptCall", dial);
        anchor.send("video1v1.rejectCall", dial);
        await(() -> events.size() == 2);
        assertEquals(List.of("accept " + roomId + " 55", "reject " + roomId + " 55"), events);
        // The rejection also closes the socket.
        awaitOffline("caller5");

        // No peer is registered as anchor 56, so the call goes unanswered until the server's
        // DIAL_TIMEOUT of 1500 ms produces a dialTimeout event.
        String unanswered = creatCallParams(ask("caller5", 56));
        HaiChatEngine.creatCallInvitation();
        await(() -> events.size() == 3);
        assertEquals("timeout " + unanswered + " caller5", events.get(2));
        NetworkFuser.getInstance().closeConnect();
        awaitOffline("caller5");
    }

    @Test
    public void anchorAnswersAndEntersTheRoom() throws Exception {
        // The room is created through a plain HTTP call, without the SDK, because the SDK plays
        // the anchor in this test.
        String roomId = initRoom("caller6", 66);
        List<Object> anchorEvents = new CopyOnWriteArrayList<>();
        NetworkFuser fuser = NetworkFuser.getInstance();
        fuser.addCallListener(new AnchorCallListener() {
            @Override
            public void dial(HiCall call) {
                anchorEvents.add(call);
            }

            @Override
            public void cancelCall(String roomId, String aid) {
                anchorEvents.add("cancel " + roomId + " " + aid);
            }

            @Override
            public void give(HiGift gift) {
                anchorEvents.add(gift);
            }

            @Override
            public void dialTimeout(String roomId, String aid) {
            }

            @Override
            public void onError(int code, String message) {
            }
        });
        // Acting as anchor 66: the user id is set before connect, and the test waits until the
        // server has registered that uid.
        fuser.setUserId("66");
        fuser.connect();
        await(() -> server.online("66"));
        Support.Peer caller = new Support.Peer("caller6");
        // A hand-built dial payload with the room, the anchor aid 66 and the caller's user info,
        // which the fuser turns into a HiCall.
        JsonObject call = JsonParser.parseString("{\"room_id\":\"" + roomId + "\",\"anchor_info\":{\"aid\":66},"
                + "\"user_info\":{\"id\":\"caller6\",\"session_id\":\"s\"}}").getAsJsonObject();
        caller.send("video1v1.dial", call);
        await(() -> anchorEvents.size() == 1);
        HiCall hiCall = (HiCall) anchorEvents.get(0);
        assertEquals(roomId, hiCall.roomId);
        assertEquals("caller6", hiCall.userInfo.id);

        // acceptCall and rejectCall send their frames to the caller, and the reject frame carries
        // the anchor's aid.
        fuser.acceptCall(hiCall);
        assertEquals(roomId, caller.next("video1v1.acceptCall").get("room_id").getAsString());
        fuser.rejectCall(hiCall);
        assertEquals(66, caller.next("video1v1.rejectCall").getAsJsonObject("anchor_info").get("aid").getAsInt());

        JsonObject gift = JsonParser.parseString("{\"anchor_info\":{\"aid\":66},\"user_info\":{\"id\":\"caller6\"},"
                + "\"gift_info\":{\"id\":\"g1\",\"name\":\"rose\",\"num\":3}}").getAsJsonObject();
        // The gift and the cancel are sent in this order, so they land at indices 1 and 2 after
        // the dial.
        caller.send("gift.give", gift);
        caller.send("video1v1.cancelDial", call);
        await(() -> anchorEvents.size() == 3);
        HiGift given = (HiGift) anchorEvents.get(1);
        assertEquals("rose", given.giftInfo.name);
        assertEquals(3, given.giftInfo.num);
        // The cancel event reports the caller's id, caller6, in its aid slot.
        assertEquals("cancel " + roomId + " caller6", anchorEvents.get(2));

        RoomData[] room = new RoomData[1];
        Throwable[] failure = new Throwable[1];
        // enterRoom returns an Observable. Success stores the room id and sign on the fuser, while
        // an unknown room fails with an ApiException that carries the server's 404 code.
        fuser.enterRoom("caller6", "66", roomId).subscribe(data -> room[0] = data);
        fuser.enterRoom("caller6", "66", "nowhere").subscribe(data -> { }, e -> failure[0] = e);
        await(() -> room[0] != null && failure[0] != null);
        // The anchor's session id follows the same roomId + "_" + uid rule, here ending in _66.
        assertEquals(roomId + "_66", room[0].userSessionId);
        assertEquals(roomId, fuser.getRoomId());
        assertEquals(room[0].sign, fuser.getSign());
        assertEquals(404, ((ApiException) failure[0]).getCode());
        fuser.closeConnect();
        awaitOffline("66");
    }

    /** The caller's side of initRoom, as a plain HTTP client. */
    static String initRoom(String uid, int anchor) throws Exception {
        // A plain OkHttp request with a uid header and an arbitrary authorization value, posting
        // {"aid":anchor}.
        Request request = new Request.Builder().url(System.getProperty("hai.url") + "sdk/video1v1/initRoom")
                .header("uid", uid).header("Haai-Authorization", "any")
                .post(RequestBody.create("{\"aid\":" + anchor + "}", MediaType.parse("application/json"))).build();
        String body = new OkHttpClient().newCall(request).execute().body().string();
        // The room id is read from data.room_id in the JSON reply.
        return JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("data").get("room_id").getAsString();
    }
}
