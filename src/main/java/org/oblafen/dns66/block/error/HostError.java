/*
 * Failure kinds that HostErrorException carries; DOWNLOAD_FAILED is the only one.
 */
package org.oblafen.dns66.block.error;

public enum HostError {
    DOWNLOAD_FAILED
}
