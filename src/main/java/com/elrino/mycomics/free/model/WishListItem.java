package com.elrino.mycomics.free.model;

import android.widget.ImageView;

import com.elrino.mycomics.free.constants.enums.ItemType;
import com.elrino.mycomics.free.constants.enums.WatchingLocation;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.HashMap;

/**
 * One row of wish_list_items. The id is -1 until the item is stored. A new item is a CUSTOM one
 * costing 0.00. It travels in Bundles serialized, so the image views are not part of that form.
 */
public class WishListItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id = -1;
	private ItemType type = ItemType.CUSTOM;
	private String title = null;
	private String date = null;
	private String publisher = null;
	private String catalogNumber = null;
	private BigDecimal cost = new BigDecimal("0.00");
	private String urlCatalog = null;
	private HashMap<WatchingLocation, Boolean> watchingLocations = new HashMap<WatchingLocation, Boolean>();
	private String imagePathFront = null;
	private String imagePathBack = null;

	private transient ImageView imgVwFrontImage = null;
	private transient ImageView imgVwBackImage = null;

	public WishListItem() {
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public ItemType getType() {
		return type;
	}

	public void setType(ItemType type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getPublisher() {
		return publisher;
	}

	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}

	public String getCatalogNumber() {
		return catalogNumber;
	}

	public void setCatalogNumber(String catalogNumber) {
		this.catalogNumber = catalogNumber;
	}

	public BigDecimal getCost() {
		return cost;
	}

	public void setCost(BigDecimal cost) {
		this.cost = cost;
	}

	public String getUrlCatalog() {
		return urlCatalog;
	}

	public void setUrlCatalog(String urlCatalog) {
		this.urlCatalog = urlCatalog;
	}

	public boolean isWatching(WatchingLocation watchingLocation) {
		return Boolean.TRUE.equals(watchingLocations.get(watchingLocation));
	}

	public void setWatchingLocation(WatchingLocation watchingLocation, boolean watching) {
		watchingLocations.put(watchingLocation, watching);
	}

	/**
	 * The stored form: the names of the watched locations joined by commas, such as
	 * "AMAZON,STORE", or null when none is watched.
	 */
	public String getWatchingLocations() {
		StringBuilder text = new StringBuilder();
		for (WatchingLocation watchingLocation : WatchingLocation.values()) {
			if (isWatching(watchingLocation)) {
				if (text.length() > 0) {
					text.append(',');
				}
				text.append(watchingLocation.name());
			}
		}

		return text.length() > 0 ? text.toString() : null;
	}

	/**
	 * Reads back the form getWatchingLocations gives. Null or empty text means none is watched.
	 */
	public void convertWatchingLocationsHash(String watchingLocationsText) {
		watchingLocations.clear();
		if (watchingLocationsText == null || watchingLocationsText.trim().isEmpty()) {
			return;
		}

		for (String name : watchingLocationsText.split(",")) {
			watchingLocations.put(WatchingLocation.valueOf(name.trim()), true);
		}
	}

	public String getImagePathFront() {
		return imagePathFront;
	}

	public void setImagePathFront(String imagePathFront) {
		this.imagePathFront = imagePathFront;
	}

	/**
	 * The name the front image is stored under: the catalog number for catalog items, else the
	 * front image path.
	 */
	public String getImageFileName() {
		return type == ItemType.CATALOG ? catalogNumber : imagePathFront;
	}

	public String getImagePathBack() {
		return imagePathBack;
	}

	public void setImagePathBack(String imagePathBack) {
		this.imagePathBack = imagePathBack;
	}

	public ImageView getImgVwFrontImage() {
		return imgVwFrontImage;
	}

	public void setImgVwFrontImage(ImageView imgVwFrontImage) {
		this.imgVwFrontImage = imgVwFrontImage;
	}

	public void setImgVwBackImage(ImageView imgVwBackImage) {
		this.imgVwBackImage = imgVwBackImage;
	}
}
