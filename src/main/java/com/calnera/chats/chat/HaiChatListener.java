package com.calnera.chats.chat;

import android.os.Bundle;

/**
 * 视频对话能力回调接口
 */
public interface HaiChatListener {

    /**
     * 进入房间是否成功
     * ----------
     * result 大于0 成功、小于0 失败
     */
    void onEnterRoom(long result);


    /**
     * 退出房间结果
     * ======
     * result  0：主动调用 exitRoom 退出房间的结果
     * result -1：遭遇严重错误，被踢出房间
     * result -2：整个房间解散
     */
    void onExitRoom(int reason);


    /**
     * 错误监听
     * ========
     * errCode      错误码
     * errMsg       错误信息
     */
    default void onError(int errCode, String errMsg) {
    }


    /**
     * 警告监听
     * ========
     *
     * @param warningCode  警告码
     * @param warningMsg   警告信息
     */
    default void onWarning(int warningCode, String warningMsg) {
    }

    /**
     * 远端用户进入房间
     * ===========
     * userId       用户id
     */
    void onRemoteUserEnterRoom(String userId);


    /**
     * 远端用户离开房间
     * ===========
     * userId       用户id
     * reason      离开原因
     */
    void onRemoteUserLeaveRoom(String userId, int reason);

    /**
     * 某个用户视频状态发生改变
     * ============
     * userId       用户id
     * available    远端画面的显示状态，true：开启；false：关闭；
     */
    void onUserVideoAvailable(String userId, boolean available);


    /**
     * 视频首帧回调（首帧指本地或远程画面的第一帧画面）
     */
    default void onFirstVideoFrame(String userId, int streamType, int width, int height) {
    }

    /**
     * 音视频连接已经中断
     */
    default void onConnectionLost() {
    }

    /**
     * 正在重试连接云端
     */
    default void onTryToReconnect() {
    }

    /**
     * 重试连接云端成功
     */
    default void onConnectionRecovery() {
    }

    /**
     * -
     * kTRTCVideoStreamTypeBig：主画面
     * kTRTCVideoStreamTypeSub：屏幕分享
     */
    void onRemoteVideoStatusUpdated(String userId, int status, int streamType, int reason, Bundle extrainfo);

}
