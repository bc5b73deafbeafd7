package com.calroro.metrow10launcher.background;

import android.app.Activity;

/**
 * SKELETON: to be written (issue "Settings").
 */
public class BackgroundSelection extends Activity {
}
