/*
 * Stand-in for Google IMA (com.google.ads.interactivemedia.v3.api): the SDK settings the app
 * hands to ImaSdkFactory.createAdsLoader, shaped as the app implements them.
 */
package com.google.ads.interactivemedia.v3.api;

import com.google.ads.interactivemedia.v3.impl.data.TestingConfiguration;

import java.util.Map;

public interface ImaSdkSettings {

    void setDebugMode(boolean debugMode);

    boolean isDebugMode();

    void setLanguage(String language);

    String getLanguage();

    void setFeatureFlags(Map<String, String> featureFlags);

    Map<String, String> getFeatureFlags();

    void setPlayerType(String playerType);

    String getPlayerType();

    void setPlayerVersion(String playerVersion);

    String getPlayerVersion();

    void setPpid(String ppid);

    String getPpid();

    void setMaxRedirects(int maxRedirects);

    int getMaxRedirects();

    void setSessionId(String sessionId);

    String getSessionId();

    boolean doesRestrictToCustomPlayer();

    void setRestrictToCustomPlayer(boolean doesRestrict);

    boolean getAutoPlayAdBreaks();

    void setAutoPlayAdBreaks(boolean autoPlay);

    void setTestingConfig(TestingConfiguration testingConfiguration);

    TestingConfiguration getTestingConfig();
}
