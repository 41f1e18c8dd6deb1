/*
 * Plain data holder for a user; only sessionId is renamed, reading the JSON key session_id.
 */
package com.calnera.chats.entry;

import com.google.gson.annotations.SerializedName;

public class HiUser {

    public String id;
    public String name;
    public String avatar;
    @SerializedName("session_id")
    public String sessionId;
}
