/*
 * Exposes one shared configuration whose adapter list is built when the class loads and always
 * holds three line adapters in a fixed order.
 */
package org.oblafen.dns66.block;

import java.io.BufferedReader;
import java.util.ArrayList;
import java.util.List;

import org.oblafen.dns66.block.parseline.BlackListAdapter;
import org.oblafen.dns66.block.parseline.EasyListAdapter;
import org.oblafen.dns66.block.parseline.HostListItemAdapter;
import org.oblafen.dns66.block.parseline.MyDnsAdapter;

public class LoaderConfig {

    public static LoaderConfig config = new LoaderConfig();

    public List<HostListItemAdapter> adapters;

    private LoaderConfig() {
        adapters = new ArrayList<>();
        adapters.add(new EasyListAdapter());
        adapters.add(new BlackListAdapter());
        adapters.add(new MyDnsAdapter());
    }

    /**
     * Answers true for every reader and never reads from it, so the stream position is left where
     * it was.
     */
    public boolean isAndroidBlock(BufferedReader reader) {
        return true;
    }
}
