/*
 * Serializable news article record read through Jackson, in which short_description, view,
 * create_at and update_at map to renamed fields, with the view count landing in viewCounter as an
 * int.
 */
package com.cybelio.yo_video.modules.news;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class MNewsJSON implements Serializable {

    public int id;

    public String title;

    public String description;

    @JsonProperty(value = "short_description")
    public String shortDescription;

    public String thumbnail;

    @JsonProperty(value = "view")
    public int viewCounter;

    @JsonProperty(value = "create_at")
    public long createAt;

    @JsonProperty(value = "update_at")
    public long updateAt;
}
