/*
 * Serializable holder for one video link whose url, type, subtitle and length are all strings.
 */
package com.cybelio.yo_video.model;

import java.io.Serializable;

public class VideoLinkJSON implements Serializable {

    public String url;

    public String type;

    public String subtitle;

    public String length;
}
