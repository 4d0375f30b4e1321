package com.lm.sdk.activity;

import android.app.Activity;

/**
 * The ECG screen. Placeholder until it is written.
 */
public class ElectrocardiogramActivity extends Activity {
}
