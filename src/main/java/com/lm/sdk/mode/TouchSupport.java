/*
 * Five independent boolean flags, each with a plain getter and setter. Each flag starts false, so
 * a new object reports no touch mode and no feature until it is filled. touchModeSupport does not
 * gate the other four, so code that reads photograph or music must check it separately if that
 * matters.
 */
package com.lm.sdk.mode;

/**
 * Touch modes the ring supports.
 */
public class TouchSupport {
    private boolean touchModeSupport;
    private boolean photograph;
    private boolean shortVideo;
    private boolean music;
    private boolean audio;

    public boolean isTouchModeSupport() {
        return touchModeSupport;
    }

    public void setTouchModeSupport(boolean touchModeSupport) {
        this.touchModeSupport = touchModeSupport;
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

    public boolean isAudio() {
        return audio;
    }

    public void setAudio(boolean audio) {
        this.audio = audio;
    }
}
