/*
 * Stand-in for comScore analytics (com.comscore): the publishers (clients) the app reports to.
 */
package com.comscore;

import java.util.ArrayList;
import java.util.List;

public final class Configuration {

    private final List<PublisherConfiguration> publisherConfigurations = new ArrayList<>();

    Configuration() {
    }

    public void addClient(PublisherConfiguration publisherConfiguration) {
        publisherConfigurations.add(publisherConfiguration);
    }

    public List<PublisherConfiguration> getPublisherConfigurations() {
        return publisherConfigurations;
    }
}
