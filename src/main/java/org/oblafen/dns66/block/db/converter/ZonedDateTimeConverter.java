/*
 * Converts ZonedDateTime to and from whole epoch seconds, null to null; values read back always
 * come out in UTC with no nanoseconds.
 */
package org.oblafen.dns66.block.db.converter;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;

public final class ZonedDateTimeConverter {

    private ZonedDateTimeConverter() {
    }

    public static ZonedDateTime fromTimestamp(Long value) {
        return value == null ? null :
                ZonedDateTime.of(LocalDateTime.ofEpochSecond(value, 0, ZoneOffset.UTC), ZoneOffset.UTC);
    }

    public static Long toTimestamp(ZonedDateTime zonedDateTime) {
        // Fractional seconds are dropped, and the offset counts: 01:00 at +01:00 gives 0.
        return zonedDateTime == null ? null : zonedDateTime.toEpochSecond();
    }
}
