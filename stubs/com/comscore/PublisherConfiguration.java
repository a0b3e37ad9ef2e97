/*
 * Stand-in for comScore analytics (com.comscore): one publisher the app reports to.
 */
package com.comscore;

/**
 * Keeps only the publisher ID given to the Builder; if the Builder never sets one, getPublisherId
 * returns null.
 */
public final class PublisherConfiguration {

    private final String publisherId;

    private PublisherConfiguration(Builder builder) {
        publisherId = builder.publisherId;
    }

    public String getPublisherId() {
        return publisherId;
    }

    public static final class Builder {

        private String publisherId;

        public Builder publisherId(String publisherId) {
            this.publisherId = publisherId;
            return this;
        }

        public PublisherConfiguration build() {
            return new PublisherConfiguration(this);
        }
    }
}
