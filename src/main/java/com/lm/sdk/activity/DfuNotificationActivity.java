package com.lm.sdk.activity;

import android.app.Activity;

/**
 * Opened from the DFU notification. Placeholder until it is written.
 */
public class DfuNotificationActivity extends Activity {
}
