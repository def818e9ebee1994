/*
 * Stores shopping list entries in the shopping_list_items table. It also holds restoreDatabase,
 * which drops and recreates every table that the DAOs here use. Like the other DAOs, it keeps a
 * single lazily created instance and runs open, one statement, then close on each call. Cost is a
 * BigDecimal, written with toPlainString and parsed back with new BigDecimal, so its value and
 * scale come back unchanged. Quantity is stored as an integer. Update and delete select the row by
 * numeric id.
 */
package com.elrino.mycomics.free.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.elrino.mycomics.free.model.ShoppingListItem;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class DAOShoppingListItem {

	/**
	 * Columns read by name in translateToShoppingListItem; getAllShoppingListItems requests only
	 * these.
	 */
	private String[] shoppingListItemColumns = {
			"id",
			"date",
			"catalog_number",
			"publisher",
			"title",
			"cost",
			"quantity",
			"thumbnail",
			"catalog_reference"
	};

	private static DAOShoppingListItem instance;
	private MyComicsListSQLiteHelper databaseHelper;
	private SQLiteDatabase database;
	
	private DAOShoppingListItem(Context context) {
	    databaseHelper = new MyComicsListSQLiteHelper(context);
	  }
	
	public static DAOShoppingListItem getInstance(Context context) {
		if (instance == null) {
			instance = new DAOShoppingListItem(context);
		}
		
		return instance;
	}
	
	private void open() throws SQLException {
	    database = databaseHelper.getWritableDatabase();
	}
	  
	private void close() {
	    databaseHelper.close();
	}

	/**
	 * The item's catalog URL goes into the catalog_reference column; returns the row id, or -1 if
	 * the insert fails.
	 */
	public long insertShoppingListItem(ShoppingListItem shoppingItem) {
		
		ContentValues values = new ContentValues();
		values.put("date", shoppingItem.getDate());
		values.put("catalog_number", shoppingItem.getCatalogNumber());
		values.put("publisher", shoppingItem.getPublisher());
		values.put("title", shoppingItem.getTitle());
		// toPlainString avoids exponent notation, so a cost of 1E+3 is stored as "1000" and 3.50
		// as "3.50", which parses back with scale 2.
		values.put("cost", shoppingItem.getCost().toPlainString());
		values.put("quantity", shoppingItem.getQuantity());
		values.put("thumbnail", shoppingItem.getUrlThumbnail());
		values.put("catalog_reference", shoppingItem.getUrlCatalog());
		
		open();
		long itemId = database.insert("shopping_list_items", null, values);
		close();
		
		return itemId;
	}
	
	public void updateShoppingListItem(ShoppingListItem shoppingItem) {
		
		ContentValues values = new ContentValues();
		values.put("date", shoppingItem.getDate());
		values.put("catalog_number", shoppingItem.getCatalogNumber());
		values.put("publisher", shoppingItem.getPublisher());
		values.put("title", shoppingItem.getTitle());
		values.put("cost", shoppingItem.getCost().toPlainString());
		values.put("quantity", shoppingItem.getQuantity());
		values.put("thumbnail", shoppingItem.getUrlThumbnail());
		values.put("catalog_reference", shoppingItem.getUrlCatalog());
		
		// The id is concatenated as a number, so an unknown id updates no row.
		String where = "id = " + shoppingItem.getId();
		
		open();
		database.update("shopping_list_items", values, where, null);
		close();
	}
	
	public void deleteShoppingListItem(ShoppingListItem shoppingItem) {
		
		String where = "id = " + shoppingItem.getId();
		
		open();
		database.delete("shopping_list_items", where, null);
		close();
		
	}
	
	public void deleteAllShoppingListItems() {
		open();
		database.delete("shopping_list_items", null, null);
		close();
	}
	
	public List<ShoppingListItem> getAllShoppingListItems() {
		
		List<ShoppingListItem> shoppingListItems = new ArrayList<ShoppingListItem>();
		
		open();
		// Date is text, so rows sort by character comparison of the date, then by publisher and
		// title.
		Cursor cursor = database.query("shopping_list_items", shoppingListItemColumns, null, null,
				null, null, "date, publisher, title");
		
		// An empty table leaves the cursor past the end, so the method returns an empty list.
		cursor.moveToFirst();
		
		while (!cursor.isAfterLast()) {
			ShoppingListItem shoppingItem = translateToShoppingListItem(cursor);
			shoppingListItems.add(shoppingItem);
			cursor.moveToNext();
		}
		
		// make sure to close the cursor
		cursor.close();
		close();
		
		return shoppingListItems;
	}
	
	private ShoppingListItem translateToShoppingListItem(Cursor cursor) {
		
		ShoppingListItem shoppingItem = new ShoppingListItem();
		
		shoppingItem.setId(cursor.getLong(cursor.getColumnIndex("id")));
		shoppingItem.setDate(cursor.getString(cursor.getColumnIndex("date")));
		shoppingItem.setCatalogNumber(cursor.getString(cursor.getColumnIndex("catalog_number")));
		shoppingItem.setPublisher(cursor.getString(cursor.getColumnIndex("publisher")));
		shoppingItem.setTitle(cursor.getString(cursor.getColumnIndex("title")));
		// Costs written by this class parse back; any other text in the column makes new
		// BigDecimal throw NumberFormatException.
		shoppingItem.setCost(new BigDecimal(cursor.getString(cursor.getColumnIndex("cost"))));
		shoppingItem.setQuantity(cursor.getInt(cursor.getColumnIndex("quantity")));
		shoppingItem.setUrlThumbnail(cursor.getString(cursor.getColumnIndex("thumbnail")));
		shoppingItem.setUrlCatalog(cursor.getString(cursor.getColumnIndex("catalog_reference")));
		
		return shoppingItem;
	}

	/**
	 * Drops and recreates the shopping, favorite, wish list, result and notification tables in
	 * that order, so all of their rows are lost. Each drop is wrapped in a try so that a missing
	 * table does not stop the run. A failing create statement throws and leaves the method before
	 * the later tables and before close().
	 */
	public void restoreDatabase() {

		open();

		try {
			database.execSQL("drop table shopping_list_items;");
		} catch (SQLException e) {
		
		}

		// Its columns match shoppingListItemColumns, and every column except id is not null.
		database.execSQL("create table shopping_list_items" + 
		"(id integer primary key autoincrement, " +
		"date text not null, " +
		"catalog_number text not null, " +
		"publisher text not null, " +
		"title text not null, " +
		"cost text not null, " +
		"quantity integer not null, " +
		"thumbnail text not null, " +
		"catalog_reference text not null);"
		);
		
		try {
			database.execSQL("drop table favorite_list_items;");
		} catch (SQLException e) {
			
		}
		
		// The enabled column is text, holding the "TRUE" or "FALSE" values that DAOFavorites
		// writes.
		database.execSQL("create table favorite_list_items" + 
		"(id integer primary key autoincrement, " + 
		"title text not null, " +
		"publisher text not null, " +
		"enabled text not null);"
		);

		try {
			database.execSQL("drop table wish_list_items;");
		} catch(SQLException e) {

		}

		// Type, title, date and cost are not null; publisher, catalog number, catalog reference,
		// watching locations and both image paths may be null.
		database.execSQL("create table wish_list_items" +
		"(id integer primary key autoincrement, " +
		"type text not null, " +
		"title text not null, " +
		"date text not null, " +
		"publisher text, " +
		"catalog_number text, " +
		"cost text not null, " +
		"catalog_reference text, " +
		"watching_locations text, " +
		"image_front text, " +
		"image_back text);"
		);

		try {
			database.execSQL("drop table result_list_items;");
		} catch(SQLException e) {

		}

		// Same columns as shopping_list_items except quantity, each not null.
		database.execSQL("create table result_list_items" +
		"(id integer primary key autoincrement, " +
		"date text not null, " +
		"catalog_number text not null, " +
		"publisher text not null, " +
		"title text not null, " +
		"cost text not null, " +
		"thumbnail text not null, " +
		"catalog_reference text not null);"
		);

		try {
			database.execSQL("drop table notification_configurations;");
		} catch(SQLException e) {

		}

		// Name is the primary key, so each configuration name can occur only once.
		database.execSQL("create table notification_configurations" +
		"(name text not null primary key, " +
		"enabled integer not null, " +
		"day_of_week integer not null, " +
		"hour_of_day integer not null, " +
		"minute_of_hour integer not null, " +
		"time_of_day_indicator integer not null);"
		);

		close();
	}
 }
