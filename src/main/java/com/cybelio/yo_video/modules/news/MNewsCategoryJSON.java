/*
 * Serializable news category record for Jackson, which binds create_at and update_at to the long
 * fields createAt and updateAt and binds the rest by name.
 */
package com.cybelio.yo_video.modules.news;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class MNewsCategoryJSON implements Serializable {
    public int id;

    public String title;

    public String icon;

    public String thumbnail;

    @JsonProperty(value = "create_at")
    public long createAt;

    @JsonProperty(value = "update_at")
    public long updateAt;
}
