/*
 * Serializable counters for the views, likes, shares and downloads of a video, all held as longs.
 */
package com.cybelio.yo_video.model;

import java.io.Serializable;

public class VideoStatsJSON implements Serializable {

    public long views;

    public long likes;

    public long shares;

    public long downloads;
}
