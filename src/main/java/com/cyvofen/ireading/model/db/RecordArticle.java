/*
 * Plain data holder for a reading record of one article: a user, article and sentence, a state and
 * progress value, a timestamp and a raw byte payload. It is stored through RecordArticleTabDao,
 * which DaoSession registers for this class.
 */
package com.cyvofen.ireading.model.db;

public class RecordArticle {
    private Long id;
    private int userUniqueId;
    private int articleId;
    private int sentenceId;
    private int state;
    private int progress;
    private long timestamp;
    /**
     * The array is stored and returned by reference, so changes a caller makes to it also change
     * this object.
     */
    private byte[] payload;

    /**
     * All values are assigned directly, including the payload array, which is not copied.
     */
    public RecordArticle(Long id, int userUniqueId, int articleId, int sentenceId, int state, int progress, long timestamp, byte[] payload) {
        this.id = id;
        this.userUniqueId = userUniqueId;
        this.articleId = articleId;
        this.sentenceId = sentenceId;
        this.state = state;
        this.progress = progress;
        this.timestamp = timestamp;
        this.payload = payload;
    }

    /**
     * Leaves the id and payload null and every number 0 until the setters run.
     */
    public RecordArticle() {

    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getUserUniqueId() {
        return userUniqueId;
    }

    public void setUserUniqueId(int userUniqueId) {
        this.userUniqueId = userUniqueId;
    }

    public int getArticleId() {
        return articleId;
    }

    public void setArticleId(int articleId) {
        this.articleId = articleId;
    }

    public int getSentenceId() {
        return sentenceId;
    }

    public void setSentenceId(int sentenceId) {
        this.sentenceId = sentenceId;
    }

    public byte[] getPayload() {
        return payload;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
