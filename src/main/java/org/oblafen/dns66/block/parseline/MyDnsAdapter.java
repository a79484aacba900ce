/*
 * Extracts the host written just before a /# marker in a line and wraps it in an enabled host
 * entry, blocked or allowed as the source says; lines without such a host give null.
 */
package org.oblafen.dns66.block.parseline;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.oblafen.dns66.block.db.entity.HostListItem;
import org.oblafen.dns66.block.db.entity.HostsSource;
import org.oblafen.dns66.block.db.entity.ListType;

public class MyDnsAdapter implements HostListItemAdapter{

    @Override
    public HostListItem adapter(String line, HostsSource hostsSource) {
        // Captures the host text that directly precedes a "/#" marker
        Matcher hostname = HOSTS_PARSER_PATTERN.matcher(line);
        if (hostname.find()) {
            String host = hostname.group();
            if (!host.isEmpty()) {
                HostListItem item = new HostListItem();
                if (hostsSource.isBlock()) {
                    item.setType(ListType.BLOCKED);
                } else {
                    item.setType(ListType.ALLOWED);
                }
                item.setHost(host);
                item.setEnabled(true);
                item.setName(hostsSource.getName());
                return item;
            }
        }
        return null;
    }


    /**
     * The lookahead keeps /# out of the match, and find takes the first run free of / and #, so
     * a/b.com/# yields b.com.
     */
    private static final String HOSTS_PARSER = "[^/#]+(?=/#)";


    static final Pattern HOSTS_PARSER_PATTERN = Pattern.compile(HOSTS_PARSER);

}
