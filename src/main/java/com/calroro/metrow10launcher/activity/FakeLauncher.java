/*
 * Empty activity with no behaviour of its own.
 */
package com.calroro.metrow10launcher.activity;

import android.app.Activity;

public class FakeLauncher extends Activity {
}
