/*
 * Shared client for one-to-one video calls, combining HTTP room requests with a WebSocket
 * signalling channel. creatCallParams and enterRoom fetch room data over HTTP and store the user
 * id, room id, sign and session fields that the getters expose; creatCallParams also builds the
 * pending outgoing call. connect and creatCallInvitation build a register message and open the
 * socket. That message is sent once on open, and the server's registerSuccess reply stores the
 * session id, starts a 10-second heartbeat and sends the pending dial. Incoming commands are
 * decoded and forwarded to the BaseCallListener, and socket errors schedule a reconnect after 3
 * seconds. setUtils must run before any request, because headers, envelopes and JSON are all built
 * through utils.
 */
package com.calnera.chats.repository;

import com.google.gson.JsonObject;
import com.calnera.chats.entry.AskCallParams;
import com.calnera.chats.entry.HiAnchor;
import com.calnera.chats.entry.HiCall;
import com.calnera.chats.entry.HiGift;
import com.calnera.chats.entry.HiUser;
import com.calnera.chats.entry.Register;
import com.calnera.chats.entry.RoomData;
import com.calnera.chats.entry.Sessions;
import com.calnera.chats.entry.Sign;
import com.calnera.chats.network.ApiException;
import com.calnera.chats.network.BaseCallListener;
import com.calnera.chats.network.HaiHttpManager;
import com.calnera.chats.network.http.ErrorConsumer;
import com.calnera.chats.network.http.HaiRequest;
import com.calnera.chats.network.http.ResponseTransformer;
import com.calnera.chats.network.ws.ConnectStatus;
import com.calnera.chats.network.ws.WebSocketWapper;
import com.calnera.chats.utils.HaiLog;
import com.calnera.chats.utils.Hconstant;
import com.calnera.chats.utils.Utils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.apache.commons.codec.binary.Base64;

public final class NetworkFuser {
    /**
     * Local user id, set by setUserId, by creatCallParams (the caller id) or by enterRoom (the
     * anchor id); registerMsg signs with it.
     */
    private String uidStr;
    private String sign;
    private String strRoomId;
    private String userSessionId;
    /**
     * Stays -1 until a room response supplies aId.
     */
    private int aid = -1;
    private Utils utils;
    private String registerMsg;
    private final WebSocketWapper webSocketWapper;
    /**
     * Session id from the last registerSuccess. It is empty before that, so a call built earlier
     * carries an empty session id until generateDial overwrites it.
     */
    private String sessionId = "";
    private String privateMap;

    private BaseCallListener callListener;

    public void setUserId(String aid) {
        uidStr = aid;
    }

    public String getUserId() {
        return uidStr;
    }

    /**
     * The holder class is initialized only on the first getInstance call, and JVM class
     * initialization creates the instance exactly once.
     */
    private static class Holder {
        private static final NetworkFuser NETWORK_FUSER = new NetworkFuser();
    }

    public static NetworkFuser getInstance() {
        return Holder.NETWORK_FUSER;
    }


    /**
     * Pending outgoing call built by creatCallParams. While it is non-null, registerSuccess sends
     * a dial for it; cancelCallInvitation clears it.
     */
    private HiCall hiCall;

    public NetworkFuser() {
        webSocketWapper = new WebSocketWapper(new WebSocketWapper.MessageCallback() {

            @Override
            public void onOpen() {
                HaiLog.i("Hai_NET", "open isRegister: " + isRegister);
                // The register message goes out once per connection. connect, reConnect and
                // closeConnect reset isRegister to false, so the next open sends it again; connect
                // and reConnect rebuild registerMsg before connecting.
                if (!isRegister) {
                    isRegister = true;
                    sendMsg(registerMsg);
                }
            }

            @Override
            public void onMessage(String cmd, String payload) {
                NetworkFuser.this.dispatcherMessage(cmd, payload);
            }

            @Override
            public void onConnectError(Throwable throwable) {
                // Any connect error leads to a delayed reconnect rather than giving up.
                reConnect();
            }

            @Override
            public void onClose() {
                // closeConnect also stops the heartbeat and any pending reconnect timer.
                closeConnect();
            }
        });
    }

    private HaiRequest haiRequest;

    /**
     * The request object is built from Hconstant.getUrl() on first use and then cached, so later
     * URL changes do not affect it.
     */
    private HaiRequest getRequest() {
        if (haiRequest == null) {
            String baseUrl = Hconstant.getUrl();
            haiRequest = HaiHttpManager.getInstance().getRequest(baseUrl, HaiRequest.class);
        }
        return haiRequest;
    }

    public void setUtils(Utils utils, boolean isDebug) {
        Hconstant.sdkDebug = isDebug;
        this.utils = utils;
    }

    public void addCallListener(BaseCallListener callListener) {
        this.callListener = callListener;
    }


    public int getAid() {
        return aid;
    }

    public String getSign() {
        return sign;
    }


    public String getRoomId() {
        return strRoomId;
    }

    public String getPrivateMap() {
        return privateMap;
    }

    public String getUserSessionId() {
        return userSessionId;
    }

    public void creatCallParams(AskCallParams mAskCallParams,
                                ResponeWrapper<String> callParamsListener) {
        JsonObject parmJson = new JsonObject();
        parmJson.addProperty("aid", mAskCallParams.getAnswerId());
        String jsonParms = parmJson.toString();
        RequestBody params = RequestBody.create(jsonParms, MediaType.parse("application/json"));
        // The headers are generated from the same JSON string that forms the body, together with
        // the caller's id and nickname.
        Map<String, Object> headMap =utils.generateHeaers(jsonParms, mAskCallParams.getAskId(), mAskCallParams.getAskNickName());
        getRequest().initRoom(headMap, params)
                    .compose(ResponseTransformer.handleResult())
                    .subscribeOn(Schedulers.io()).map(new Function<RoomData, String>() {
                        @Override
                        public String apply(RoomData roomData) throws Exception {
                            uidStr = mAskCallParams.getAskId();
                            aid = roomData.aId;
                            sign = roomData.sign;
                            strRoomId = roomData.roomId;
                            privateMap = roomData.privateMap;
                            userSessionId = roomData.userSessionId;
                            // dialBean copies the current sessionId, which may still be empty;
                            // generateDial replaces it when the dial is actually sent.
                            hiCall = dialBean(mAskCallParams, roomData);
                            return roomData.roomId;
                        }
                    }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                if (callParamsListener != null) {
                    callParamsListener.onComplete(s);
                }
            }
        }, new ErrorConsumer() {
            @Override
            protected void error(ApiException e) {
                if (callParamsListener != null) {
                    callParamsListener.onFailure(e.getCode(), e.getDisplayMessage());
                }
            }
        });
    }

    public void cancelCallInvitation() {
        if (hiCall != null) {
            // cancelDial is sent before the field is cleared, so a later registerSuccess will not
            // dial this call.
            cancelCall(hiCall);
            hiCall = null;
        }
    }

    public void connect() {
        // wsIsActive is true when the socket is not Open. In that case a fresh register message is
        // built and the socket connects, and onOpen sends the message. If the socket is already
        // open, only the message is rebuilt, when not yet registered, and nothing is sent here.
        if (wsIsActive()) {
            isRegister = false;
            registerMsg();
            webSocketWapper.connect();
        } else {
            if (!isRegister) {
                registerMsg();
            }
        }
    }
    public void creatCallInvitation() {
        // When the socket is not open, the dial goes out later from the registerSuccess handler.
        // When it is open, the dial is sent at once with the stored session id, and only if a call
        // is pending.
        if (wsIsActive()) {
            isRegister = false;
            registerMsg();
            webSocketWapper.connect();
        } else {
            if (hiCall != null) {
                String dialMsg = generateDial(sessionId);
                sendMsg(dialMsg);
            }
        }
    }
    /**
     * 接受呼叫
     */
    public void acceptCall(HiCall callBean) {
        // Accept, reject and cancel wrap the given call in an envelope with their own command and
        // send it immediately, without checking the connection state.
        String accept = generateAccept(callBean);
        sendMsg(accept);
    }

    /**
     * 拒接呼叫
     */
    public void rejectCall(HiCall callBean) {
        String reject = generateReject(callBean);
        sendMsg(reject);
    }

    /**
     * 取消呼叫
     */
    public void cancelCall(HiCall callBean) {
        String cancel = generateCancel(callBean);
        sendMsg(cancel);
    }


    /**
     * Returns a cold Observable: the request runs and the fields are stored only when the caller
     * subscribes. The headers are built from the room JSON and the anchor id.
     */
    public Observable<RoomData> enterRoom(String askId, String anchorId, String roomId) {
        JsonObject roomJson = new JsonObject();
        roomJson.addProperty("room_id", roomId);
        String roomParms = roomJson.toString();
        Map<String, Object> headMap = utils.generateHeaers(roomParms, anchorId, "x");
        RequestBody params = RequestBody.create(roomParms, MediaType.parse("application/json"));
        return getRequest().enterRoom(headMap, params).
                subscribeOn(Schedulers.io())
                .compose(ResponseTransformer.handleResult())
                .map(new Function<RoomData, RoomData>() {
                    @Override
                    public RoomData apply(RoomData roomData) throws Throwable {
                        // On success the anchor id becomes uidStr, so a later registerMsg
                        // registers as the anchor.
                        strRoomId = roomData.roomId;
                        uidStr = anchorId;
                        aid = roomData.aId;
                        sign = roomData.sign;
                        privateMap = roomData.privateMap;
                        userSessionId = roomData.userSessionId;
                        return roomData;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 组装注册信息
     */
    public void registerMsg() {
        long currentTime = System.currentTimeMillis();
        // The authorization, msgId and timestamp all come from the same currentTime value, so they
        // match.
        String authorization = utils.generateAuthorization(uidStr, currentTime);
        Register register = new Register(authorization, uidStr);
        Sign<Register> message = generateBody("register", register, currentTime);
        // Only builds and stores the JSON; it is sent by onOpen.
        registerMsg = utils.toJson(message);
    }

    private Disposable heartSubscribe = null;
    private Disposable reconnectDisposable = null;
    private volatile boolean isRegister = false;

    private void reConnect() {
        HaiLog.i("Hai_NET", "socket reConnect");
        // The register message is rebuilt so that the one sent after reconnecting carries a fresh
        // timestamp and authorization.
        isRegister = false;
        registerMsg();
        // Disposing the previous timer merges errors that arrive within 3 seconds into one
        // reconnect. For example, errors at 0 s and 1 s give a single reconnect at 4 s.
        if (reconnectDisposable != null) {
            reconnectDisposable.dispose();
        }
        // The emitted boolean is ignored; only the 3-second delay matters. delay runs on RxJava's
        // computation scheduler by default, so webSocketWapper.reConnect is called from there.
        reconnectDisposable = Observable.just(isRegister).delay(3, TimeUnit.SECONDS).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean out) throws Throwable {
                webSocketWapper.reConnect();
            }
        });
    }

    private boolean wsIsActive() {
        // Callers treat true as "needs connecting": every status other than Open returns true.
        return !(webSocketWapper.connectStatus() == ConnectStatus.Open);
    }

    public void sendMsg(String msg) {
        HaiLog.e("sendMsg: " + msg);
        // Every outgoing frame is the Base64 text of the message's bytes in the platform default
        // charset.
        String encodeStr = Base64.encodeBase64String(msg.getBytes());
        webSocketWapper.sendtxtMsg(encodeStr);
    }

    /**
     * Commands not listed below are ignored. addCallListener must have been called before any call
     * or gift command arrives, because those branches use callListener without a null check.
     */
    private void dispatcherMessage(String cmd, String payload) {
        HaiLog.i("Hai_NET", "dispatcherMessage: " + payload);
        if ("registerSuccess".equals(cmd)) {
            Sessions sessions = utils.toObject(payload, Sessions.class);
            sessionId = sessions.sessionId;
            // The heartbeat starts only after registration succeeds, and each registerSuccess
            // restarts it.
            startHeart();
            if (hiCall != null) {
                String dialMsg = generateDial(sessionId);
                sendMsg(dialMsg);
            }
        } else if ("video1v1.dial".equals(cmd)) {
            HiCall dialBean = utils.toObject(payload, HiCall.class);
            callListener.dial(dialBean);
        } else if ("video1v1.acceptCall".equals(cmd)) {
            HiCall acceptBean = utils.toObject(payload, HiCall.class);
            // Accept and reject report the anchor's aid, while cancelDial and dialTimeout report
            // the caller's user id.
            callListener.acceptCall(acceptBean.roomId, String.valueOf(acceptBean.anchorInfo.aid));
        } else if ("video1v1.rejectCall".equals(cmd)) {
            HiCall rejectBean = utils.toObject(payload, HiCall.class);
            callListener.rejectCall(rejectBean.roomId, String.valueOf(rejectBean.anchorInfo.aid));
            // A rejected call also tears down the socket, heartbeat and reconnect timer.
            closeConnect();
        } else if ("video1v1.cancelDial".equals(cmd)) {
            HiCall cancelBean = utils.toObject(payload, HiCall.class);
            callListener.cancelCall(cancelBean.roomId, cancelBean.userInfo.id);
        } else if ("gift.give".equals(cmd)) {
            HiGift giftBean = utils.toObject(payload, HiGift.class);
            callListener.give(giftBean);
        } else if ("video1v1.dialTimeout".equals(cmd)) {
            HiCall cancelBean = utils.toObject(payload, HiCall.class);
            callListener.dialTimeout(cancelBean.roomId, cancelBean.userInfo.id);
        }
    }

    private void startHeart() {
        // A heartbeat from an earlier registerSuccess stops, so one runs at a time.
        if (heartSubscribe != null) {
            heartSubscribe.dispose();
        }
        // interval(0, 10) sends the first heartbeat immediately and then every 10 seconds (ticks
        // at 0, 10, 20 s), each with a new timestamp.
        heartSubscribe = Observable.interval(0, 10, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Throwable {
                long currentTime = System.currentTimeMillis();
                Sign<String> message = generateBody("heartbeat", "heart", currentTime);
                String heartmsg = utils.toJson(message);
                sendMsg(heartmsg);
            }
        });
    }


    /**
     * Combines the ask parameters with the room id from the server; the anchor is identified only
     * by its aid.
     */
    private HiCall dialBean(AskCallParams mAskCallParams, RoomData roomData) {
        HiCall hiCall = new HiCall();
        hiCall.roomId = roomData.roomId;
        HiUser userInfo = new HiUser();
        userInfo.id = mAskCallParams.getAskId();
        userInfo.avatar = mAskCallParams.getAskAvatar();
        userInfo.name = mAskCallParams.getAskNickName();
        userInfo.sessionId = sessionId;
        HiAnchor anchorInfo = new HiAnchor();
        anchorInfo.aid = mAskCallParams.getAnswerId();
        hiCall.userInfo = userInfo;
        hiCall.anchorInfo = anchorInfo;
        return hiCall;
    }

    public String generateAccept(HiCall callBean) {
        long currentTime = System.currentTimeMillis();
        Sign<HiCall> message = generateBody("video1v1.acceptCall", callBean, currentTime);
        return utils.toJson(message);
    }

    public String generateCancel(HiCall callBean) {
        long currentTime = System.currentTimeMillis();
        Sign<HiCall> message = generateBody("video1v1.cancelDial", callBean, currentTime);
        return utils.toJson(message);
    }

    public String generateReject(HiCall callBean) {
        long currentTime = System.currentTimeMillis();
        Sign<HiCall> message = generateBody("video1v1.rejectCall", callBean, currentTime);
        return utils.toJson(message);
    }

    public String generateDial(String sessionId) {
        // This changes the stored pending call itself, so hiCall must be non-null; both callers
        // check this first.
        hiCall.userInfo.sessionId = sessionId;
        long currentTime = System.currentTimeMillis();
        Sign<HiCall> message = generateBody("video1v1.dial", hiCall, currentTime);
        return utils.toJson(message);
    }

    private <T> Sign<T> generateBody(String type, T paramJsonObject, long time) {
        Sign<T> sign = new Sign<>();
        sign.cmd = type;
        // msgId is the millisecond time written in decimal, for example time 1234 gives msgId
        // "1234".
        sign.msgId = String.valueOf(time);
        sign.timestamp = time;
        sign.version = utils.sdkVersion();
        sign.payload = paramJsonObject;
        return sign;
    }

    public void closeConnect() {
        // The flag is reset and both timers are disposed before disconnecting, so no heartbeat or
        // delayed reconnect runs afterwards. The pending call in hiCall is kept.
        isRegister = false;
        if (reconnectDisposable != null) {
            reconnectDisposable.dispose();
            reconnectDisposable = null;
        }
        if (heartSubscribe != null) {
            heartSubscribe.dispose();
            heartSubscribe = null;
        }
        webSocketWapper.disConnect();
    }


}
