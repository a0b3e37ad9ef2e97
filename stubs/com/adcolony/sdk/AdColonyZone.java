/*
 * Stand-in for the AdColony SDK (com.adcolony.sdk): the ad zone a request went to.
 */
package com.adcolony.sdk;

public final class AdColonyZone {

    private final String zoneId;

    AdColonyZone(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getZoneID() {
        return zoneId;
    }
}
