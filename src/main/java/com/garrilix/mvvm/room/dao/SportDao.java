/*
 * A Room access interface for sport sessions: inserting one and listing one type.
 */
package com.garrilix.mvvm.room.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.garrilix.mvvm.room.entity.SportRecord;

import java.util.List;

@Dao
public interface SportDao {
    /**
     * Room returns the new row's generated id.
     */
    @Insert
    long insert(SportRecord record);

    /**
     * Lists the newest sessions first.
     */
    @Query("SELECT * FROM sport_record WHERE type = :type ORDER BY startTime DESC")
    List<SportRecord> queryByType(int type);
}
