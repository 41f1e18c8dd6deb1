/*
 * Pairs a user id with its authorization value.
 */
package com.calnera.chats.entry;

import com.google.gson.annotations.SerializedName;

public class Register {

    public String uid;
    @SerializedName("authorization")
    public String authorization;

    /**
     * Arguments come authorization first, then uid, the reverse of the field order.
     */
    public Register(String authorization, String uid) {
        this.authorization = authorization;
        this.uid = uid;
    }
}
