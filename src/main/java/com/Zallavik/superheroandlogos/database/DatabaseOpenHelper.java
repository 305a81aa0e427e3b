/*
 * Opens the bundled asset database colorbook5.db at version 1 for DatabaseAccess, through
 * SQLiteAssetHelper, which copies it from assets on first use.
 */
package com.Zallavik.superheroandlogos.database;

import android.content.Context;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

class DatabaseOpenHelper extends SQLiteAssetHelper {
    private static final String DATABASE_NAME = "colorbook5.db";
    private static final int DATABASE_VERSION = 1;

    DatabaseOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
}
