/*
 * Callbacks for call signalling events: dialing, accept, reject, cancel, gifts, dial timeout and
 * errors. CallListener and AnchorCallListener each give empty bodies for a subset, leaving the
 * rest to subclasses.
 */
package com.calnera.chats.network;

import com.calnera.chats.entry.HiCall;
import com.calnera.chats.entry.HiGift;

/**
 * 接口
 */
public interface BaseCallListener {


    void dial(HiCall call);

    void acceptCall(String roomId, String aId);

    void rejectCall(String roomId, String aId);

    void cancelCall(String roomId, String aid);

    void give(HiGift gift);

    /**
     * 拨号超时
     */
    void dialTimeout(String roomId, String aid);

    /**
     * 通信出错
     */
    void onError(int code, String message);
}
