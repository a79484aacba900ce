/*
 * Room database holding the hosts_lists table. getInstance opens it once per process, and
 * hostsListItemDao gives access to its rows.
 */
package schemas.org.jak_linux.dns66;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

import org.oblafen.dns66.block.db.converter.ListTypeConverter;
import org.oblafen.dns66.block.db.dao.HostListItemDao;
import org.oblafen.dns66.block.db.entity.HostListItem;

/**
 * Version 1 with no migrations given; the schema is not exported to a file.
 */
@Database(entities = {HostListItem.class}, version = 1, exportSchema = false)
@TypeConverters(ListTypeConverter.class)
public abstract class AppDatabase extends RoomDatabase {
    private static AppDatabase instance;

    // synchronized so first calls on several threads build just one instance; the application
    // context keeps the database from holding on to an activity.
    public static synchronized AppDatabase getInstance(Context context) {
        if (instance == null) {
            instance = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class,
                    "app.db").build();
        }
        return instance;
    }

    public abstract HostListItemDao hostsListItemDao();
}
