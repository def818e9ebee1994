/*
 * Plain data holder for one stored match: every field starts null, the id at -1, and each getter
 * returns exactly what its setter was given, with no checking or conversion between the row's text
 * and any number.
 */
package com.elrino.mycomics.free.model;

import android.graphics.Bitmap;

/**
 * One row of result_list_items: a release that matched a favorite. The cost is kept as the site's
 * text, such as "$3.99". The thumbnail bitmap is only held in memory.
 */
public class ResultListItem {

	/**
	 * Stays -1 until setId is called.
	 */
	private long id = -1;
	private String date = null;
	private String catalog = null;
	private String publisher = null;
	private String title = null;
	/**
	 * No number form is kept, so anything that sums or compares prices must parse this text first,
	 * including separators as in "$1,299.99".
	 */
	private String cost = null;
	private String urlThumbnail = null;
	/**
	 * The tests fill this with the catalog page address built from the catalog number, such as the
	 * Catalog/JAN261001 page.
	 */
	private String catalogReference = null;

	/**
	 * Not part of the stored row; nothing in this class loads, scales or frees it.
	 */
	private Bitmap thumbnailBitmap = null;

	public ResultListItem() {
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getCatalog() {
		return catalog;
	}

	public void setCatalog(String catalog) {
		this.catalog = catalog;
	}

	public String getPublisher() {
		return publisher;
	}

	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCost() {
		return cost;
	}

	public void setCost(String cost) {
		this.cost = cost;
	}

	public String getUrlThumbnail() {
		return urlThumbnail;
	}

	public void setUrlThumbnail(String urlThumbnail) {
		this.urlThumbnail = urlThumbnail;
	}

	public String getCatalogReference() {
		return catalogReference;
	}

	public void setCatalogReference(String catalogReference) {
		this.catalogReference = catalogReference;
	}

	public Bitmap getThumbnailBitmap() {
		return thumbnailBitmap;
	}

	public void setThumbnailBitmap(Bitmap thumbnailBitmap) {
		this.thumbnailBitmap = thumbnailBitmap;
	}
}
