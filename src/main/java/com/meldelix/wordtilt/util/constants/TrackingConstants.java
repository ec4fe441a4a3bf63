package com.meldelix.wordtilt.util.constants;

/**
 * Marker for classes that take part in tracking; it declares no constants the app reads.
 */
public interface TrackingConstants {
}
