/*
 * Music services, each with a display name and a store link. OTHER has a null link and APPLE_MUSIC
 * has an empty one, so getMarketUrl can return either null or an empty string.
 */
package uk.co.valroro.model;

public enum MusicService {
    OTHER("Other", null), SPOTIFY("Spotify", "market://details?id=com.spotify.music"), APPLE_MUSIC("Apple Music", "");


    private final String name;
    private final String marketUrl;

    MusicService(String name, String marketUrl) {
        this.name = name;
        this.marketUrl = marketUrl;
    }

    public String getMarketUrl() {
        return marketUrl;
    }

    public String getName() {
        return name;
    }
}
