/*
 * Mutable holder for one shopping-list row, with a static comparator that sorts rows by publisher
 * and then by title. The cost is one copy's price as a BigDecimal and the quantity counts copies,
 * so a row adds cost times quantity to a total: the tests expect 3.99 × 2 + 17.99 × 1 = 25.97.
 */
package com.elrino.mycomics.free.model;

import android.widget.ImageView;

import java.math.BigDecimal;
import java.util.Comparator;

/**
 * One row of shopping_list_items. The cost is the price of one copy. The thumbnail view is only
 * held in memory, for the row that shows the item.
 */
public class ShoppingListItem {

	/**
	 * Orders by publisher, then by title.
	 */
	public static final Comparator<ShoppingListItem> CompareByPublisherByTitle = new Comparator<ShoppingListItem>() {
		// Uses String.compareTo, so the order is case-sensitive (upper case before lower case) and
		// a null publisher or title throws NullPointerException.
		@Override
		public int compare(ShoppingListItem item1, ShoppingListItem item2) {
			// For example "DC Comics" sorts before "Image Comics" whatever the titles; only equal
			// publishers fall through to the title.
			int publisherOrder = item1.getPublisher().compareTo(item2.getPublisher());
			if (publisherOrder != 0) {
				return publisherOrder;
			}
			return item1.getTitle().compareTo(item2.getTitle());
		}
	};

	private long id = -1;
	private String date = null;
	private String catalogNumber = null;
	private String publisher = null;
	private String title = null;
	private BigDecimal cost = null;
	/**
	 * Starts at 0 until setQuantity is called; the tests store rows with 1 or more.
	 */
	private int quantity = 0;
	private String urlThumbnail = null;
	private String urlCatalog = null;

	/**
	 * Held only for the view that shows the row and never read back from the stored data.
	 */
	private ImageView thumbnail = null;

	public ShoppingListItem() {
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

	public String getCatalogNumber() {
		return catalogNumber;
	}

	public void setCatalogNumber(String catalogNumber) {
		this.catalogNumber = catalogNumber;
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

	public BigDecimal getCost() {
		return cost;
	}

	public void setCost(BigDecimal cost) {
		this.cost = cost;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public String getUrlThumbnail() {
		return urlThumbnail;
	}

	public void setUrlThumbnail(String urlThumbnail) {
		this.urlThumbnail = urlThumbnail;
	}

	public String getUrlCatalog() {
		return urlCatalog;
	}

	public void setUrlCatalog(String urlCatalog) {
		this.urlCatalog = urlCatalog;
	}

	public ImageView getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(ImageView thumbnail) {
		this.thumbnail = thumbnail;
	}
}
