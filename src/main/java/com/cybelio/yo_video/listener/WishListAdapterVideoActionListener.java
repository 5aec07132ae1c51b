/*
 * Adds a play callback for a DBWishListVideo row to the plain item-click callback.
 */
package com.cybelio.yo_video.listener;

import com.cybelio.yo_video.greendao.DBWishListVideo;

public interface WishListAdapterVideoActionListener extends AdapterActionListener{
    public void onPlayVideoListener(int position, DBWishListVideo model);
}
