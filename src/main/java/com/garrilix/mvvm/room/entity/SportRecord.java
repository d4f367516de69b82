package com.garrilix.mvvm.room.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/** One finished sport session. type: 0 步行, 1 户外跑步, 2 室内跑步, 3 骑行; distance in metres. */
@Entity(tableName = "sport_record")
public class SportRecord {
    @PrimaryKey(autoGenerate = true)
    public long id;
    public int type;
    public double distance;
    /** Seconds. */
    public long duration;
    public double calorie;
    /** Start time, epoch milliseconds. */
    public long startTime;
}
