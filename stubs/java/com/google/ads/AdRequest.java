/*
 * Stand-in for the legacy AdMob ad request (com.google.ads.AdRequest): carries nothing.
 */
package com.google.ads;

public class AdRequest {
}
