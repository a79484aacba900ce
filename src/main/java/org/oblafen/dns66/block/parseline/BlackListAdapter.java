/*
 * Turns a line that begins with an http or https scheme into an enabled host entry named after its
 * source; other lines give null.
 */
package org.oblafen.dns66.block.parseline;

import org.oblafen.dns66.block.db.entity.HostListItem;
import org.oblafen.dns66.block.db.entity.HostsSource;
import org.oblafen.dns66.block.db.entity.ListType;

public class BlackListAdapter implements HostListItemAdapter {
    @Override
    public HostListItem adapter(String line, HostsSource hostsSource) {
        if (line.startsWith("http://") || line.startsWith("https://")) {
            HostListItem host = new HostListItem();
            host.setHost(line.replace("http://", "").replace("https://", ""));
            if (hostsSource.isBlock()) {
                host.setType(ListType.BLOCKED);
            } else {
                host.setType(ListType.ALLOWED);
            }
            host.setEnabled(true);
            host.setName(hostsSource.getName());
            return host;
        }
        return null;
    }

}
