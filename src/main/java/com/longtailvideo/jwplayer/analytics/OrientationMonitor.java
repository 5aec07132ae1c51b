/*
 * Watches device orientation through a sensor-driven OrientationEventListener and passes the
 * display's landscape flag to a callback only when that flag changes. The listener is enabled in
 * the constructor, so monitoring starts as soon as the object exists.
 */
package com.longtailvideo.jwplayer.analytics;

import android.app.Activity;
import android.content.Context;
import android.hardware.SensorManager;
import android.view.OrientationEventListener;

import com.longtailvideo.jwplayer.util.OrientationUtils;

public final class OrientationMonitor {
    OrientationCallback callback;
    /**
     * Starting at -1 makes the first reading report whenever its flag differs from -1.
     */
    int lastOrientation = -1;
    Context context;
    public OrientationEventListener listener;

    public OrientationMonitor(Context context, OrientationCallback callback) {
        this.context = context;
        this.callback = callback;

        this.listener = new OrientationEventListener(this.context, SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientation) {
                // The sensor angle is ignored; the flag comes from the display rotation, and the
                // context must be an Activity for this cast.
                int rotation = OrientationUtils.getDisplayOrientation((Activity) OrientationMonitor.this.context);
                int currentOrientation = OrientationUtils.getLandscapeFlag(rotation);
                if (currentOrientation != OrientationMonitor.this.lastOrientation) {
                    OrientationMonitor.this.lastOrientation = currentOrientation;
                    OrientationMonitor.this.callback.onOrientation(OrientationMonitor.this.lastOrientation);
                }
            }
        };
        listener.enable();
    }
}
