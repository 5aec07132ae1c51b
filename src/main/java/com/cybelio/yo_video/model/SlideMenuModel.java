/*
 * Plain holder for one slide-menu entry, and the only model here that is not Serializable.
 */
package com.cybelio.yo_video.model;

public class SlideMenuModel {

    public String icon;
    public String title;
    public String id;
    public String type;
    public boolean isActived;
}
