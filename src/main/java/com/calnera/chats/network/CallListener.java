/*
 * Gives empty dial, cancelCall, give and dialTimeout bodies, so subclasses must still implement
 * acceptCall, rejectCall and onError.
 */
package com.calnera.chats.network;

import com.calnera.chats.entry.HiCall;
import com.calnera.chats.entry.HiGift;

public abstract class CallListener implements BaseCallListener {

    @Override
    public void dial(HiCall call) {
    }

    @Override
    public void cancelCall(String roomId, String aid) {
    }

    @Override
    public void give(HiGift gift) {
    }

    @Override
    public void dialTimeout(String roomId, String aid) {
    }
}
