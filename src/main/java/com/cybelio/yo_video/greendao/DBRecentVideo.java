package com.cybelio.yo_video.greendao;

// In the shape of greenDAO 2.1.0 generator output.
/**
 * Entity mapped to table "DBRECENT_VIDEO". A recently watched video.
 */
public class DBRecentVideo {

    /**
     * Null until the row is inserted; the DAO then sets it to the SQLite row id.
     */
    private Long id;
    private String title;
    private String thumbnail;

    public DBRecentVideo() {
    }

    public DBRecentVideo(Long id) {
        this.id = id;
    }

    public DBRecentVideo(Long id, String title, String thumbnail) {
        this.id = id;
        this.title = title;
        this.thumbnail = thumbnail;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

}
