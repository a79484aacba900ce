package org.oblafen.dns66.block;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;

import org.oblafen.dns66.block.db.dao.HostListItemDao;
import org.oblafen.dns66.block.db.entity.HostListItem;
import org.oblafen.dns66.block.db.entity.HostsSource;
import org.oblafen.dns66.block.parseline.HostListItemAdapter;

/**
 * Reads one hosts source line by line and stores what the adapters make of it.
 */
public class SourceLoader {
    private final HostsSource source;
    private final ExecutorService executorService;

    public SourceLoader(HostsSource source, ExecutorService executorService) {
        this.source = source;
        this.executorService = executorService;
    }

    /**
     * Each line goes to the adapters in order and the first item one makes is kept; a line that no
     * adapter takes is skipped. The source's entries then replace those it stored before, written
     * on the executor while the caller waits.
     */
    public void parse(BufferedReader reader, HostListItemDao hostListItemDao) {
        List<HostListItem> items = new ArrayList<>();
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                HostListItem item = parseLine(line.trim());
                if (item != null) {
                    items.add(item);
                }
            }
            executorService.submit(() -> hostListItemDao.replaceSource(source.getName(), items)).get();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (InterruptedException | ExecutionException e) {
            throw new IllegalStateException("Could not store " + source.getUrl(), e);
        }
    }

    private HostListItem parseLine(String line) {
        for (HostListItemAdapter adapter : LoaderConfig.config.adapters) {
            HostListItem item = adapter.adapter(line, source);
            if (item != null) {
                return item;
            }
        }
        return null;
    }
}
