/*
 * Keeps the watch history in a local SQLite table and publishes it as LiveData. Every write
 * (insert, update, delete, clear) goes to the database and then calls load. load rereads the whole
 * table and publishes a fresh list, so observers see the table as stored rather than an in-memory
 * copy. The constructor loads once so the LiveData holds a list before any write, and the helper
 * is closed when the view model is cleared.
 */
package history;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.List;

/**
 * The watch history, kept in an SQLite table on the device. Entries are listed oldest first.
 */
public class WatchHistoryViewModel extends AndroidViewModel {
    private static final String TABLE = "watch_history";
    private static final String WHERE_ID = "video_id = ?";

    private final SQLiteOpenHelper database;
    private final MutableLiveData<List<Application_Database_Watching_Item>> watchHistory = new MutableLiveData<>();

    public WatchHistoryViewModel(Application application) {
        super(application);
        database = new Database(application);
        load();
    }

    public LiveData<List<Application_Database_Watching_Item>> getWatchHistory() {
        return watchHistory;
    }

    // An entry with the same id is replaced.
    public void insert(Application_Database_Watching_Item item) {
        database.getWritableDatabase().insertWithOnConflict(TABLE, null, toValues(item), SQLiteDatabase.CONFLICT_REPLACE);
        load();
    }

    public void update(Application_Database_Watching_Item item) {
        // Unlike insert, update changes nothing when no row has this id.
        database.getWritableDatabase().update(TABLE, toValues(item), WHERE_ID, new String[]{item.videoId});
        load();
    }

    public void delete(Application_Database_Watching_Item item) {
        database.getWritableDatabase().delete(TABLE, WHERE_ID, new String[]{item.videoId});
        load();
    }

    public void clearHistory() {
        // A null where clause deletes every row.
        database.getWritableDatabase().delete(TABLE, null, null);
        load();
    }

    private static ContentValues toValues(Application_Database_Watching_Item item) {
        ContentValues values = new ContentValues();
        values.put("video_id", item.videoId);
        values.put("title", item.title);
        values.put("image_url", item.imageUrl);
        values.put("progress", item.progress);
        values.put("position", item.position);
        values.put("stream_url", item.streamUrl);
        values.put("video_type", item.videoType);
        values.put("server_type", item.serverType);
        return values;
    }

    private void load() {
        List<Application_Database_Watching_Item> items = new ArrayList<>();
        // Rows come back in rowid order, which follows insertion. A replace through
        // CONFLICT_REPLACE deletes the old row and inserts a new one, so the replaced entry gets a
        // new rowid and normally moves to the end.
        try (Cursor c = database.getReadableDatabase().query(TABLE, null, null, null, null, null, "rowid")) {
            while (c.moveToNext()) {
                // Columns are read by index with a null projection, so this relies on the column
                // order in onCreate matching the constructor's argument order.
                items.add(new Application_Database_Watching_Item(c.getString(0), c.getString(1), c.getString(2),
                        c.getFloat(3), c.getLong(4), c.getString(5), c.getString(6), c.getString(7)));
            }
        }
        // setValue must be called on the main thread, so every method that reaches load is for
        // main-thread callers.
        watchHistory.setValue(items);
    }

    @Override
    protected void onCleared() {
        database.close();
    }

    private static class Database extends SQLiteOpenHelper {

        Database(Context context) {
            // This is version 1; the table is created in onCreate the first time the file is
            // opened.
            super(context, "watch_history.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (video_id TEXT PRIMARY KEY, title TEXT, image_url TEXT, progress REAL,"
                    + " position INTEGER, stream_url TEXT, video_type TEXT, server_type TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
