/*
 * Enumerates the kinds of source location: URL, file, or unsupported.
 */
package org.oblafen.dns66.block.db.entity;

public enum SourceType {
    URL,

    FILE,

    UNSUPPORTED

}
