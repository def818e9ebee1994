/*
 * Stores wish list entries in the wish_list_items table, with the same single instance and open,
 * run, close sequence as the other DAOs. Type is saved as the ItemType constant name and restored
 * with valueOf. Title, publisher and catalog number are upper-cased on write, and the optional
 * ones may stay null. Cost is stored with toPlainString and parsed back into a BigDecimal. The
 * watching locations text is stored as given and passed back through convertWatchingLocationsHash.
 * isWishListItem detects an existing entry by catalog number alone.
 */
package com.elrino.mycomics.free.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.elrino.mycomics.free.constants.enums.ItemType;
import com.elrino.mycomics.free.model.WishListItem;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class DAOWishList {

	/**
	 * Columns requested by the list query and read by name in translateToWishListItem.
	 */
	private String[] wishListColumns = {
			"id",
			"type",
			"title",
			"date",
			"publisher",
			"catalog_number",
			"cost",
			"catalog_reference",
			"watching_locations",
			"image_front",
			"image_back"
	};

	private static DAOWishList instance;
	private MyComicsListSQLiteHelper databaseHelper;
	private SQLiteDatabase database;
	
	private DAOWishList(Context context) {
	    databaseHelper = new MyComicsListSQLiteHelper(context);
	  }
	
	public static DAOWishList getInstance(Context context) {
		if (instance == null) {
			instance = new DAOWishList(context);
		}
		
		return instance;
	}
	
	private void open() throws SQLException {
	    database = databaseHelper.getWritableDatabase();
	}
	  
	private void close() {
	    databaseHelper.close();
	}
	
	public long insertWishListItem(WishListItem wishItem) {
		
		ContentValues values = new ContentValues();
		// The enum's toString gives the constant name, such as "CATALOG" or "CUSTOM", which
		// valueOf in translateToWishListItem needs to read the row back.
		values.put("type", wishItem.getType().toString());
		// Title and cost must be non-null here, since they are not null-checked the way publisher
		// and catalog number are.
		values.put("title", wishItem.getTitle().toUpperCase());
		values.put("date", wishItem.getDate());
		// The publisher and catalog_number columns allow null, and a null value is stored as null.
		values.put("publisher", wishItem.getPublisher() == null ? null : wishItem.getPublisher().toUpperCase());
		values.put("catalog_number", wishItem.getCatalogNumber() == null ? null : wishItem.getCatalogNumber().toUpperCase());
		// toPlainString keeps exponent notation out of the column, so the stored text always
		// parses with new BigDecimal.
		values.put("cost", wishItem.getCost().toPlainString());
		values.put("catalog_reference", wishItem.getUrlCatalog());
		values.put("watching_locations", wishItem.getWatchingLocations());
		values.put("image_front", wishItem.getImagePathFront());
		values.put("image_back", wishItem.getImagePathBack());
		
		open();
		long itemId = database.insert("wish_list_items", null, values);
		close();
		
		return itemId;
	}
	
	public void updateWishListItem(WishListItem wishItem) {
		
		ContentValues values = new ContentValues();
		values.put("type", wishItem.getType().toString());
		values.put("title", wishItem.getTitle().toUpperCase());
		values.put("date", wishItem.getDate());
		values.put("publisher", wishItem.getPublisher() == null ? null : wishItem.getPublisher().toUpperCase());
		values.put("catalog_number", wishItem.getCatalogNumber() == null ? null : wishItem.getCatalogNumber().toUpperCase());
		values.put("cost", wishItem.getCost().toPlainString());
		values.put("catalog_reference", wishItem.getUrlCatalog());
		values.put("watching_locations", wishItem.getWatchingLocations());
		values.put("image_front", wishItem.getImagePathFront());
		values.put("image_back", wishItem.getImagePathBack());

		// The id is concatenated as a number; an unknown id updates no row.
		String where = "id = " + wishItem.getId();
		
		open();
		database.update("wish_list_items", values, where, null);
		close();
	}
	
	/**
	 * Deletes by the given id only; an id not in the table deletes nothing.
	 */
	public void deleteWishListItem(long wishItemId) {
		
		String where = "id = " + wishItemId;
		
		open();
		database.delete("wish_list_items", where, null);
		close();
		
	}
	
	public void deleteAllWishListItems() {
		open();
		database.delete("wish_list_items", null, null);
		close();
	}
	
	public List<WishListItem> getAllWishListItems() {
		
		List<WishListItem> wishListItems = new ArrayList<WishListItem>();
		
		open();
		// SQLite sorts NULL first in ascending order, so entries without a publisher come before
		// the others.
		Cursor cursor = database.query("wish_list_items", wishListColumns, null, null,
				null, null, "publisher, title");
		
		// On an empty table the loop is skipped and an empty list is returned.
		cursor.moveToFirst();
		
		while (!cursor.isAfterLast()) {
			WishListItem wishItem = translateToWishListItem(cursor);
			wishListItems.add(wishItem);
			cursor.moveToNext();
		}
		
		// make sure to close the cursor
		cursor.close();
		close();
		
		return wishListItems;
	}
	
	public boolean isWishListItem(WishListItem wishItem) {
		// Matches on catalog number only, upper-cased as it is stored; title and publisher are
		// ignored. A null catalog number becomes the text "NULL".
		String where = "catalog_number = ?";
		String[] whereArgs = { String.valueOf(wishItem.getCatalogNumber()).toUpperCase() };
		
		open();
		Cursor cursor = database.query(
				"wish_list_items",
				wishListColumns,
				where,
				whereArgs, null, null, null);	
		
		// Any row sharing the catalog number counts, even when its title differs; rows whose
		// catalog number is SQL NULL never match "=".
		boolean isWishListItem = ( cursor.getCount() > 0 );
		
		cursor.close();
		close();
		
		return isWishListItem;
	}
	
	private WishListItem translateToWishListItem(Cursor cursor) {
		
		WishListItem wishItem = new WishListItem();
		// valueOf throws IllegalArgumentException if the stored text is not exactly the name of an
		// ItemType constant.
		wishItem.setType(ItemType.valueOf(cursor.getString(cursor.getColumnIndex("type"))));
		wishItem.setId(cursor.getLong(cursor.getColumnIndex("id")));
		// Title, publisher and catalog number come back upper-case as stored.
		wishItem.setTitle(cursor.getString(cursor.getColumnIndex("title")));
		wishItem.setDate(cursor.getString(cursor.getColumnIndex("date")));
		wishItem.setPublisher(cursor.getString(cursor.getColumnIndex("publisher")));
		wishItem.setCatalogNumber(cursor.getString(cursor.getColumnIndex("catalog_number")));
		// Parses the stored cost text; text that is not a number throws NumberFormatException.
		wishItem.setCost(new BigDecimal(cursor.getString(cursor.getColumnIndex("cost"))));
		wishItem.setUrlCatalog(cursor.getString(cursor.getColumnIndex("catalog_reference")));
		// The stored watching locations text goes through convertWatchingLocationsHash instead of
		// a plain setter.
		wishItem.convertWatchingLocationsHash(cursor.getString(cursor.getColumnIndex("watching_locations")));
		wishItem.setImagePathFront(cursor.getString(cursor.getColumnIndex("image_front")));
		wishItem.setImagePathBack(cursor.getString(cursor.getColumnIndex("image_back")));
		return wishItem;
	}
}
