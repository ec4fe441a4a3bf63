package com.meldelix.sdk.economy.util;

public final class HashCodeUtils {
    private static final int ODD_PRIME = 37;

    private HashCodeUtils() {
    }

    /**
     * @return The seed combined with the object's hash code (0 for null).
     */
    public static int hash(int seed, Object object) {
        return ODD_PRIME * seed + (object == null ? 0 : object.hashCode());
    }
}
