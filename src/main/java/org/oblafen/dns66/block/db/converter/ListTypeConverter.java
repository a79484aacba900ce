/*
 * Room type converter pair that stores a ListType as its integer value and rebuilds it on read,
 * passing null through unchanged in both directions.
 */
package org.oblafen.dns66.block.db.converter;

import androidx.room.TypeConverter;

import org.oblafen.dns66.block.db.entity.ListType;

/**
 * @noinspection unused
 */
public final class ListTypeConverter {
    private ListTypeConverter() {
    }

    @TypeConverter
    public static ListType fromValue(Integer value) {
        return value == null ? null : ListType.fromValue(value);
    }

    @TypeConverter
    public static Integer typeToValue(ListType type) {
        return type == null ? null : type.getValue();
    }
}
