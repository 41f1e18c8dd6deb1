/*
 * Describes an incoming call: the room id plus the anchor and user involved, with snake_case JSON
 * keys mapped onto these fields by Gson's SerializedName.
 */
package com.calnera.chats.entry;

import com.google.gson.annotations.SerializedName;

public class HiCall {

    @SerializedName("room_id")
    public String roomId;
    @SerializedName("anchor_info")
    public HiAnchor anchorInfo;
    @SerializedName("user_info")
    public HiUser userInfo;

    @Override
    public String toString() {
        return "HiCall{" +
                "roomId='" + roomId + '\'' +
                ", userInfo=" + userInfo +
                ", anchorInfo=" + anchorInfo +
                '}';
    }
}
