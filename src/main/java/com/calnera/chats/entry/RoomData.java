/*
 * Room details returned by the room init and enter requests; Gson maps snake_case keys such as
 * app_id and session_id onto these fields.
 */
package com.calnera.chats.entry;

import com.google.gson.annotations.SerializedName;

public class RoomData {
    @SerializedName("app_id")
    public int aId;
    @SerializedName("room_id")
    public String roomId;
    public String sign;
    @SerializedName("session_id")
    public String userSessionId;

    @SerializedName("private_map")
    public String privateMap;
}
