/*
 * Callback for connection state; connect is empty by default, so implementers may skip it.
 */
package com.calnera.chats.network;

import com.calnera.chats.network.ws.HaiNetState;

public interface HaiNetStateListener {
    default void connect(HaiNetState netState) {

    }

}
