package com.cybelio.yo_video.modules.news;

import java.io.Serializable;

/**
 * One news item as the news screen shows it; its detail page lives on the news server.
 */
public class MNewsModel implements Serializable {

    private int id;

    private String title;

    public MNewsModel(int id, String title) {
        this.id = id;
        this.title = title;
    }

    public int getID() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Built at each call, so it follows later changes of serverAddress. For id 7 it is
     * serverAddress + "news/7".
     */
    public String getDetailPath() {
        return MNewsRPC.serverAddress + "news/" + id;
    }
}
