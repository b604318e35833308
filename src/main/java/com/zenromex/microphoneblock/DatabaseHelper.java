/*
 * Opens the app's SQLite database at schema version 3 with two tables. One holds a row per check
 * date recording whether the microphone was blocked; the other holds a row per date and
 * application id.
 */
package com.zenromex.microphoneblock;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context) {

        super (context, "microphoneBlock", null, 3);

    }

    @Override
    public final void close () {
        super.close();
    }

    @Override
    public final void onCreate( SQLiteDatabase db ) {
        // ON CONFLICT REPLACE makes an insert with an existing unique key overwrite the old row
        // instead of failing.
        db.execSQL("CREATE TABLE checkMicrophoneTable (_id integer primary key autoincrement, date, wasMicrophoneBlocked, typeOfBlock, param1, param2, UNIQUE (date) ON CONFLICT REPLACE);");
        db.execSQL("CREATE TABLE runningAppsTable (_id integer primary key autoincrement, date, application_id, application_name, hasInternet, param1, param2, UNIQUE (date, application_id) ON CONFLICT REPLACE);");
    }


    @Override
    public final void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onUpgrade(db, oldVersion, newVersion);
    }

    @Override
    public final void onUpgrade( SQLiteDatabase db, int oldVersion, int newVersion ) {
        // Only the step from 2 to 3 keeps data, by adding the second table. Every other version
        // pair, including downgrades routed here, drops both tables and recreates them empty.
        if ((newVersion==3) && (oldVersion==2)) {
            db.execSQL("CREATE TABLE runningAppsTable (_id integer primary key autoincrement, date, application_id, application_name, hasInternet, param1, param2, UNIQUE (date, application_id) ON CONFLICT REPLACE);");
        } else {
            db.execSQL("DROP TABLE IF EXISTS checkMicrophoneTable");
            db.execSQL("DROP TABLE IF EXISTS runningAppsTable");
            onCreate(db);
        }
    }

}
