package com.cybelio.yo_video.greendao;

// In the shape of greenDAO 2.1.0 generator output.
/**
 * Entity mapped to table "DBKEYWORD_SEARCH". A searched keyword.
 */
public class DBKeywordSearch {

    /**
     * Null until the row is inserted; the DAO then sets it to the SQLite row id.
     */
    private Long id;
    private String keyword;

    public DBKeywordSearch() {
    }

    public DBKeywordSearch(Long id) {
        this.id = id;
    }

    public DBKeywordSearch(Long id, String keyword) {
        this.id = id;
        this.keyword = keyword;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

}
