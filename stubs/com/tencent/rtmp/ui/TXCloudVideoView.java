/*
 * Stand-in for the video SDK's TXCloudVideoView, the view that a local preview or a remote user's
 * video is drawn in. The real SDK can't run here; this is a plain view that draws nothing.
 */
package com.tencent.rtmp.ui;

import android.content.Context;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {

    public TXCloudVideoView(Context context) {
        super(context);
    }
}
