/*
 * Drives the public call flow end to end under Robolectric. It fills the application's manifest
 * meta-data with an app key, a secret and an SDK name, initialises HaiChatEngine, registers a
 * CallListener and asks creatCallParams for a room in which user1 calls anchor 1001. When the room
 * id arrives, onComplete starts the invitation. The anchor's answer, a dial timeout, an error or a
 * creatCallParams failure each write one sentence into the shared outcome field. The test thread
 * then pumps the main looper until outcome is set or two minutes pass, and prints the result.
 */
package com.calnera.chats.example;

import android.app.Application;
import android.os.Bundle;

import com.calnera.chats.HaiChatEngine;
import com.calnera.chats.entry.AskCallParams;
import com.calnera.chats.network.CallListener;
import com.calnera.chats.repository.ResponeWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Plays the host app under Robolectric: asks for a room, then calls anchor 1001 and prints what
 * comes back. The README says how to run it against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class CallExample {

    /**
     * Written from the listener callbacks and polled by the test thread, so it is volatile and the
     * loop sees the write. Null means nothing has happened yet, and a later callback overwrites an
     * earlier one.
     */
    private volatile String outcome;

    @Test
    public void call() throws InterruptedException {
        // The host app's manifest meta-data.
        Application app = RuntimeEnvironment.getApplication();
        Bundle meta = new Bundle();
        meta.putString("hai_app_key", "exampleKey");
        meta.putString("hai_secret_key", "exampleSecret");
        meta.putString("sdkName", "1.0.0");
        // Set before initSdk so that initialisation picks up these keys.
        app.getApplicationInfo().metaData = meta;

        HaiChatEngine.initSdk(app, true);
        HaiChatEngine.addCallListener(new CallListener() {
            @Override
            public void acceptCall(String roomId, String aId) {
                outcome = "anchor " + aId + " accepted the call in room " + roomId;
            }

            @Override
            public void rejectCall(String roomId, String aId) {
                outcome = "anchor " + aId + " rejected the call in room " + roomId;
            }

            @Override
            public void dialTimeout(String roomId, String aid) {
                outcome = "nobody answered the call in room " + roomId;
            }

            @Override
            public void onError(int code, String message) {
                outcome = "error " + code + ": " + message;
            }
        });
        AskCallParams params = AskCallParams.builder().setAskId("user1").setAnswerId(1001)
                .setAskNickName("Ann").build();
        HaiChatEngine.creatCallParams(params, new ResponeWrapper<String>() {
            @Override
            public void onComplete(String roomId) {
                System.out.println("room: " + roomId + ", calling anchor 1001");
                // Takes no arguments and relies on the room that creatCallParams has just stored,
                // so it is only started from onComplete.
                HaiChatEngine.creatCallInvitation();
            }

            @Override
            public void onFailure(int code, String msg) {
                outcome = "creatCallParams failed: " + code + " " + msg;
            }
        });
        // 120_000 ms is the two-minute limit named in the final message.
        long end = System.currentTimeMillis() + 120_000;
        while (outcome == null && System.currentTimeMillis() < end) {
            // The room id is delivered on the main thread.
            ShadowLooper.idleMainLooper();
            // The 50 ms pause keeps the loop from spinning between looper drains.
            Thread.sleep(50);
        }
        System.out.println("outcome: " + (outcome == null ? "none within two minutes" : outcome));
    }
}
