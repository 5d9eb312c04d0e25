/*
 * Opens the SQLite file alarmclock.db and owns the schema of its single alarm table, with one row
 * per alarm. The framework calls onCreate on first open and onUpgrade when the stored version is
 * below DATABASE_VERSION; upgrading drops the table and builds it again, so rows saved under an
 * older version are gone.
 */
package com.example.insai.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AlarmDBHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "alarmclock.db";
    public static final int DATABASE_VERSION = 2;

    public static final String CREATE_TABLE_SQL =
            "CREATE TABLE alarm (" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "name TEXT," +
                    "hour INTEGER," +
                    "minute INTEGER," +
                    "days TEXT," +
                    "tone TEXT," +
                    "enable BOOLEAN)";

    public static final String DROP_TABLE_SQL ="DROP TABLE IF EXISTS " + "alarm";

    public AlarmDBHelper(Context context){
        super(context,DATABASE_NAME,null,DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db){
        db.execSQL(CREATE_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db,int oldVersion,int newVersion){
        db.execSQL(DROP_TABLE_SQL);
        onCreate(db);
    }
}
