/*
 * Serializable holder for one category record: id, name, icon, image and an int enable field.
 */
package com.cybelio.yo_video.model;

import java.io.Serializable;

public class CategoryJSON implements Serializable {

    public int id;

    public String name;

    public String icon;

    public String image;

    public int enable;

}
