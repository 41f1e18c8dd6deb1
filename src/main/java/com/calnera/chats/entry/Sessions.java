/*
 * Single-field holder for a session id read from the session_id JSON key.
 */
package com.calnera.chats.entry;

import com.google.gson.annotations.SerializedName;

public class Sessions {

    @SerializedName("session_id")
    public String sessionId;
}
