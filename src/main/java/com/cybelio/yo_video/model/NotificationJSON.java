/*
 * Serializable notification record with id, title, content, message and an int status.
 */
package com.cybelio.yo_video.model;

import java.io.Serializable;

public class NotificationJSON implements Serializable {

    public long id;

    public String title;

    public String content;

    public String message;

    public int status;


}
