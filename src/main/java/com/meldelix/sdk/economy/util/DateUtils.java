package com.meldelix.sdk.economy.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateUtils {
    // With and without milliseconds; the zone is "Z" or an offset such as "+02:00".
    private static final String[] ISO8601_PATTERNS = {
        "yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX"
    };

    private DateUtils() {
    }

    /**
     * @return The date an ISO 8601 timestamp names, or null when the text is null or not one.
     */
    public static Date dateFromISO8601(String text) {
        if (text != null) {
            for (String pattern : ISO8601_PATTERNS) {
                try {
                    return new SimpleDateFormat(pattern, Locale.US).parse(text);
                } catch (ParseException e) {
                    // try the next pattern
                }
            }
        }
        return null;
    }
}
