/*
 * Checked exception carrying a HostError; its message is that constant's name.
 */
package org.oblafen.dns66.block.error;

public class HostErrorException extends Exception {
    private final HostError error;

    public HostErrorException(HostError error) {
        super(error.name());
        this.error = error;
    }

    public HostError getError() {
        return error;
    }
}
