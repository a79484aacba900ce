package org.oblafen.dns66.block.db.entity;

/**
 * Whether a host is blocked or allowed; stored as its value.
 */
public enum ListType {
    BLOCKED(0),

    ALLOWED(1);

    private final int value;

    ListType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static ListType fromValue(int value) {
        for (ListType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        throw new IllegalArgumentException("Invalid list type value (" + value + ")");
    }
}
