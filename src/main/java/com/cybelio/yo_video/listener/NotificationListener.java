/*
 * Callback for a newly inserted DBNotification and for a change in the notification count.
 */
package com.cybelio.yo_video.listener;

import com.cybelio.yo_video.greendao.DBNotification;

public interface NotificationListener {
    void onNotificationInserted(DBNotification response);

    void onNotificationSizeChanged(int size);
}
