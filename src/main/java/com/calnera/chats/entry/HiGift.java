/*
 * Describes a gift event with anchor, user and gift details, mapped from snake_case JSON keys by
 * Gson.
 */
package com.calnera.chats.entry;

import com.google.gson.annotations.SerializedName;

public class HiGift {

    @SerializedName("anchor_info")
    public HiAnchor anchorInfo;
    @SerializedName("gift_info")
    public GiftInfo giftInfo;
    @SerializedName("user_info")
    public HiUser userInfo;

    /**
     * Non-static inner class, so each GiftInfo instance is tied to an enclosing HiGift instance.
     */
    public class GiftInfo {
        /** 礼物id */
        public String id;
        /** 礼物名称*/
        public String name;
        /** 礼物图片*/
        public String pic;
        /** gif图片*/
        public String gif;
        /** 发送个数*/
        public int num;
    }
}
