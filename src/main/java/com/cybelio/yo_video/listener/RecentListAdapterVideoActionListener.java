/*
 * Adds a play callback for a DBRecentVideo row to the plain item-click callback.
 */
package com.cybelio.yo_video.listener;

import com.cybelio.yo_video.greendao.DBRecentVideo;

public interface RecentListAdapterVideoActionListener extends AdapterActionListener {
    public void onPlayVideoListener(int position, DBRecentVideo model);
}
