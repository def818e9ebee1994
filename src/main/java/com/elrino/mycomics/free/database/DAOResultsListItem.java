/*
 * Keeps result list entries in the result_list_items table using the same single instance and the
 * same open, run, close sequence as the other DAOs. Fields are written exactly as given, with no
 * case change. Cost and the other values go in as text. Update and delete choose the row by its
 * numeric id. getAllResultsListItems reads every row ordered by date, publisher and title.
 */
package com.elrino.mycomics.free.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.elrino.mycomics.free.model.ResultListItem;

import java.util.ArrayList;
import java.util.List;

public class DAOResultsListItem {

	/**
	 * Columns requested by the list query and read by name in translateToResultListItem.
	 */
	private String[] resultsListItemColumns = {
			"id",
			"date",
			"catalog_number",
			"publisher",
			"title",
			"cost",
			"thumbnail",
			"catalog_reference"
	};

	private static DAOResultsListItem instance;
	private MyComicsListSQLiteHelper databaseHelper;
	private SQLiteDatabase database;
	
	private DAOResultsListItem(Context context) {
	    databaseHelper = new MyComicsListSQLiteHelper(context);
	  }
	
	public static DAOResultsListItem getInstance(Context context) {
		if (instance == null) {
			instance = new DAOResultsListItem(context);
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
	 * Returns the row id, or -1 on failure; in the schema built by restoreDatabase every non-id
	 * column is not null, so a null field makes the insert fail.
	 */
	public long insertResultsListItem(ResultListItem resultsItem) {
		
		ContentValues values = new ContentValues();
		values.put("date", resultsItem.getDate());
		values.put("catalog_number", resultsItem.getCatalog());
		values.put("publisher", resultsItem.getPublisher());
		values.put("title", resultsItem.getTitle());
		values.put("cost", resultsItem.getCost());
		values.put("thumbnail", resultsItem.getUrlThumbnail());
		values.put("catalog_reference", resultsItem.getCatalogReference());
		
		open();
		long itemId = database.insert("result_list_items", null, values);
		close();
		
		return itemId;
	}

	public void updateResultsListItem(ResultListItem resultsItem) {

		ContentValues values = new ContentValues();
		values.put("date", resultsItem.getDate());
		values.put("catalog_number", resultsItem.getCatalog());
		values.put("publisher", resultsItem.getPublisher());
		values.put("title", resultsItem.getTitle());
		values.put("cost", resultsItem.getCost());
		values.put("thumbnail", resultsItem.getUrlThumbnail());
		values.put("catalog_reference", resultsItem.getCatalogReference());

		// The id is concatenated as a number, for example "id = 12"; an unknown id changes
		// nothing.
		String where = "id = " + resultsItem.getId();

		open();
		database.update("result_list_items", values, where, null);
		close();
	}

	/**
	 * Only the item's id is used to choose the row.
	 */
	public void deleteResultsListItem(ResultListItem resultsItem) {

		String where = "id = " + resultsItem.getId();

		open();
		database.delete("result_list_items", where, null);
		close();

	}

	public void deleteAllResultsListItems() {
		open();
		database.delete("result_list_items", null, null);
		close();
	}

	public List<ResultListItem> getAllResultsListItems() {
		
		List<ResultListItem> resultListItems = new ArrayList<ResultListItem>();
		
		open();
		// Date is a text column, so rows sort by character comparison of the stored date text, not
		// by calendar value.
		Cursor cursor = database.query("result_list_items", resultsListItemColumns, null, null,
				null, null, "date, publisher, title");
		
		// On an empty table the cursor starts past the end, the loop is skipped and an empty list
		// is returned.
		cursor.moveToFirst();
		
		while (!cursor.isAfterLast()) {
			ResultListItem resultsItem = translateToResultListItem(cursor);
			resultListItems.add(resultsItem);
			cursor.moveToNext();
		}
		
		// make sure to close the cursor
		cursor.close();
		close();
		
		return resultListItems;
	}
	
	private ResultListItem translateToResultListItem(Cursor cursor) {
		
		ResultListItem resultsItem = new ResultListItem();
		
		resultsItem.setId(cursor.getLong(cursor.getColumnIndex("id")));
		resultsItem.setDate(cursor.getString(cursor.getColumnIndex("date")));
		resultsItem.setCatalog(cursor.getString(cursor.getColumnIndex("catalog_number")));
		resultsItem.setPublisher(cursor.getString(cursor.getColumnIndex("publisher")));
		resultsItem.setTitle(cursor.getString(cursor.getColumnIndex("title")));
		// Cost is read back as the stored text without any parsing.
		resultsItem.setCost(cursor.getString(cursor.getColumnIndex("cost")));
		resultsItem.setUrlThumbnail(cursor.getString(cursor.getColumnIndex("thumbnail")));
		resultsItem.setCatalogReference(cursor.getString(cursor.getColumnIndex("catalog_reference")));
		
		return resultsItem;
	}
}
