/*
 * Defines a five-table SQLite schema and opens it through SQLiteOpenHelper, which calls one of the
 * three callbacks below depending on the version stored in the database file. Table and column
 * names are public constants, and every create and drop statement is assembled from them, so
 * renaming a constant changes both the schema and any query built on it. A new database gets all
 * five tables. A higher version creates only the tables that sqlite_master does not list yet,
 * leaving existing tables and their rows untouched. A lower version drops and recreates every
 * table, emptying them all.
 */
package com.elrino.mycomics.free.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elrino.mycomics.free.constants.DatabaseConstants;

public class MyComicsListSQLiteHelper extends SQLiteOpenHelper {

    /**
     * Column names shared across tables: date, title, publisher, cost and others appear in more
     * than one create statement, so one constant names the same column in every table that has it.
     */
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_DATE = "date";
    public static final String COLUMN_CATALOG_NUMBER = "catalog_number";
    public static final String COLUMN_PUBLISHER = "publisher";
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_COST = "cost";
    public static final String COLUMN_QUANTITY = "quantity";
    public static final String COLUMN_THUMBNAIL = "thumbnail";
    public static final String COLUMN_CATALOG_REFERENCE = "catalog_reference";
    public static final String COLUMN_ENABLED = "enabled";
    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_NUMBER = "number";
    public static final String COLUMN_NOTES = "notes";
    public static final String COLUMN_WATCHING_LOCATIONS = "watching_locations";
    public static final String COLUMN_IMAGE_FRONT = "image_front";
    public static final String COLUMN_IMAGE_BACK = "image_back";
    public static final String COLUMN_TIME_OF_DAY_INDICATOR = "time_of_day_indicator";
    public static final String COLUMN_DAY_OF_WEEK = "day_of_week";
    public static final String COLUMN_HOUR_OF_DAY = "hour_of_day";
    public static final String COLUMN_MINUTE_OF_HOUR = "minute_of_hour";

    /**
     * Table names, used in the create and drop statements and in the sqlite_master lookups of
     * onUpgrade.
     */
    public static final String TABLE_NAME_SHOPPING_LIST_ITEMS = "shopping_list_items";

    public static final String TABLE_NAME_FAVORITES_LIST_ITEMS = "favorite_list_items";

    public static final String TABLE_NAME_WISH_LIST_ITEMS = "wish_list_items";

    public static final String TABLE_NAME_RESULT_LIST_ITEMS = "result_list_items";

    public static final String TABLE_NAME_NOTIFICATION_CONFIGURATIONS = "notification_configurations";

    /**
     * Opens the app's database with the name and version from DatabaseConstants and the default
     * cursor factory (null); raising CURRENT_DATABASE_VERSION is what makes onUpgrade run on an
     * existing file.
     */
    public MyComicsListSQLiteHelper(Context context) {
        super(context, DatabaseConstants.DATABASE_NAME, null, DatabaseConstants.CURRENT_DATABASE_VERSION);
    }

    /**
     * Lets the caller pick the file name, cursor factory and version; the callbacks below behave
     * the same for any of them.
     */
    public MyComicsListSQLiteHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory cursorFactory, int databaseVersion) {
        super(context, databaseName, cursorFactory, databaseVersion);
    }

    /**
     * Every column is required; quantity is stored as an integer while cost is kept as text, so
     * cost sorts and compares as text in queries.
     */
    public static final String CREATE_TABLE_SHOPPING_LIST_ITEMS = "create table " + TABLE_NAME_SHOPPING_LIST_ITEMS +
            "(" + COLUMN_ID + " integer primary key autoincrement, " +
            COLUMN_DATE + " text not null, " +
            COLUMN_CATALOG_NUMBER + " text not null, " +
            COLUMN_PUBLISHER + " text not null, " +
            COLUMN_TITLE + " text not null, " +
            COLUMN_COST + " text not null, " +
            COLUMN_QUANTITY + " integer not null, " +
            COLUMN_THUMBNAIL + " text not null, " +
            COLUMN_CATALOG_REFERENCE + " text not null);";

    /**
     * Here enabled is a text column, whereas notification_configurations stores enabled as an
     * integer.
     */
    public static final String CREATE_TABLE_FAVORITE_LIST_ITEMS = "create table " + TABLE_NAME_FAVORITES_LIST_ITEMS +
            "(" + COLUMN_ID + " integer primary key autoincrement, " +
            COLUMN_TITLE + " text not null, " +
            COLUMN_PUBLISHER + " text not null, " +
            COLUMN_ENABLED + " text not null);";

    /**
     * Only type, title, date and cost are required; publisher, catalog number, catalog reference,
     * watching locations and both image columns accept null.
     */
    public static final String CREATE_TABLE_WISH_LIST_ITEMS = "create table " + TABLE_NAME_WISH_LIST_ITEMS +
            "(" + COLUMN_ID + " integer primary key autoincrement, " +
            COLUMN_TYPE + " text not null, " +
            COLUMN_TITLE + " text not null, " +
            COLUMN_DATE + " text not null, " +
            COLUMN_PUBLISHER + " text, " +
            COLUMN_CATALOG_NUMBER + " text, " +
            COLUMN_COST + " text not null, " +
            COLUMN_CATALOG_REFERENCE + " text, " +
            COLUMN_WATCHING_LOCATIONS + " text, " +
            COLUMN_IMAGE_FRONT + " text, " +
            COLUMN_IMAGE_BACK + " text);";

    /**
     * Same columns as the shopping list minus quantity, all required.
     */
    public static final String CREATE_TABLE_RESULT_LIST_ITEMS = "create table " + TABLE_NAME_RESULT_LIST_ITEMS +
            "(" + COLUMN_ID + " integer primary key autoincrement, " +
            COLUMN_DATE + " text not null, " +
            COLUMN_CATALOG_NUMBER + " text not null, " +
            COLUMN_PUBLISHER + " text not null, " +
            COLUMN_TITLE + " text not null, " +
            COLUMN_COST + " text not null, " +
            COLUMN_THUMBNAIL + " text not null, " +
            COLUMN_CATALOG_REFERENCE + " text not null);";

    /**
     * Rows are keyed by name instead of an autoincrement id, so inserting a second row with an
     * existing name fails on the primary key rather than adding a row.
     */
    public static final String CREATE_TABLE_NOTIFICATION_CONFIGURATIONS = "create table " + TABLE_NAME_NOTIFICATION_CONFIGURATIONS +
            "(" + COLUMN_NAME + " text not null primary key, " +
            COLUMN_ENABLED + " integer not null, " +
            COLUMN_DAY_OF_WEEK + " integer not null, " +
            COLUMN_HOUR_OF_DAY + " integer not null, " +
            COLUMN_MINUTE_OF_HOUR + " integer not null, " +
            COLUMN_TIME_OF_DAY_INDICATOR + " integer not null);";

    /**
     * onDowngrade runs each drop statement directly before the matching create statement.
     */
    public static final String DROP_TABLE_SHOPPING_LIST_ITEMS = "drop table " + TABLE_NAME_SHOPPING_LIST_ITEMS + ";";

    public static final String DROP_TABLE_FAVORITE_LIST_ITEMS = "drop table " + TABLE_NAME_FAVORITES_LIST_ITEMS + ";";

    public static final String DROP_TABLE_WISH_LIST_ITEMS = "drop table " + TABLE_NAME_WISH_LIST_ITEMS + ";";

    public static final String DROP_TABLE_RESULT_LIST_ITEMS = "drop table " + TABLE_NAME_RESULT_LIST_ITEMS + ";";

    public static final String DROP_TABLE_NOTIFICATION_CONFIGURATIONS = "drop table " + TABLE_NAME_NOTIFICATION_CONFIGURATIONS + ";";

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file has no schema yet; the tables do not reference each
        // other, so the creation order carries no constraint.
        db.execSQL(CREATE_TABLE_SHOPPING_LIST_ITEMS);
        db.execSQL(CREATE_TABLE_FAVORITE_LIST_ITEMS);
        db.execSQL(CREATE_TABLE_WISH_LIST_ITEMS);
        db.execSQL(CREATE_TABLE_RESULT_LIST_ITEMS);
        db.execSQL(CREATE_TABLE_NOTIFICATION_CONFIGURATIONS);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each table is dropped and immediately rebuilt from the current create statement, so
        // after a downgrade all five tables exist with the current columns and no rows.
        db.execSQL(DROP_TABLE_SHOPPING_LIST_ITEMS);
        db.execSQL(CREATE_TABLE_SHOPPING_LIST_ITEMS);
        db.execSQL(DROP_TABLE_FAVORITE_LIST_ITEMS);
        db.execSQL(CREATE_TABLE_FAVORITE_LIST_ITEMS);
        db.execSQL(DROP_TABLE_WISH_LIST_ITEMS);
        db.execSQL(CREATE_TABLE_WISH_LIST_ITEMS);
        db.execSQL(DROP_TABLE_RESULT_LIST_ITEMS);
        db.execSQL(CREATE_TABLE_RESULT_LIST_ITEMS);
        db.execSQL(DROP_TABLE_NOTIFICATION_CONFIGURATIONS);
        db.execSQL(CREATE_TABLE_NOTIFICATION_CONFIGURATIONS);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // One cursor variable serves all five lookups; each cursor is closed before the next query
        // replaces it.
        Cursor cursor;

        // Create each table only if it does not exist yet...
        try {
            // sqlite_master holds one row per schema object, so this returns a row only when the
            // table exists, and moveToFirst is false on an empty result. For example, upgrading a
            // database that already has shopping_list_items and favorite_list_items creates only
            // the other three and keeps the two existing tables with their rows and columns
            // unchanged.
            cursor = db.rawQuery("select name from sqlite_master where type='table' AND name='" + TABLE_NAME_SHOPPING_LIST_ITEMS + "';", null);
            boolean firstRow = cursor.moveToFirst();
            if (!firstRow) {
                db.execSQL(CREATE_TABLE_SHOPPING_LIST_ITEMS);
            }
            cursor.close();

            cursor = db.rawQuery("select name from sqlite_master where type='table' AND name='" + TABLE_NAME_FAVORITES_LIST_ITEMS + "';", null);
            firstRow = cursor.moveToFirst();
            if (!firstRow) {
                db.execSQL(CREATE_TABLE_FAVORITE_LIST_ITEMS);
            }
            cursor.close();

            cursor = db.rawQuery("select name from sqlite_master where type='table' AND name='" + TABLE_NAME_WISH_LIST_ITEMS + "';", null);
            firstRow = cursor.moveToFirst();
            if (!firstRow) {
                db.execSQL(CREATE_TABLE_WISH_LIST_ITEMS);
            }
            cursor.close();

            cursor = db.rawQuery("select name from sqlite_master where type='table' AND name='" + TABLE_NAME_RESULT_LIST_ITEMS + "';", null);
            firstRow = cursor.moveToFirst();
            if (!firstRow) {
                db.execSQL(CREATE_TABLE_RESULT_LIST_ITEMS);
            }
            cursor.close();

            cursor = db.rawQuery("select name from sqlite_master where type='table' AND name='" + TABLE_NAME_NOTIFICATION_CONFIGURATIONS + "';", null);
            firstRow = cursor.moveToFirst();
            if (!firstRow) {
                db.execSQL(CREATE_TABLE_NOTIFICATION_CONFIGURATIONS);
            }
            cursor.close();
        } catch (Exception e) {
        }
    }
}
