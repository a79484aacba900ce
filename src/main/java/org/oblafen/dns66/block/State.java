/*
 * Integer progress codes that SourceModel posts to its LiveData: -1 before any work, then 0 to 4
 * for the load steps.
 */
package org.oblafen.dns66.block;

/**
 * UI state
 */
public abstract class State {
    public static int status_init = -1;
    public static int status_retrieve = 0;
    public static int status_read_source = 1;
    public static int status_download_source = 2;
    public static int status_parse_source = 3;
    public static int status_sync_database = 4;
}
