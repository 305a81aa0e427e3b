/*
 * Gives access to a favourites table, fav_data, in a SQLite database that ships as an app asset,
 * through one shared instance. Callers get the instance and call open() before any insert, query
 * or delete, then call close() when done. Every data method works on the db handle that open()
 * stores. The two queries each read every row and return a single column as a list of strings.
 */
package com.Zallavik.superheroandlogos.database;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.Zallavik.superheroandlogos.model.FavModel;

import java.util.ArrayList;
import java.util.List;

public class DatabaseAccess {
    /**
     * Created once in the constructor; db stays null until open() runs.
     */
    private SQLiteOpenHelper openHelper;
    private SQLiteDatabase db;
    /**
     * Created lazily on the first getInstance call. Later calls ignore their context argument and
     * return the same object, so the helper built from the first context is kept.
     */
    private static DatabaseAccess instance;

    private DatabaseAccess(Context context) {
        this.openHelper = new DatabaseOpenHelper(context);
    }

    public static DatabaseAccess getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseAccess(context);
        }
        return instance;
    }

    /**
     * insertFavData, getFavData, getFavCategory and deleteFavData all dereference db, so this must
     * run before any of them.
     */
    public void open() {
        this.db = openHelper.getWritableDatabase();
    }

    public void close() {
        if (openHelper.getReadableDatabase() != null) {
            db.close();
        }
    }

    /**
     * Maps three FavModel fields to columns; id is not written. SQLiteDatabase.insert returns the
     * new row ID, or -1 on error.
     */
    public long insertFavData(FavModel favModel) {
        ContentValues cv = new ContentValues();
        cv.put("category_name", favModel.categoryName);
        cv.put("category_id", favModel.categoryId);
        cv.put("image_url", favModel.image_url);
        return db.insert("fav_data", null, cv);

    }


    /**
     * Each row fills a complete FavModel, but only its image_url is kept, giving one entry per row
     * in cursor order. An empty table yields an empty list.
     */
    public List<String> getFavData() {
        @SuppressLint("Recycle") Cursor c = db.rawQuery("select * from fav_data", null);
        List<String> dataList = new ArrayList<>();
        // The do-while reads the row moveToFirst landed on before advancing, so a table with three
        // rows gives three entries.
        if (c.getCount() != 0 && c.moveToFirst()) {
            do {
                FavModel favModel = new FavModel();
                favModel.id = c.getInt(c.getColumnIndex("id"));
                favModel.categoryId = c.getString(c.getColumnIndex("category_id"));
                favModel.categoryName = c.getString(c.getColumnIndex("category_name"));
                favModel.image_url = c.getString(c.getColumnIndex("image_url"));
                dataList.add(favModel.image_url);
            } while (c.moveToNext());
        }
        // The cursor is closed on both the empty and the non-empty path.
        c.close();
        return dataList;
    }


    /**
     * Same scan as getFavData, but each row contributes its category_name instead.
     */
    public List<String> getFavCategory() {
        @SuppressLint("Recycle") Cursor c = db.rawQuery("select * from fav_data", null);
        List<String> dataList = new ArrayList<>();
        if (c.getCount() != 0 && c.moveToFirst()) {
            do {
                FavModel favModel = new FavModel();
                favModel.id = c.getInt(c.getColumnIndex("id"));
                favModel.categoryId = c.getString(c.getColumnIndex("category_id"));
                favModel.categoryName = c.getString(c.getColumnIndex("category_name"));
                favModel.image_url = c.getString(c.getColumnIndex("image_url"));
                dataList.add(favModel.categoryName);
            } while (c.moveToNext());
        }
        c.close();
        return dataList;
    }

    /**
     * Deletes every row whose image_url equals imgURL, passed as a bound argument. No match
     * deletes nothing. An SQLException is logged and not rethrown, so the caller gets no signal.
     */
    public void deleteFavData(String imgURL) {
        try {
            String fav_img = "DELETE FROM fav_data WHERE image_url = ?";
            db.execSQL(fav_img, new Object[]{imgURL});
        } catch (SQLException e) {
            e.printStackTrace();
            Log.e("db_err==", "" + e.getMessage());
        }

    }

}
