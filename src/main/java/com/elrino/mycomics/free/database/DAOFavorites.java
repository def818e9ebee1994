/*
 * Stores favorite entries (title, publisher and an enabled flag) in the favorite_list_items SQLite
 * table. One lazily created instance owns a MyComicsListSQLiteHelper. Each public method builds
 * its values or where clause, calls open() to get a writable database into the shared field, runs
 * one statement and then calls close(). Title and publisher are upper-cased on every write and
 * lookup, so matching by them ignores case. The enabled flag is kept as the text "TRUE" or
 * "FALSE", and translateToFavoriteListItem turns each cursor row back into a FavoriteListItem.
 */
package com.elrino.mycomics.free.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.elrino.mycomics.free.model.FavoriteListItem;

import java.util.ArrayList;
import java.util.List;

public class DAOFavorites {

	/**
	 * Columns that every query requests; translateToFavoriteListItem looks each one up by name, so
	 * any column it reads must be listed here.
	 */
	private String[] favoritesColumns = {
			"id",
			"title",
			"publisher",
			"enabled"
	};

	private static DAOFavorites instance;
	private MyComicsListSQLiteHelper databaseHelper;
	private SQLiteDatabase database;
	
	private DAOFavorites(Context context) {
	    databaseHelper = new MyComicsListSQLiteHelper(context);
	  }
	
	/**
	 * Creates the single instance on the first call; only that first context reaches the helper,
	 * and contexts passed later are ignored.
	 */
	public static DAOFavorites getInstance(Context context) {
		if (instance == null) {
			instance = new DAOFavorites(context);
		}
		
		return instance;
	}
	
	/**
	 * Sets the database field that the calling method uses next; every public method pairs this
	 * call with close().
	 */
	private void open() throws SQLException {
	    database = databaseHelper.getWritableDatabase();
	}
	  
	private void close() {
	    databaseHelper.close();
	}
	
	/**
	 * Returns the new row id from SQLiteDatabase.insert, or -1 if the insert fails; a title of
	 * "Batman" is saved as "BATMAN".
	 */
	public long insertFavoriteListItem(FavoriteListItem favoriteItem) {
		
		ContentValues values = new ContentValues();
		values.put("title", favoriteItem.getTitle().toUpperCase());
		values.put("publisher", favoriteItem.getPublisher().toUpperCase());
		values.put("enabled", (favoriteItem.isEnabled() ? "TRUE" : "FALSE"));
		
		open();
		long itemId = database.insert("favorite_list_items", null, values);
		close();
		
		return itemId;
	}
	
	public void updateFavorite(FavoriteListItem favoriteItem) {
		
		ContentValues values = new ContentValues();
		values.put("title", favoriteItem.getTitle().toUpperCase());
		values.put("publisher", favoriteItem.getPublisher().toUpperCase());
		values.put("enabled", (favoriteItem.isEnabled() ? "TRUE" : "FALSE"));
		
		// The numeric id is concatenated into the where clause, so id 7 gives "id = 7"; when no
		// row has that id, nothing is updated.
		String where = "id = " + favoriteItem.getId();
		
		open();
		database.update("favorite_list_items", values, where, null);
		close();
	}
	
	public void deleteFavorite(long favoriteId) {
		
		String where = "id = " + favoriteId;
		
		open();
		database.delete("favorite_list_items", where, null);
		close();
		
	}
	
	/**
	 * A null where clause deletes every row in the table.
	 */
	public void deleteAllFavorites() {
		open();
		database.delete("favorite_list_items", null, null);
		close();
	}
	
	public List<FavoriteListItem> getAllFavoriteItems() {
		
		List<FavoriteListItem> favoriteItems = new ArrayList<FavoriteListItem>();
		
		open();
		// Rows come back sorted by publisher and then by title, both upper-case as stored.
		Cursor cursor = database.query("favorite_list_items", favoritesColumns, null, null,
				null, null, "publisher, title");
		
		// On an empty table moveToFirst leaves the cursor past the end, so the loop is skipped and
		// an empty list is returned.
		cursor.moveToFirst();
		
		while (!cursor.isAfterLast()) {
			FavoriteListItem favoriteItem = translateToFavoriteListItem(cursor);
			favoriteItems.add(favoriteItem);
			cursor.moveToNext();
		}
		
		// make sure to close the cursor
		cursor.close();
		close();
		
		return favoriteItems;
	}
	
	/**
	 * Returns true when any row has the same upper-cased title and publisher; "batman"/"dc"
	 * matches a stored "BATMAN"/"DC". The id and enabled flag are not compared.
	 */
	public boolean isFavoriteItem(FavoriteListItem favoriteItem) {
		String where = "title = ? AND publisher = ?";
		String[] whereArgs = { favoriteItem.getTitle().toUpperCase(), favoriteItem.getPublisher().toUpperCase() };
		
		open();
		Cursor cursor = database.query(
				"favorite_list_items",
				favoritesColumns,
				where,
				whereArgs, null, null, null);	
		
		boolean isFavoriteItem = ( cursor.getCount() > 0 );
		
		cursor.close();
		close();
		
		return isFavoriteItem;
	}

	/**
	 * Null when no favorite has this title and publisher, in any case.
	 */
	public FavoriteListItem getFavoriteItem(String title, String publisher) {
		FavoriteListItem favoriteListItem = null;
		String[] whereArgs = { title.toUpperCase(), publisher.toUpperCase() };

		open();
		Cursor cursor = database.query("favorite_list_items", favoritesColumns,
				"title = ? AND publisher = ?", whereArgs, null, null, null);
		// When several rows match, only the first row the query returns is converted.
		if (cursor.moveToFirst()) {
			favoriteListItem = translateToFavoriteListItem(cursor);
		}

		cursor.close();
		close();

		return favoriteListItem;
	}
	private FavoriteListItem translateToFavoriteListItem(Cursor cursor) {
		
		FavoriteListItem favoriteItem = new FavoriteListItem();

		favoriteItem.setId(cursor.getLong(cursor.getColumnIndex("id")));
		favoriteItem.setTitle(cursor.getString(cursor.getColumnIndex("title")));
		favoriteItem.setPublisher(cursor.getString(cursor.getColumnIndex("publisher")));
		// The flag is true only when the stored text equals "TRUE" in any case; any other text
		// reads as false. The title and publisher come back upper-case.
		favoriteItem.setEnabled(cursor.getString(cursor.getColumnIndex("enabled")).equalsIgnoreCase("TRUE"));
		
		return favoriteItem;
	}
}
