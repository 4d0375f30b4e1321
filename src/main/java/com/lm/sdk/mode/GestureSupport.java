/*
 * Records which gesture features a ring supports as five independent flags, read with is-getters
 * and changed with setters. Every flag starts false, so a feature reads as unsupported until it is
 * set. Nothing ties the four feature flags to gestureModeSupport, so one of them can be true while
 * gestureModeSupport is false.
 */
package com.lm.sdk.mode;

/**
 * Gesture modes the ring supports.
 */
public class GestureSupport {
    private boolean gestureModeSupport;
    private boolean photograph;
    private boolean shortVideo;
    private boolean music;
    private boolean snapFingers;

    public boolean isGestureModeSupport() {
        return gestureModeSupport;
    }

    public void setGestureModeSupport(boolean gestureModeSupport) {
        this.gestureModeSupport = gestureModeSupport;
    }

    public boolean isPhotograph() {
        return photograph;
    }

    public void setPhotograph(boolean photograph) {
        this.photograph = photograph;
    }

    public boolean isShortVideo() {
        return shortVideo;
    }

    public void setShortVideo(boolean shortVideo) {
        this.shortVideo = shortVideo;
    }

    public boolean isMusic() {
        return music;
    }

    public void setMusic(boolean music) {
        this.music = music;
    }

    public boolean isSnapFingers() {
        return snapFingers;
    }

    public void setSnapFingers(boolean snapFingers) {
        this.snapFingers = snapFingers;
    }
}
