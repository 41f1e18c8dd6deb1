/*
 * Typed message envelope using the same cmd and payload keys that WebSocketWapper reads from
 * incoming frames.
 */
package com.calnera.chats.entry;

import com.google.gson.annotations.SerializedName;

public class Sign <T>{

    public String cmd;
    public Long timestamp;
    public String version;
    @SerializedName("message_id")
    public String msgId;
    public T payload;
}
