/*
 * Lazily opens one shared SQLCipher database file named sqlite.db on external storage;
 * synchronized so concurrent first calls open it only once.
 */
package com.zenlenix.lk.ahibernate.util;

import android.os.Environment;

import net.sqlcipher.database.SQLiteDatabase;

public class DButil {

    public static SQLiteDatabase db;
    public static synchronized SQLiteDatabase sqLiteDatabase() {
        if (db == null) {
            db = SQLiteDatabase.openOrCreateDatabase(Environment.getExternalStorageDirectory()
                    + "/sqlite.db", "000000", null);
        }
        return db;
    }
}
