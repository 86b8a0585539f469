/*
 * Holds one sentence recording as a row of the record database: its user, article and sentence,
 * the recording's file name and length, and its scores. RecordRepository fills it through a
 * builder that sets the user id first and the scoring fields only when a score is saved. The
 * all-arguments constructor sets every field in one call, while the empty one leaves numbers at 0
 * and strings null.
 */
package com.cyvofen.ireading.model.db;

public class RecordTab {

    /**
     * Boxed so a row not yet inserted can have no id; the repository's updates and deletes
     * identify rows by it.
     */
    private Long id;

    /**
     * Set from the resolved user by the builder; repository queries outside read mode filter on
     * it.
     */
    private int userUniqueId;

    private int articleId;

    private int sentenceId;

    /**
     * A bare file name, not a path; the directories are added back when the files are deleted.
     */
    private String recordName;

    private float duration;

    // 评分系统
    private int score;

    /**
     * Integrity, fluency and accuracy are written together with score by withScore; a row never
     * scored keeps 0 in all four.
     */
    private int integrity;

    private int fluency;

    private int accuracy;

    /**
     * Null unless a score has been saved.
     */
    private String scoredFlags;


    /**
     * Argument order matches field order.
     */
    public RecordTab(Long id, int userUniqueId, int articleId, int sentenceId, String recordName, float duration, int score, int integrity, int fluency, int accuracy, String scoredFlags) {
        this.id = id;
        this.userUniqueId = userUniqueId;
        this.articleId = articleId;
        this.sentenceId = sentenceId;
        this.recordName = recordName;
        this.duration = duration;
        this.score = score;
        this.integrity = integrity;
        this.fluency = fluency;
        this.accuracy = accuracy;
        this.scoredFlags = scoredFlags;
    }

    public RecordTab() {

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

    public String getRecordName() {
        return recordName;
    }

    public void setRecordName(String recordName) {
        this.recordName = recordName;
    }

    public float getDuration() {
        return duration;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getIntegrity() {
        return integrity;
    }

    public void setIntegrity(int integrity) {
        this.integrity = integrity;
    }

    public int getFluency() {
        return fluency;
    }

    public void setFluency(int fluency) {
        this.fluency = fluency;
    }

    public int getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(int accuracy) {
        this.accuracy = accuracy;
    }

    public String getScoredFlags() {
        return scoredFlags;
    }

    public void setScoredFlags(String scoredFlags) {
        this.scoredFlags = scoredFlags;
    }

    @Override
    public String toString() {
        return "RecordTab{" +
                "id=" + id +
                ", userUniqueId=" + userUniqueId +
                ", articleId=" + articleId +
                ", sentenceId=" + sentenceId +
                ", recordName='" + recordName + '\'' +
                ", duration=" + duration +
                ", score=" + score +
                ", integrity=" + integrity +
                ", fluency=" + fluency +
                ", accuracy=" + accuracy +
                ", scoredFlags='" + scoredFlags + '\'' +
                '}';
    }

}
