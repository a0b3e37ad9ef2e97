/*
 * Gson matches type strings to these names exactly; an unknown string becomes null.
 */
package com.garrinix.carbon.seamless.network.model;

/**
 * Kind of an ad in the manifest, written by name in its JSON (e.g. "LB").
 */
public enum AdType {
    MAIA,
    LB,
    MMA,
    MRE,
    INTERSTITIAL,
    CUSTOM
}
