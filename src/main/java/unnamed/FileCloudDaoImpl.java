/*
 * Implements FileCloudDao against Room by hand: insert runs the prepared INSERT OR REPLACE inside
 * a transaction, and getStatus reads the status column of the first matching row through a pooled
 * query that it releases, along with the cursor, whatever happens.
 */
package unnamed;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

import vr.audio.voicerecorder.cloud.data.FileCloud;

public final class FileCloudDaoImpl implements FileCloudDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<FileCloud> __insertionAdapterOfFileCloud;

    public FileCloudDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfFileCloud = new EntityInsertionAdapter<FileCloud>(__db) {
            @Override
            public String createQuery() {
                // FileCloud.path is stored in the pathLocal column.
                return "INSERT OR REPLACE INTO `file_cloud_table` (`pathLocal`,`status`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, FileCloud entity) {
                // A null field is bound as SQL NULL instead of being passed to bindString; indexes
                // 1 and 2 follow the column order in createQuery.
                if (entity.path == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, entity.path);
                }
                if (entity.status == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, entity.status);
                }
            }
        };
    }

    @Override
    public void insert(FileCloud fileCloud) {
        // Room refuses this on the main thread; FileCloudRepository calls it from its executor.
        __db.assertNotSuspendingTransaction();
        // The row is committed only if setTransactionSuccessful runs; if insert throws,
        // endTransaction rolls it back.
        __db.beginTransaction();
        try {
            __insertionAdapterOfFileCloud.insert(fileCloud);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public String getStatus(String path) {
        final String _sql = "SELECT status FROM file_cloud_table WHERE pathLocal = ?";
        // The 1 is the number of arguments to bind; the query object comes from a shared pool and
        // is given back by release().
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (path == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, path);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Null both when no row matches and when the stored status itself is NULL.
            if (_cursor.moveToFirst() && !_cursor.isNull(0)) {
                return _cursor.getString(0);
            }
            return null;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Empty: both columns are plain strings, so no type converter is needed.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
