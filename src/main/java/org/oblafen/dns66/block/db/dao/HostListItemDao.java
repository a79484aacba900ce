package org.oblafen.dns66.block.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Transaction;

import java.util.List;

import org.oblafen.dns66.block.db.entity.HostListItem;

@Dao
public abstract class HostListItemDao {

    /**
     * An allowed entry wins over a blocked one for the same host.
     */
    @Query("SELECT * FROM hosts_lists WHERE host = :host AND enabled = 1 ORDER BY type DESC LIMIT 1")
    public abstract HostListItem getEntry(String host);

    @Query("SELECT * FROM hosts_lists")
    public abstract List<HostListItem> getAll();

    @Query("DELETE FROM hosts_lists WHERE name = :name")
    public abstract void deleteSource(String name);

    @Insert
    public abstract void insert(List<HostListItem> items);

    /**
     * The source's entries stored before give way to the new ones, in one transaction.
     */
    @Transaction
    public void replaceSource(String name, List<HostListItem> items) {
        deleteSource(name);
        insert(items);
    }
}
