/*
 * Stand-in for the qiniu short-video SDK's PLComposeItem: one picture of a timeline, with its
 * file path, duration, transition time into the next item and transition type.
 */
package com.qiniu.pili.droid.shortvideo;

public class PLComposeItem {
    private final String filePath;
    private final long durationMs;
    private long transitionTimeMs;
    private final PLTransitionType transitionType;

    public PLComposeItem(String filePath, long durationMs, long transitionTimeMs, PLTransitionType transitionType) {
        this.filePath = filePath;
        this.durationMs = durationMs;
        this.transitionTimeMs = transitionTimeMs;
        this.transitionType = transitionType;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getDurationMs() {
        return durationMs;
    }

    public long getTransitionTimeMs() {
        return transitionTimeMs;
    }

    public void setTransitionTimeMs(long transitionTimeMs) {
        this.transitionTimeMs = transitionTimeMs;
    }

    public PLTransitionType getTransitionType() {
        return transitionType;
    }
}
