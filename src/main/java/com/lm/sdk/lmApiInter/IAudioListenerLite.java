package com.lm.sdk.lmApiInter;

/** Listens to the audio (ADPCM) commands and the recorded audio as PCM. */
public interface IAudioListenerLite {
    void getControlAudioAdpcmResult(boolean success);
    void pushAudioInformationResult(boolean success);
    void TOUCH_AUDIO_FINISH_XUN_FEI();
    void controlAudioResult(byte[] pcm);
}
