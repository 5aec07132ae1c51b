/*
 * Adds a long-press callback, typed to DBVideoDownload, to the plain item-click callback.
 */
package com.cybelio.yo_video.listener;

import com.cybelio.yo_video.greendao.DBVideoDownload;

public interface AdapterDownloadActionListener extends AdapterActionListener {
    public void onItemLongClickListener(int position, DBVideoDownload model);
}
