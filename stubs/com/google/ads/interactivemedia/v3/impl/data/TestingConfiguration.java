/*
 * Stand-in for Google IMA (com.google.ads.interactivemedia.v3.impl.data): the SDK's testing
 * options, named only as the type ImaSdkSettings hands around. It holds no options.
 */
package com.google.ads.interactivemedia.v3.impl.data;

public abstract class TestingConfiguration {
}
