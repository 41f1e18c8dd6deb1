/*
 * Owns one OkHttp WebSocket to the URL from Hconstant.getWsUrl() and tracks its state in status.
 * connect() or reConnect() opens a socket with this object as listener; OkHttp then calls the on*
 * methods, which update status and forward open, text, close and failure events to the
 * WebSocketCallBack. send() writes text only while Open; close() and cancel() end the current
 * socket.
 */
package com.calnera.chats.network.ws;

import com.calnera.chats.network.HaiHttpManager;
import com.calnera.chats.utils.HaiLog;
import com.calnera.chats.utils.Hconstant;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import org.jetbrains.annotations.NotNull;

/**
 * WS 处理类类
 */
public class WebSocketHandler extends WebSocketListener {

    // volatile: written on the socket's reader thread, read by send() and getStatus() on others.
    private volatile WebSocket webSocket;
    /**
     * Starts as Closed; connect sets Connecting, and the listener callbacks set Open, Closing,
     * Closed or Canceled.
     */
    private volatile ConnectStatus status = ConnectStatus.Closed;
    private final WebSocketCallBack webSocketCallBack;

    /**
     * Derived from the shared client with newBuilder, so it shares that client's connection pool
     * and dispatcher while using its own 10-second connect, write and read timeouts.
     */
    private final OkHttpClient client = HaiHttpManager
            .getInstance().getClient()
            .newBuilder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build();

    public WebSocketHandler(@NotNull WebSocketCallBack webSocketCallBack) {
        this.webSocketCallBack = webSocketCallBack;
    }

    public ConnectStatus getStatus() {
        return status;
    }


    public void connect() {
        status = ConnectStatus.Connecting;
        String url = Hconstant.getWsUrl();
        Request request = new Request.Builder()
                .url(url)
                .build();
        // newWebSocket returns at once; the handshake runs in the background and reports through
        // onOpen or onFailure.
        webSocket = client.newWebSocket(request, this);
    }

    /**
     * 手动 重连接
     */
    public void reConnect() {
        if (webSocket != null) {
            // Reuses the last socket's request, so the URL is not read again; status is not
            // changed here and keeps its last value until the new socket reports.
            webSocket = client.newWebSocket(webSocket.request(), this);
        } else {
            connect();
        }
    }

    /**
     * 发送文本消息
     */
    public void send(String msg) {
        // Text sent while the status is anything but Open is dropped without notice.
        if (webSocket != null && status == ConnectStatus.Open) {
            HaiLog.i("Hai_NET" , "socket send: " + msg );
            webSocket.send(msg);
        }
    }


    /**
     * send Byte[]
     */
    public void sendByte(ByteString msg) {
        // Unlike send, only checks that a socket exists, not the status.
        if (webSocket != null) {
            HaiLog.i("Hai_NET" , "socket send btye: " + msg );
            webSocket.send(msg);
        }
    }


    public void cancel() {
        HaiLog.i("Hai_NET" , "socket cancel");
        if (webSocket != null) {
            webSocket.cancel();
        }
    }

    public void close() {
        HaiLog.i("Hai_NET" , "socket close");
        if (webSocket != null) {
            // 1000 is the normal-closure code; OkHttp starts the closing handshake and reports
            // progress through onClosing and onClosed.
            webSocket.close(1000, null);
        }
    }

    @Override
    public void onOpen(@NotNull WebSocket webSocket, @NotNull Response response) {
        HaiLog.i("Hai_NET" , "socket onOpen");
        // The handshake can finish before connect() has stored the new socket; keep the open one.
        this.webSocket = webSocket;
        status = ConnectStatus.Open;
        if (webSocketCallBack != null) {
            webSocketCallBack.onOpen();
        }
    }

    @Override
    public void onMessage(@NotNull WebSocket webSocket, @NotNull String text) {
        HaiLog.i("Hai_NET" , "socket onMessage: " + text);
        if (webSocketCallBack != null) {
            webSocketCallBack.onTxtMessage(text);
        }
    }

    @Override
    public void onMessage(@NotNull WebSocket webSocket, @NotNull ByteString bytes) {
        // Binary frames are logged only and never reach the callback.
        HaiLog.i("Hai_NET" , "socket onMessage bytes");
    }

    @Override
    public void onClosing(@NotNull WebSocket webSocket, int code, @NotNull String reason) {
        HaiLog.i("Hai_NET" , "socket onClosing code:" + code + " ,reason: " + reason);
        // Only marks Closing; the callback is notified later, in onClosed.
        status = ConnectStatus.Closing;
    }


    @Override
    public void onClosed(@NotNull WebSocket webSocket, int code, @NotNull String reason) {
        HaiLog.i("Hai_NET" , "socket onClosed code:" + code + " ,reason: " + reason);
        status = ConnectStatus.Closed;
        if (webSocketCallBack != null) {
            webSocketCallBack.onClose();
        }
    }

    @Override
    public void onFailure(@NotNull WebSocket webSocket, @NotNull Throwable t, Response response) {
        t.printStackTrace();
        HaiLog.i("Hai_NET" , "socket onFailure Throwable: " + t);
        // OkHttp makes no further listener calls after a failure, so onClosed does not follow and
        // status stays Canceled until a later connect or open.
        status = ConnectStatus.Canceled;
        if (webSocketCallBack != null) {
            webSocketCallBack.onConnectError(t);
        }
    }
}
