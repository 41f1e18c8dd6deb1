/*
 * No-op implementation of HaiChatListener, so callers can subclass it and override only the
 * callbacks they need. onWarning and onFirstVideoFrame are not overridden here and keep the
 * interface's empty defaults.
 */
package com.calnera.chats.chat;

import android.os.Bundle;

public class HaiChatListenerImpl implements HaiChatListener {

    /**
     * result arrives unchanged from the SDK's enter-room callback.
     */
    @Override
    public void onEnterRoom(long result) {

    }

    @Override
    public void onExitRoom(int result) {

    }

    @Override
    public void onError(int errCode, String errMsg) {

    }

    @Override
    public void onRemoteUserEnterRoom(String userId) {

    }

    @Override
    public void onRemoteUserLeaveRoom(String userId, int reason) {

    }

    @Override
    public void onUserVideoAvailable(String userId, boolean available) {

    }

    @Override
    public void onRemoteVideoStatusUpdated(String userId, int status, int streamType, int reason, Bundle extrainfo) {

    }

    @Override
    public void onConnectionLost() {

    }

    @Override
    public void onConnectionRecovery() {

    }

    @Override
    public void onTryToReconnect() {

    }
}
