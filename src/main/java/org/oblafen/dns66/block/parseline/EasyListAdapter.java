package org.oblafen.dns66.block.parseline;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.oblafen.dns66.block.db.entity.HostListItem;
import org.oblafen.dns66.block.db.entity.HostsSource;
import org.oblafen.dns66.block.db.entity.ListType;

public class EasyListAdapter implements HostListItemAdapter {
    // This will not work for everything but it captures the common cases of domain restriction
    @Override
    public HostListItem adapter(String line, HostsSource hostsSource) {
        // Lines of the format ||xyz.com^*&someparametered&*&andotherparam= produce a Matcher matching xyz.com
        // Lines of the format ^xyz.com^ produce a Matcher matching xyz.com
        Matcher hostname = HOSTS_PARSER_PATTERN.matcher(line);
        // Only the first match is used. A line with neither || nor ^ yields null.
        if (hostname.find()) {
            String host = hostname.group();
            // Only an exact lowercase "localhost" is rejected, so it is never blocked or allowed
            // through this adapter.
            if (!"localhost".equals(host) && !host.isEmpty()) {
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
     * Takes the first run of characters other than | or ^ that follows || or ^. Example:
     * "||a.test^$x" gives "a.test".
     */
    private static final String HOSTS_PARSER = "(?<=\\|\\||\\^)[^|^]+";
    static final Pattern HOSTS_PARSER_PATTERN = Pattern.compile(HOSTS_PARSER);
}
