/*
 * Events WebSocketHandler passes up from the socket; WebSocketWapper implements it.
 */
package com.calnera.chats.network.ws;

public interface WebSocketCallBack {

    void onOpen();

    void onTxtMessage(String msg);

    void onClose();

    void onConnectError(Throwable t);
}
