/*
 * Holds a single Room database for the file cloud table, built on the first getInstance call and
 * reached through getCloudDao.
 */
package vr.audio.voicerecorder.cloud.data;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import unnamed.FileCloudDao;

public abstract class CloudDatabase extends RoomDatabase {
    public static volatile CloudDatabase instance;
    public static final ExecutorService executor = Executors.newFixedThreadPool(4);

    public static CloudDatabase getInstance(Context context) {
        // Double-checked locking: the volatile field lets readers skip the lock once the database
        // is set, and the second null check stops two threads from both building it.
        if (instance == null) {
            synchronized (CloudDatabase.class) {
                if (instance == null) {
                    // The application context keeps the database from holding an activity. When
                    // the schema version changes and there is no migration, the tables are dropped
                    // and rebuilt, and stored statuses are lost.
                    instance =
                            Room.databaseBuilder(
                                    context.getApplicationContext(), CloudDatabase.class, "file_cloud_database")
                                    .fallbackToDestructiveMigration()
                                    .build();
                }
            }
        }
        return instance;
    }

    public abstract FileCloudDao getCloudDao();
}
