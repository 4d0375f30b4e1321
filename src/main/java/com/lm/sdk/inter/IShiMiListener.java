/*
 * Receives the play parameters of two start commands as ints, and a success flag for stopping and
 * for acceleration.
 */
package com.lm.sdk.inter;

/** Listens to the strobe (flicker) test commands. */
public interface IShiMiListener {
    void startPlay6Zhou(int colorLight, int ssmc, int ssfz, int ssjj, int sjmc, int sjfz, int zzgs, int js, int sjzz, int fzgs);
    void startPlay3Zhou(int colorLight, int ssmc, int sjmc, int zzgs);
    void stopPlay(boolean success);
    void acceleration(boolean success);
}
