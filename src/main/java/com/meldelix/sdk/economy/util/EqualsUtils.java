package com.meldelix.sdk.economy.util;

public final class EqualsUtils {
    private EqualsUtils() {
    }

    /**
     * @return Whether both objects are null or equal.
     */
    public static boolean areEqual(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }
}
