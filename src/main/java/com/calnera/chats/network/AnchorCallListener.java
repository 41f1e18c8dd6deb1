/*
 * Gives empty acceptCall and rejectCall bodies, so subclasses only implement the remaining
 * BaseCallListener callbacks.
 */
package com.calnera.chats.network;

public abstract class AnchorCallListener implements BaseCallListener {

    @Override
    public void acceptCall(String roomId, String aid) {
    }

    @Override
    public void rejectCall(String roomId, String aId) {
    }
}
