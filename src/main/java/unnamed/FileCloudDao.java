package unnamed;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import vr.audio.voicerecorder.cloud.data.FileCloud;

/**
 * Access to file_cloud_table. pathLocal is the primary key, so inserting a path that is already
 * stored replaces its status.
 */
@Dao
public interface FileCloudDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(FileCloud fileCloud);

    // Null when the path has no row.
    @Query("SELECT status FROM file_cloud_table WHERE pathLocal = ?")
    String getStatus(String path);
}
