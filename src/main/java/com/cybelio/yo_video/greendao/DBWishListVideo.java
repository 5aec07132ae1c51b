package com.cybelio.yo_video.greendao;

// In the shape of greenDAO 2.1.0 generator output.
/**
 * Entity mapped to table "DBWISH_LIST_VIDEO". A video on the wish list.
 */
public class DBWishListVideo {

    /**
     * Null until the row is inserted; the DAO then sets it to the SQLite row id.
     */
    private Long id;
    private String title;
    private String thumbnail;

    public DBWishListVideo() {
    }

    public DBWishListVideo(Long id) {
        this.id = id;
    }

    public DBWishListVideo(Long id, String title, String thumbnail) {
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
