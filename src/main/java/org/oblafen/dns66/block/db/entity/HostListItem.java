/*
 * Room entity for one row of hosts_lists: a host, whether it is blocked or allowed, whether
 * lookups see it, and the source it came from. The host index serves the dao's getEntry lookup,
 * and the name index serves deleting and replacing one source's rows.
 */
package org.oblafen.dns66.block.db.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * One host read from a hosts source; name is the name of that source.
 */
@Entity(tableName = "hosts_lists", indices = {@Index("host"), @Index("name")})
public class HostListItem {
    // Room assigns the id on insert; a new item leaves it 0, which Room treats as unset.
    @PrimaryKey(autoGenerate = true)
    private long id;

    @NonNull
    private String host = "";

    @NonNull
    private ListType type = ListType.BLOCKED;

    // False by default; the dao's getEntry finds only rows with enabled set.
    private boolean enabled;

    private String name;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    @NonNull
    public String getHost() {
        return host;
    }

    public void setHost(@NonNull String host) {
        this.host = host;
    }

    @NonNull
    public ListType getType() {
        return type;
    }

    public void setType(@NonNull ListType type) {
        this.type = type;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @NonNull
    @Override
    public String toString() {
        return host + " " + type + " (" + name + ")";
    }
}
