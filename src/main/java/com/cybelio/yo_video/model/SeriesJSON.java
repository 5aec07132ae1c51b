/*
 * Serializable series record in which Jackson @JsonProperty binds short_description to shortDesc,
 * while the other fields bind by their own names.
 */
package com.cybelio.yo_video.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class SeriesJSON implements Serializable {

    @JsonProperty("id")
    public int id;

    public String title;

    @JsonProperty("short_description")
    public String shortDesc;

    public String thumbnail;

    public int completed;

}
