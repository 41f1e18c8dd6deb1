/*
 * Wraps WebSocketHandler and turns its raw text frames into command messages for a
 * MessageCallback. Open, close and connect-error events pass straight through; each text frame is
 * Base64-decoded, parsed as a JSON object, and, unless its cmd is heartbeat, its cmd and payload
 * go to onMessage. Connection control calls go directly to the handler.
 */
package com.calnera.chats.network.ws;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.calnera.chats.utils.HaiLog;

import org.apache.commons.codec.binary.Base64;

/**
 * Socket 处理封装类
 */
public class WebSocketWapper {

    private final WebSocketHandler webSocketHandler;

    public WebSocketWapper(MessageCallback msgCallback) {
        webSocketHandler = new WebSocketHandler(new WebSocketCallBack() {
            @Override
            public void onOpen() {
                msgCallback.onOpen();
            }

            @Override
            public void onClose() {
                msgCallback.onClose();
            }

            @Override
            public void onConnectError(Throwable t) {
                msgCallback.onConnectError(t);
            }

            @Override
            public void onTxtMessage(String msg) {
                // 消息为 Base64 编码的 JSON
                byte[] bytes = Base64.decodeBase64(msg.getBytes());
                String data = new String(bytes);
                // Each frame must decode to a JSON object with a cmd value, and non-heartbeat
                // frames need an object payload; otherwise the cast or lookup throws on the
                // socket's thread.
                JsonObject jsonObject = (JsonObject) JsonParser.parseString(data);
                String cmd = jsonObject.get("cmd").getAsString();
                HaiLog.i("Hai_NET" , "onTxtMessage cmd: " + cmd);
                if (!"heartbeat".equals(cmd)) {
                    // Example: a frame decoding to {"cmd":"x","payload":{"a":1}} calls
                    // onMessage("x", "{\"a\":1}"); the payload is passed on as its JSON text.
                    String payload = jsonObject.get("payload").getAsJsonObject().toString();
                    msgCallback.onMessage(cmd, payload);
                }
            }

        });
    }


    public ConnectStatus connectStatus() {
        return webSocketHandler.getStatus();
    }

    /**
     * 重连
     */
    public void reConnect() {
        webSocketHandler.reConnect();
    }

    /**
     * 连接
     */
    public void connect() {
        webSocketHandler.connect();
    }

    /**
     * 发送文本消息
     */
    public void sendtxtMsg(String msg) {
        webSocketHandler.send(msg);
    }


    public void disConnect() {
        webSocketHandler.close();
    }

    public interface MessageCallback {
        void onOpen();

        void onMessage(String cmd, String data);

        void onConnectError(Throwable t);

        void onClose();
    }
}
