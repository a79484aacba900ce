/*
 * Value object for one hosts list: where it is read from, a display name, a version number, and
 * whether its entries block or allow. Equality and hashing cover all four fields, and isHTTP
 * classifies a source by its URL prefix.
 */
package org.oblafen.dns66.block.db.entity;

import com.google.common.base.Objects;

public class HostsSource {
    public static final int USER_SOURCE_ID = 1;

    public static final String USER_SOURCE_URL = "content://org.adblock/user/hosts";

    /**
     * URL of the hosts file. This can start with {@code file://} to read from a file on the device.
     */
    private String url;

    private String name;

    private int version;

    private boolean isBlock;

    public HostsSource(String name, String url, int version, boolean isBlock) {
        this.name = name;
        this.url = url;
        this.version = version;
        this.isBlock = isBlock;
    }

    /**
     * Leaves url and name null, version 0 and isBlock false until the setters run.
     */
    public HostsSource() {
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setBlock(boolean aBlock) {
        isBlock = aBlock;
    }

    public boolean isBlock() {
        return isBlock;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        HostsSource that = (HostsSource) o;
        return version == that.version &&
                isBlock == that.isBlock &&
                Objects.equal(url, that.url) &&
                Objects.equal(name, that.name);
    }

    @Override
    public int hashCode() {
        // Uses the same four fields as equals, so equal sources hash alike and can serve as map or
        // set keys.
        return Objects.hashCode(url, name, version, isBlock);
    }

    public static boolean isHTTP(HostsSource hostsSource) {
        return !hostsSource.getUrl().startsWith("file://");
    }
}
