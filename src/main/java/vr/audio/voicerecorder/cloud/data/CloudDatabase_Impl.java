/*
 * Implements CloudDatabase for Room: it creates, checks and drops the single file_cloud_table,
 * tracks changes to it and supplies the DAO. createOpenHelper builds a RoomOpenHelper whose
 * delegate creates the table and the master row on first creation, checks the stored columns on
 * open, and forwards lifecycle events to registered callbacks. The DAO is created on first use and
 * shared after that. clearAllTables empties the table off the main thread and then compacts the
 * file.
 */
package vr.audio.voicerecorder.cloud.data;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import unnamed.FileCloudDao;
import unnamed.FileCloudDaoImpl;

public final class CloudDatabase_Impl extends CloudDatabase {
    public volatile FileCloudDao cloudDao;

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // The delegate's 1 is the schema version. The hash strings are passed to RoomOpenHelper,
        // which compares them with the identity stored in the file to tell whether the schema
        // changed.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // pathLocal is the primary key, so each local path has at most one row. status may
                // be null and defaults to CLOUD_UPLOAD_NONE.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `file_cloud_table` (`pathLocal` TEXT NOT NULL, `status` TEXT DEFAULT 'CLOUD_UPLOAD_NONE', PRIMARY KEY(`pathLocal`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '385621730ea881848dfd40af51965bd2')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // This runs during a destructive migration. Callbacks then receive
                // onDestructiveMigration, and RoomOpenHelper creates the tables again through
                // createAllTables.
                _db.execSQL("DROP TABLE IF EXISTS `file_cloud_table`");
                if (CloudDatabase_Impl.this.mCallbacks != null) {
                    int _size = CloudDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((RoomDatabase.Callback) CloudDatabase_Impl.this.mCallbacks.get(_i)).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                if (CloudDatabase_Impl.this.mCallbacks != null) {
                    int _size = CloudDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((RoomDatabase.Callback) CloudDatabase_Impl.this.mCallbacks.get(_i)).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // The database and the invalidation tracker are set before the callbacks run, so a
                // callback's onOpen can already query through this instance.
                CloudDatabase_Impl.this.mDatabase = _db;
                CloudDatabase_Impl.this.internalInitInvalidationTracker(_db);
                if (CloudDatabase_Impl.this.mCallbacks != null) {
                    int _size = CloudDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((RoomDatabase.Callback) CloudDatabase_Impl.this.mCallbacks.get(_i)).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                final HashMap<String, TableInfo.Column> _columnsFileCloudTable = new HashMap<String, TableInfo.Column>(2);
                // Each expected column gives the name, SQL type, not-null flag, primary key
                // position and default value. pathLocal is not null and first in the key, while
                // status is nullable with its quoted default.
                _columnsFileCloudTable.put("pathLocal", new TableInfo.Column("pathLocal", "TEXT", true, 1, null, 1));
                _columnsFileCloudTable.put("status", new TableInfo.Column("status", "TEXT", false, 0, "'CLOUD_UPLOAD_NONE'", 1));
                final HashSet _foreignKeysFileCloudTable = new HashSet(0);
                final HashSet _indicesFileCloudTable = new HashSet(0);
                final TableInfo _infoFileCloudTable = new TableInfo("file_cloud_table", _columnsFileCloudTable, _foreignKeysFileCloudTable, _indicesFileCloudTable);
                // Reads the actual columns from the opened file. Any difference, such as a missing
                // default on status, fails validation with both shapes in the message, and
                // RoomOpenHelper then refuses to open the database.
                final TableInfo _existingFileCloudTable = TableInfo.read(_db, "file_cloud_table");
                if (!_infoFileCloudTable.equals(_existingFileCloudTable)) {
                    return new RoomOpenHelper.ValidationResult(false, "file_cloud_table(vr.audio.voicerecorder.cloud.data.FileCloud).\n"
                            + " Expected:\n" + _infoFileCloudTable + "\n"
                            + " Found:\n" + _existingFileCloudTable);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "385621730ea881848dfd40af51965bd2", "abab3d14bac95a602206a43cdb73ad74");
        // The open callback is attached to a SQLite helper made by the configured factory, under
        // the configured database name.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
        final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // Only file_cloud_table is observed for changes, and there are no shadow or view tables.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "file_cloud_table");
    }

    @Override
    public void clearAllTables() {
        // Throws if called on the main thread.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            // Rows are deleted inside a transaction, and the table itself stays.
            _db.execSQL("DELETE FROM `file_cloud_table`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // The checkpoint folds the write-ahead log back into the main file, and VACUUM then
            // shrinks the file. VACUUM is skipped while a transaction is still open, because
            // SQLite does not allow it inside one.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public FileCloudDao getCloudDao() {
        // Lazy creation with double-checked locking on this instance; the volatile field makes the
        // new DAO visible to other threads.
        if (cloudDao != null) {
            return cloudDao;
        } else {
            synchronized(this) {
                if(cloudDao == null) {
                    cloudDao = new FileCloudDaoImpl(this);
                }
                return cloudDao;
            }
        }
    }

    @Override
    public List getAutoMigrations(Map autoMigrationSpecs) {
        // No automatic migrations are declared, so a version change relies on the destructive
        // fallback set in CloudDatabase.
        return Arrays.asList();
    }

    @Override
    public Set getRequiredAutoMigrationSpecs() {
        return new HashSet();
    }

    @Override
    public Map getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        // Registers the converter list that the DAO reports as required.
        _typeConvertersMap.put(FileCloudDao.class, FileCloudDaoImpl.getRequiredConverters());
        return _typeConvertersMap;
    }
}
