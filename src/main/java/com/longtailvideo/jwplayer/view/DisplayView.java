package com.longtailvideo.jwplayer.view;

import android.content.Context;
import android.view.SurfaceView;

/**
 * The surface the native player renders video into. PlayerLoader binds it to the active player.
 */
public final class DisplayView extends SurfaceView {

    public DisplayView(Context context) {
        super(context);
    }
}
