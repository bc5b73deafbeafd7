/*
 * Stand-in for the mobile ads SDK's LoadAdError: the "no fill" that the stand-in AdView reports.
 */
package com.google.android.gms.ads;

public class LoadAdError {
}
