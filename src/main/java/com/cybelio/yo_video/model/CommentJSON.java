/*
 * Serializable comment record whose snake_case JSON keys map to camelCase fields through Gson
 * @SerializedName, and whose author arrives as a nested CustomerModel.
 */
package com.cybelio.yo_video.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CommentJSON implements Serializable {
    public int id;

    @SerializedName("video_id")
    public long videoId;

    @SerializedName("user")
    public CustomerModel user;

    @SerializedName("comment_text")
    public String commentText;

    @SerializedName("create_at")
    public long createAt;
}
