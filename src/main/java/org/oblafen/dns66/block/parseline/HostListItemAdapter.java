/*
 * Contract for turning one text line of a hosts source into a host entry.
 */
package org.oblafen.dns66.block.parseline;

import org.oblafen.dns66.block.db.entity.HostListItem;
import org.oblafen.dns66.block.db.entity.HostsSource;

public interface HostListItemAdapter {


    HostListItem adapter(String line, HostsSource hostsSource);


}
