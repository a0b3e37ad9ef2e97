/*
 * Stand-in for Google IMA (com.google.ads.interactivemedia.v3.api): one served video ad and the
 * ad systems that delivered it.
 */
package com.google.ads.interactivemedia.v3.api;

public interface Ad {

    String[] getAdWrapperSystems();

    String getAdSystem();
}
