package com.cybelio.yo_video.greendao;

// In the shape of greenDAO 2.1.0 generator output.
/**
 * Entity mapped to table "DBVIDEO_DOWNLOAD". A downloaded video and its local file.
 */
public class DBVideoDownload {

    /**
     * Null until the row is inserted; the DAO then sets it to the SQLite row id.
     */
    private Long id;
    private String title;
    private String thumbnail;
    /**
     * Stored as given; nothing in this class checks that the path exists.
     */
    private String localPath;

    public DBVideoDownload() {
    }

    public DBVideoDownload(Long id) {
        this.id = id;
    }

    public DBVideoDownload(Long id, String title, String thumbnail, String localPath) {
        this.id = id;
        this.title = title;
        this.thumbnail = thumbnail;
        this.localPath = localPath;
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

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

}
