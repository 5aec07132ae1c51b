package com.cybelio.yo_video.greendao;

// In the shape of greenDAO 2.1.0 generator output.
/**
 * Entity mapped to table "DBNOTIFICATION". A received notification, as NotificationJSON holds it.
 */
public class DBNotification {

    /**
     * Null until the row is inserted; the DAO then sets it to the SQLite row id.
     */
    private Long id;
    private String title;
    private String content;
    private String message;
    /**
     * A primitive, so it is 0 until set. The STATUS column is NOT NULL and is always written.
     */
    private int status;

    public DBNotification() {
    }

    public DBNotification(Long id) {
        this.id = id;
    }

    public DBNotification(Long id, String title, String content, String message, int status) {
        this.id = id;
        this.title = title;
        this.content = content;
        this.message = message;
        this.status = status;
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}
