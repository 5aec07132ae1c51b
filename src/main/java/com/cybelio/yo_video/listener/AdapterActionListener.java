/*
 * Callback for a tap on a list item, given its position and model object.
 */
package com.cybelio.yo_video.listener;

public interface AdapterActionListener {
    public void onItemClickListener(int position, Object model);
}
