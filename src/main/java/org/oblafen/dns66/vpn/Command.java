package org.oblafen.dns66.vpn;

/**
 * What an intent asks of AdVpnService; the ordinal travels as the COMMAND extra.
 */
public enum Command {
    START,

    STOP,

    PAUSE
}
