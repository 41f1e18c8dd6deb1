package com.calnera.chats.entry;

/**
 * 声音播放设备
 */
public enum HaiAudioRoute {
    /**
     * 扬声器
     */
    AudioRouteSpeakerphone,
    /**
     * 听筒
     */
    AudioRouteEarpiece
}
