/*
 * Checks how HaiChatEngine drives the TRTC video SDK, whose TRTCCloud here exposes the values it
 * was given (params, scene, views, frames, device settings) for assertions. setUp initialises the
 * SDK, creates call params for user "video" calling anchor 9 so that NetworkFuser holds the room
 * values, and registers a HaiChatListenerImpl that logs each callback as a string in events. The
 * tests enter the room either with a local preview view or with custom capture. They then check
 * the join parameters, how events are forwarded, how frames are submitted, the in-call controls,
 * and the exit and release sequence.
 */
package com.calnera.chats;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;

import com.calnera.chats.chat.HaiChatListenerImpl;
import com.calnera.chats.entry.HaiAudioRoute;
import com.calnera.chats.repository.NetworkFuser;
import com.tencent.liteav.device.TXDeviceManager.TXAudioRoute;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The video room, on the video SDK stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VideoRoomTest {

    private final List<String> events = new ArrayList<>();
    private Application app;
    private TXCloudVideoView view;

    @Before
    public void setUp() throws Exception {
        app = Support.initSdk();
        view = new TXCloudVideoView(app);
        // Must run before enterRoom, because the join parameters are read from the values this
        // call stores on NetworkFuser.
        Support.creatCallParams(Support.ask("video", 9));
        HaiChatEngine.addVideoRoomListener(new HaiChatListenerImpl() {
            @Override
            public void onEnterRoom(long result) {
                // Only the sign of result is recorded, so a successful entry logs "enter true".
                events.add("enter " + (result > 0));
            }

            @Override
            public void onExitRoom(int reason) {
                events.add("exit " + reason);
            }

            @Override
            public void onError(int errCode, String errMsg) {
                events.add("error " + errCode + " " + errMsg);
            }

            @Override
            public void onRemoteUserEnterRoom(String userId) {
                events.add("remote " + userId);
            }

            @Override
            public void onUserVideoAvailable(String userId, boolean available) {
                events.add("video " + userId + " " + available);
            }

            @Override
            public void onRemoteVideoStatusUpdated(String userId, int status, int streamType, int reason, Bundle extrainfo) {
                events.add("status " + userId + " status=" + status + " streamType=" + streamType + " reason=" + reason);
            }
        });
    }

    @Test
    public void previewRoomJoinsWithTheCallValuesAndReportsEvents() {
        // Entering with a view selects camera preview, with the front camera and the video-call
        // scene.
        HaiChatEngine.enterRoom(view);
        TRTCCloud cloud = TRTCCloud.sharedInstance(app);
        NetworkFuser fuser = NetworkFuser.getInstance();
        TRTCCloudDef.TRTCParams params = cloud.params;
        // The join parameters map the call values one to one: aid to sdkAppId, sign to userSig,
        // room id to strRoomId, private map to privateMapKey and user session id to userId.
        assertEquals(fuser.getAid(), params.sdkAppId);
        assertEquals(fuser.getSign(), params.userSig);
        assertEquals(fuser.getRoomId(), params.strRoomId);
        assertEquals(fuser.getPrivateMap(), params.privateMapKey);
        assertEquals(fuser.getUserSessionId(), params.userId);
        assertEquals(TRTCCloudDef.TRTC_APP_SCENE_VIDEOCALL, cloud.scene);
        assertEquals(TRTCCloudDef.TRTC_AUDIO_QUALITY_SPEECH, cloud.audioQuality);
        assertSame(view, cloud.localView);
        assertTrue(cloud.previewFrontCamera);

        TRTCCloudListener sdk = cloud.listener;
        // The test calls the registered SDK listener directly to play the SDK's callbacks.
        sdk.onRemoteUserEnterRoom("anchor");
        sdk.onUserVideoAvailable("anchor", true);
        // Called with (1, 2, 3), the app's listener receives status 2 and streamType 1, as the
        // expected string below records.
        sdk.onRemoteVideoStatusUpdated("anchor", 1, 2, 3, null);
        sdk.onError(-1, "bad", null);
        // Code -1 is forwarded as onError, while -3301 is reported as onExitRoom(-3301) instead.
        sdk.onError(-3301, "gone", null);
        assertEquals(List.of("enter true", "remote anchor", "video anchor true",
                "status anchor status=2 streamType=1 reason=3", "error -1 bad", "exit -3301"), events);

        // On exit the room is left, the audio quality reads -1 and the local view is cleared
        // before the SDK confirms.
        HaiChatEngine.exitRoom();
        assertFalse(cloud.inRoom);
        assertEquals(-1, cloud.audioQuality);
        assertNull(cloud.localView);
        // The SDK ends the exit later, with onExitRoom(0); only then is its instance released.
        ShadowLooper.idleMainLooper();
        assertEquals("exit 0", events.get(events.size() - 1));
        // After release, sharedInstance returns a new TRTCCloud.
        assertNotSame(cloud, TRTCCloud.sharedInstance(app));
    }

    @Test
    public void customCaptureRoomSendsTheFramesGiven() {
        // Entering without a view selects custom capture on the big stream, with audio routed to
        // the earpiece.
        HaiChatEngine.enterRoom();
        TRTCCloud cloud = TRTCCloud.sharedInstance(app);
        assertEquals(List.of("enter true"), events);
        assertEquals(Boolean.TRUE, cloud.customCapture.get(TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG));
        assertEquals(TXAudioRoute.TXAudioRouteEarpiece, cloud.deviceManager.audioRoute);
        assertEquals(TRTCCloudDef.TRTC_AUDIO_QUALITY_SPEECH, cloud.audioQuality);

        byte[] data = {1, 2, 3};
        // The instance overload takes the pixel format, the bytes, the size and the timestamp, and
        // sends them as a byte-array frame.
        new HaiChatEngine().onFrameAvailable(7, data, 640, 480, 99L);
        TRTCCloudDef.TRTCVideoFrame frame = cloud.lastFrame;
        assertArrayEquals(data, frame.data);
        assertEquals(7, frame.pixelFormat);
        assertEquals(TRTCCloudDef.TRTC_VIDEO_BUFFER_TYPE_BYTE_ARRAY, frame.bufferType);
        assertEquals(640, frame.width);
        assertEquals(480, frame.height);
        assertEquals(99L, frame.timestamp);

        // The static overload takes a texture id (5 here) and always sends a Texture_2D texture
        // frame.
        HaiChatEngine.onFrameAvailable(null, 5, 320, 240, 100L);
        frame = cloud.lastFrame;
        assertEquals(5, frame.texture.textureId);
        assertEquals(TRTCCloudDef.TRTC_VIDEO_PIXEL_FORMAT_Texture_2D, frame.pixelFormat);
        assertEquals(TRTCCloudDef.TRTC_VIDEO_BUFFER_TYPE_TEXTURE, frame.bufferType);
        assertEquals(320, frame.width);
        // Both kinds of frame go to the big stream type.
        assertEquals(TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, cloud.frameStreamType);
        HaiChatEngine.exitRoom();
    }

    @Test
    public void inCallControlsReachTheSdk() {
        HaiChatEngine.enterRoom(view);
        TRTCCloud cloud = TRTCCloud.sharedInstance(app);
        // switchAudio toggles the microphone mute, and audioStatus reads true while muted.
        // videoStatus stays false while the preview is shown.
        HaiChatEngine.switchAudio();
        assertTrue(HaiChatEngine.audioStatus());
        assertFalse(HaiChatEngine.videoStatus());
        assertTrue(cloud.audioMuted);
        HaiChatEngine.switchAudio();
        assertFalse(cloud.audioMuted);

        // The front camera is the default, and switchCamera flips both the engine's flag and the
        // device manager.
        assertTrue(HaiChatEngine.ismIsFrontCamera());
        HaiChatEngine.switchCamera();
        assertFalse(HaiChatEngine.ismIsFrontCamera());
        assertFalse(cloud.deviceManager.frontCamera);

        new HaiChatEngine().setAudioRouter(HaiAudioRoute.AudioRouteEarpiece);
        assertEquals(TXAudioRoute.TXAudioRouteEarpiece, cloud.deviceManager.audioRoute);

        // Turning the preview off removes the local view and makes videoStatus true, and turning
        // it back on reattaches the same view.
        HaiChatEngine.localPreviewSwitch(false, view);
        assertNull(cloud.localView);
        assertTrue(HaiChatEngine.videoStatus());
        HaiChatEngine.localPreviewSwitch(true, view);
        assertSame(view, cloud.localView);
        assertFalse(HaiChatEngine.videoStatus());

        TXCloudVideoView remote = new TXCloudVideoView(app);
        // Showing a remote view attaches it for that user and switches audio to the speakerphone,
        // and passing false detaches it again.
        HaiChatEngine.refreshRemoteVideoView("anchor", remote, true);
        assertSame(remote, cloud.remoteViews.get("anchor"));
        assertEquals(TXAudioRoute.TXAudioRouteSpeakerphone, cloud.deviceManager.audioRoute);
        HaiChatEngine.refreshRemoteVideoView("anchor", remote, false);
        assertFalse(cloud.remoteViews.containsKey("anchor"));
        HaiChatEngine.exitRoom();
    }
}
