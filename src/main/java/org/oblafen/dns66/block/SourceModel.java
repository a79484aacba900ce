/*
 * Loads host sources into the database and serves per-host lookups from memory.
 * retrieveHostsSources walks the sources, downloading HTTP ones through a lazily built,
 * disk-cached OkHttp client and opening the rest through the content resolver. Either way the
 * reader goes to a SourceLoader that writes entries through the shared DAO. Each step posts a
 * State code to a LiveData so observers can follow progress. getEntry reads from an LRU cache
 * backed by the DAO, which is emptied after every load.
 */
package org.oblafen.dns66.block;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.LruCache;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.oblafen.dns66.App;
import org.oblafen.dns66.api.PublicResource;
import org.oblafen.dns66.block.db.dao.HostListItemDao;
import org.oblafen.dns66.block.db.entity.HostListItem;
import org.oblafen.dns66.block.db.entity.HostsSource;
import org.oblafen.dns66.block.error.HostError;
import org.oblafen.dns66.block.error.HostErrorException;

import schemas.org.jak_linux.dns66.AppDatabase;

import timber.log.Timber;

public class SourceModel {

    /**
     * Cached pool handed to every SourceLoader; its threads all carry the name SourceModel.
     */
    private final ExecutorService executorService = Executors.newCachedThreadPool(r -> new Thread(r, "SourceModel"));
    private final Context context;
    private final HostListItemDao hostListItemDao;
    private final MutableLiveData<Integer> state;
    private final LruCache<String, HostListItem> blockCache;
    /**
     * Upper bound for the HTTP disk cache: 100 * 1024 * 1024 = 104,857,600 bytes, computed in int
     * without overflow and then widened to long.
     */
    private static final long CACHE_SIZE = 100 * 1024 * 1024; // 100 MiB
    private OkHttpClient cachedHttpClient;
    /**
     * Counts getEntry calls since the last miss-rate log and goes back to zero each time it
     * reaches 1000.
     */
    private int requestCount;

    public SourceModel(Context context) {
        this.context = context;
        this.hostListItemDao = AppDatabase.getInstance(context).hostsListItemDao();
        this.state = new MutableLiveData<>(State.status_init);

        // Cache misses are loaded from the database.
        this.blockCache = new LruCache<String, HostListItem>(4 * 1024) {

            // With the default entry size of one, the cache holds up to 4096 hosts. A null from
            // the DAO is not stored, so each lookup of a host absent from the database reaches the
            // DAO again.
            @Override
            protected HostListItem create(@NonNull String key) {
                return hostListItemDao.getEntry(key);
            }
        };
    }

    public HostListItemDao getHostListItemDao() {
        return hostListItemDao;
    }

    public LiveData<Integer> getState() {
        return state;
    }

    private boolean isDeviceOffline() {
        ConnectivityManager systemService = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        if (systemService == null) {
            return false;
        }

        NetworkInfo info = systemService.getActiveNetworkInfo();
        return info == null || !info.isConnectedOrConnecting();
    }

    /**
     * Throws only when the list is non-empty and every source failed. With 3 sources and 1
     * failure, the other two are parsed and the sync step still runs. An empty list throws nothing
     * and goes straight to the sync.
     */
    public void retrieveHostsSources(List<HostsSource> sources) throws HostErrorException {
        setState(State.status_retrieve);

        int total = 0;
        int skipped = 0;
        for (HostsSource item : sources) {
            total++;
            if (HostsSource.isHTTP(item)) {
                try {
                    downloadHostSource(item);
                    // Reached only after a download finishes without an exception, so a failed
                    // HTTP source is never passed to PublicResource.
                    PublicResource.INSTANCE.putHostsSource(item);
                } catch (Exception e) {
                    skipped++;
                    Timber.w(e, "[KUMAMORI VPN APP] Failed to retrieve host source %s.", item.getUrl());
                }
            } else {
                // Non-HTTP URLs are treated as content URIs and read through the application-wide
                // context rather than the one given to the constructor.
                try (InputStream is = App.context.getContentResolver().openInputStream(
                            Uri.parse(item.getUrl()));
                     BufferedReader reader = new BufferedReader(new InputStreamReader(is))) {

                    parseSourceInputStream(item, reader);
                } catch (Exception e) {
                    skipped++;
                    Timber.w(e, "[KUMAMORI VPN APP] Failed to retrieve host source %s.", item.getUrl());
                }
            }
        }
        if (total == skipped && total != 0) {
            throw new HostErrorException(HostError.DOWNLOAD_FAILED);
        }

        syncHostEntries();
    }

    /**
     * Posts the sync state, then empties the lookup cache, so the next getEntry for each host
     * reads from the DAO again.
     */
    public void syncHostEntries() {
        setState(State.status_sync_database);
        // Entries cached before the load may have changed or gone.
        blockCache.evictAll();
    }

    /**
     * Built on first use and reused afterwards, so all downloads share one disk cache of at most
     * CACHE_SIZE bytes under the context's cache directory.
     */
    private OkHttpClient getHttpClient() {
        if (cachedHttpClient == null) {
            cachedHttpClient = new OkHttpClient.Builder()
                    .cache(new Cache(context.getCacheDir(), CACHE_SIZE))
                    .build();
        }
        return cachedHttpClient;
    }

    private Request.Builder getRequestFor(HostsSource source) {
        return new Request.Builder()
                .url(source.getUrl());
    }

    /**
     * A 304 reply leaves the database untouched, and any other status is handed to the parser. A
     * missing body raises a NullPointerException, which is not wrapped here but is caught by
     * retrieveHostsSources.
     */
    private void downloadHostSource(HostsSource source) throws IOException {
        String url = source.getUrl();
        Timber.v("[KUMAMORI VPN APP] Downloading hosts file: %s.", url);

        setState(State.status_download_source, url);
        Request request = getRequestFor(source).build();
        try (Response resp = getHttpClient().newCall(request).execute();
             Reader reader = Objects.requireNonNull(resp.body()).charStream();
             BufferedReader bufferedReader = new BufferedReader(reader)) {
            if (resp.code() == HttpURLConnection.HTTP_NOT_MODIFIED) {
                Timber.d("[KUMAMORI VPN APP] Source %s was not updated since last fetch.",
                        source.getUrl());
            } else {
                parseSourceInputStream(source, bufferedReader);
            }
        } catch (IOException e) {
            throw new IOException("Exception while downloading hosts file from "
                    + url + ".", e);
        }
    }

    private void readSourceFile(HostsSource hostsSource) throws IOException {
        String source = hostsSource.getUrl();
        Uri sourceUri = Uri.parse(source);

        Timber.v("[KUMAMORI VPN APP] Reading hosts source file: %s.", source);

        setState(State.status_read_source, source);
        try (InputStream fis = context.getContentResolver().openInputStream(sourceUri);
             Reader fileReader = new InputStreamReader(fis);
             BufferedReader bufferedReader = new BufferedReader(fileReader)) {
            parseSourceInputStream(hostsSource, bufferedReader);
        } catch (IOException e) {
            throw new IOException("Error while reading hosts file from "
                    + source + ".", e);
        }
    }


    /**
     * A fresh SourceLoader is made for each source but shares this model's executor and DAO.
     * Elapsed time is logged in whole seconds by integer division, so 1,999 ms reports 1s and
     * anything under a second reports 0s.
     */
    @WorkerThread
    private void parseSourceInputStream(HostsSource source, BufferedReader reader) {
        setState(State.status_parse_source);

        long start = System.currentTimeMillis();
        SourceLoader sourceLoader = new SourceLoader(source, executorService);
        sourceLoader.parse(reader, hostListItemDao);
        long end = System.currentTimeMillis();
        Timber.i("[KUMAMORI VPN APP] Parsed " + source.getUrl() +
                " in " + ((end - start) / 1000) + "s");
    }


    /**
     * postValue lets the state be set from worker threads; LiveData may deliver only the latest of
     * several quick posts.
     */
    private void setState(int state, Object... data) {
        this.state.postValue(state);
    }

    /**
     * Every 1000th call logs the miss percentage from the cache's running totals. For example, 250
     * misses and 750 hits log 25.0. The totals are never reset, so the figure covers all lookups
     * so far.
     */
    public HostListItem getEntry(String host) {
        if (++requestCount >= 1000) {
            int hitCount = blockCache.hitCount();
            int missCount = blockCache.missCount();
            Timber.d("[KUMAMORI VPN APP] Host cache miss rate: %s.", 100.0 * missCount / (hitCount + missCount));
            requestCount = 0;
        }
        return blockCache.get(host);
    }

}
