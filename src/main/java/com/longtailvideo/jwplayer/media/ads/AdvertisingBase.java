package com.longtailvideo.jwplayer.media.ads;

/**
 * The advertising of a player config, played by one client.
 */
public abstract class AdvertisingBase {
    /**
     * The one client that plays every ad of this config.
     */
    private AdSource client;

    protected AdvertisingBase(AdSource client) {
        this.client = client;
    }

    public AdSource getClient() {
        return client;
    }
}
