/*
 * Adds a play callback, typed to VideoModel, to the plain item-click callback.
 */
package com.cybelio.yo_video.listener;

import com.cybelio.yo_video.model.VideoModel;

public interface AdapterVideoActionListener extends AdapterActionListener {
    public void onPlayVideoListener(int position, VideoModel model);
}
