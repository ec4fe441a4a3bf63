package com.meldelix.wordtilt.util.constants;

/**
 * Facts fixed at build time.
 */
public final class BuildConstants {

    /** The store this build is published to. */
    public enum Market {
        GOOGLE_PLAY,
        AMAZON
    }

    public static final Market MARKET = Market.GOOGLE_PLAY;

    private BuildConstants() {
    }
}
