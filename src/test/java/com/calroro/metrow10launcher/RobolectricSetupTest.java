package com.calroro.metrow10launcher;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Smoke test: Robolectric starts with the app's manifest and aapt-built resources. */
@RunWith(RobolectricTestRunner.class)
public class RobolectricSetupTest {
  @Test
  public void applicationHasTheAppPackage() {
    assertEquals("com.marwa.launchers.metro", RuntimeEnvironment.getApplication().getPackageName());
  }
}
