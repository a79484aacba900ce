/*
 * Shared string constants: the fallback and installed hosts file names, the system hosts path,
 * loopback and placeholder addresses, the local host name and the ownership and permission shell
 * command prefixes.
 */
package org.oblafen.dns66.util;

public class Constants {

    /**
     * Falls back to "\n" when the platform property is unset.
     */
    public static final String LINE_SEPARATOR = System.getProperty("line.separator", "\n");

    public static final String PREFS_NAME = "preferences";

    public static final String DEFAULT_HOSTS_FILENAME = "default_hosts";

    public static final String HOSTS_FILENAME = "hosts";

    public static final String ANDROID_SYSTEM_ETC_HOSTS = "/system/etc/hosts";

    public static final String BOGUS_IPV4 = "0.0.0.0";

    public static final String LOCALHOST_IPV4 = "127.0.0.1";

    public static final String LOCALHOST_IPV6 = "::1";

    public static final String LOCALHOST_HOSTNAME = "localhost";

    public static final String COMMAND_CHOWN = "chown 0:0";

    public static final String COMMAND_CHMOD_644 = "chmod 644";

}
