/*
 * Stores the user's saved videos in one SQLite table and returns them as VideoModel.DataBean
 * objects. The constructor opens a writable database once and keeps it in a static field that
 * every method and every later instance reuses, so no method here opens or closes the database.
 * Rows are added by addToFav, looked up or removed by video id, and listed either in full or as
 * ids only.
 */
package com.example.aspirationpc_3.videostatusdemowhatsapp.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.example.aspirationpc_3.videostatusdemowhatsapp.model.VideoModel;

import java.util.ArrayList;

public class DatabaseHandler extends SQLiteOpenHelper {

    // Database Version
    private static final int DATABASE_VERSION = 1;

    // Database Name
    private static final String DATABASE_NAME = "Videos";

    // Table Names
    private static final String TABLE_FAV_VIDEO = "fav_video";

    // Common column names
    private static final String KEY_ID = "id";

    // fav_video table - column names
    private static final String KEY_VIDEO_ID = "video_id";
    private static final String KEY_VIDEO_TITLE = "video_title";
    private static final String KEY_VIDEO_THUMB_IMAGE = "thumb_image";
    private static final String KEY_VIDEO_PATH = "video_path";

    /**
     * Shared by all instances; set by the first constructor call and never closed here.
     */
    private static SQLiteDatabase db;

    private String TAG = DatabaseHandler.class.getSimpleName();

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // getWritableDatabase creates the file and runs onCreate on first use, or onUpgrade when
        // DATABASE_VERSION is raised.
        if (db == null) {
            db = getWritableDatabase();
        }
    }

    /**
     * Runs only when the database file is first created; the auto-increment id records insertion
     * order, which getAllFav sorts on.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // creating required tables
        db.execSQL("CREATE TABLE " + TABLE_FAV_VIDEO + "(" + KEY_ID
                + " INTEGER PRIMARY KEY AUTOINCREMENT , " + KEY_VIDEO_ID + " INTEGER" + " , " + KEY_VIDEO_TITLE + " TEXT , " + KEY_VIDEO_THUMB_IMAGE + " TEXT , " + KEY_VIDEO_PATH + " TEXT )");

    }

    /**
     * Drops the table and rebuilds it, so every saved row is lost on a version change.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_FAV_VIDEO);
        // create new tables
        onCreate(sqLiteDatabase);
    }


    // inserts a new favourite video, ignoring conflicts
    public void addToFav(VideoModel.DataBean modelVideo) {
        // The conflict flag only covers constraint violations, and the only constraint is the
        // auto-increment key, so repeat calls for one video add new rows; the logged id is -1 when
        // the insert fails.
        ContentValues contentValues = new ContentValues();
        contentValues.put(KEY_VIDEO_ID, modelVideo.getVideoID());
        contentValues.put(KEY_VIDEO_TITLE, modelVideo.getTitle());
        contentValues.put(KEY_VIDEO_THUMB_IMAGE, modelVideo.getThumbImage());
        contentValues.put(KEY_VIDEO_PATH, modelVideo.getVideoPath());
        long myInsertId = db.insertWithOnConflict(TABLE_FAV_VIDEO, null, contentValues, SQLiteDatabase.CONFLICT_IGNORE);
        Log.d("myInsertId","" + myInsertId);
    }

    /**
     * Returns true when at least one row has this video id; the id is bound as a query argument,
     * and the cursor is closed on both branches before returning.
     */
    public boolean checkIsFav(String myVideoId) {
        boolean isFav = false;
        Cursor cursor = db.rawQuery("Select * from " + TABLE_FAV_VIDEO + " where " + KEY_VIDEO_ID + " = ?",
                new String[]{String.valueOf(myVideoId)});
        if (cursor.getCount() > 0) {
            cursor.close();
            isFav = true;
        } else {
            cursor.close();
            isFav = false;
        }
        return isFav;

    }

    /**
     * Removes every row with this video id, so duplicates from repeated addToFav calls all go at
     * once.
     */
    public void deleteFav(String myVideoId) {
        db.delete(TABLE_FAV_VIDEO, KEY_VIDEO_ID + " = ?",
                new String[]{String.valueOf(myVideoId)});
    }


    /**
     * getting all favourite videos, newest first
     */
    public ArrayList<VideoModel.DataBean> getAllFav() {
        ArrayList<VideoModel.DataBean> videoList = new ArrayList<VideoModel.DataBean>();
        // Sorting by id DESC puts the latest insert first, e.g. ids 1, 2, 3 come back as 3, 2, 1;
        // video_id is read as text even though the column is INTEGER.
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_FAV_VIDEO + " ORDER BY " + KEY_ID + " DESC", null);
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {

                String videoId = cursor.getString(cursor.getColumnIndex(KEY_VIDEO_ID));
                String videoTitle = cursor.getString(cursor.getColumnIndex(KEY_VIDEO_TITLE));
                String videoThumb = cursor.getString(cursor.getColumnIndex(KEY_VIDEO_THUMB_IMAGE));
                String videoPath = cursor.getString(cursor.getColumnIndex(KEY_VIDEO_PATH));

                // Rows with an empty or null thumbnail are skipped.
                if (!TextUtils.isEmpty(videoThumb)) {
                    VideoModel.DataBean modelVideo = new VideoModel.DataBean();
                    modelVideo.setVideoID(videoId);
                    modelVideo.setTitle(videoTitle);
                    Log.e(TAG, "getAllFav: title >> " + videoTitle);
                    modelVideo.setThumbImage(videoThumb);
                    modelVideo.setVideoPath(videoPath);
                    videoList.add(modelVideo);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return videoList;
    }

    /**
     * Returns the video_id of every row, including rows getAllFav skips for a missing thumbnail,
     * with duplicates kept and no ORDER BY, so order is what SQLite returns.
     */
    public ArrayList<String> getAllFavVideoIds() {
        ArrayList<String> videoList = new ArrayList<String>();
        Cursor cursor = db.rawQuery("SELECT  * FROM " + TABLE_FAV_VIDEO, null);
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                String videoId = cursor.getString(cursor.getColumnIndex(KEY_VIDEO_ID));
                videoList.add(videoId);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return videoList;
    }
}
