package com.elrino.mycomics.free.model;

import android.graphics.Bitmap;

import com.elrino.mycomics.free.constants.enums.ItemType;
import com.elrino.mycomics.free.helpers.ItemHelper;
import com.elrino.mycomics.free.scraper.previewsworld.model.NewReleaseGalleryItem;

/**
 * One release of a group on a date, as read from the site. The cost is the site's text, such as
 * "$3.99". The thumbnail bitmap is only held in memory once it has been loaded.
 */
public class ItemListItem {

	private String date = null;
	private String catalog = null;
	private String publisher = null;
	private String title = null;
	private String cost = null;

	private NewReleaseGalleryItem newReleaseGalleryItem = null;
	private Bitmap thumbnailBitmap = null;
	private ListItemActionBar listItemActionBar = new ListItemActionBar();

	public ItemListItem() {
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

	public NewReleaseGalleryItem getNewReleaseGalleryItem() {
		return newReleaseGalleryItem;
	}

	public void setNewReleaseGalleryItem(NewReleaseGalleryItem newReleaseGalleryItem) {
		this.newReleaseGalleryItem = newReleaseGalleryItem;
	}

	public Bitmap getThumbnailBitmap() {
		return thumbnailBitmap;
	}

	public void setThumbnailBitmap(Bitmap thumbnailBitmap) {
		this.thumbnailBitmap = thumbnailBitmap;
	}

	public ListItemActionBar getListItemActionBar() {
		return listItemActionBar;
	}

	/**
	 * A favorite names the series: the title up to any '#', so "Superman #25" gives "Superman".
	 * New favorites are enabled.
	 */
	public FavoriteListItem convertToFavoriteListItem() {
		String favoriteTitle = title;
		if (favoriteTitle.contains("#")) {
			favoriteTitle = favoriteTitle.substring(0, favoriteTitle.indexOf('#'));
		}

		FavoriteListItem favoriteListItem = new FavoriteListItem();
		favoriteListItem.setTitle(favoriteTitle.trim());
		favoriteListItem.setPublisher(publisher.trim());
		favoriteListItem.setEnabled(true);

		return favoriteListItem;
	}

	/**
	 * A catalog entry, with its image kept under the catalog number and downloaded from the
	 * thumbnail address. "$" and thousands separators are dropped from the cost text; text that is
	 * still no number gives 0.00.
	 */
	public WishListItem convertToWishListItem() {
		WishListItem wishListItem = new WishListItem();
		wishListItem.setType(ItemType.CATALOG);
		wishListItem.setTitle(title.trim());
		wishListItem.setDate(date.trim());
		wishListItem.setPublisher(publisher.trim());
		wishListItem.setCatalogNumber(catalog.trim());
		wishListItem.setCost(ItemHelper.convertCostFromText(cost));
		wishListItem.setUrlCatalog(newReleaseGalleryItem.getNewReleaseGalleryItemImage().getCatalogReference());
		wishListItem.setImagePathFront(newReleaseGalleryItem.getNewReleaseGalleryItemImage().getUrlThumbnail());

		return wishListItem;
	}

	/**
	 * One copy of this item. "$" and thousands separators are dropped from the cost text; text
	 * that is still no number gives 0.00.
	 */
	public ShoppingListItem convertToShoppingListItem() {
		ShoppingListItem shoppingListItem = new ShoppingListItem();
		shoppingListItem.setUrlThumbnail(newReleaseGalleryItem.getNewReleaseGalleryItemImage().getUrlThumbnail());
		shoppingListItem.setTitle(title.trim());
		shoppingListItem.setPublisher(publisher.trim());
		shoppingListItem.setDate(date.trim());
		shoppingListItem.setCatalogNumber(catalog.trim());
		shoppingListItem.setCost(ItemHelper.convertCostFromText(cost));
		shoppingListItem.setQuantity(1);
		shoppingListItem.setUrlCatalog(newReleaseGalleryItem.getNewReleaseGalleryItemImage().getCatalogReference());

		return shoppingListItem;
	}
}
