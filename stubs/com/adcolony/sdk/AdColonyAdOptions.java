/*
 * Stand-in for the AdColony SDK (com.adcolony.sdk): options for an ad request. The app passes
 * none (null), so it holds no options.
 */
package com.adcolony.sdk;

public final class AdColonyAdOptions {
}
