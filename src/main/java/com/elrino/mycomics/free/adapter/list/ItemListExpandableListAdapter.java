/*
 * Shows each ItemListItem as a group row (thumbnail, title, catalog and cost) with exactly one
 * child row of three action icons. The favorite and wish-list icons toggle database rows through
 * the DAOs. The id each DAO returns is stored on the item's ListItemActionBar, and -1 there means
 * the item is not in that list. The shopping-list icon converts the item and passes it to the
 * ShoppingListExpandableListAdapter registered with AdapterManager. add, addAll and clear change
 * the backing list and the empty-list notice but do not call notifyDataSetChanged, so callers
 * must.
 */
package com.elrino.mycomics.free.adapter.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.elrino.mycomics.free.R;
import com.elrino.mycomics.free.database.DAOFavorites;
import com.elrino.mycomics.free.database.DAOWishList;
import com.elrino.mycomics.free.io.ImageIO;
import com.elrino.mycomics.free.io.ImageType;
import com.elrino.mycomics.free.managers.AdapterManager;
import com.elrino.mycomics.free.model.ItemListItem;
import com.elrino.mycomics.free.model.ListItemActionBar;
import com.elrino.mycomics.free.model.ShoppingListItem;
import com.elrino.mycomics.free.viewholder.ItemsListItemViewHolder;
import com.elrino.mycomics.free.viewholder.ListItemActionBarViewHolder;

import java.util.ArrayList;
import java.util.Arrays;

public class ItemListExpandableListAdapter extends BaseExpandableListAdapter {

	private LayoutInflater layoutInflater = null;
	private Context context = null;

	private DAOFavorites daoFavorites = null;
	private DAOWishList daoWishList = null;

	/**
	 * The caller's list is kept by reference and group position N is index N in it. Changes made
	 * to it elsewhere appear once notifyDataSetChanged is called.
	 */
	private ArrayList<ItemListItem> itemList = null;
	/**
	 * Hidden by add and addAll and shown by clear. Nothing here checks the list size, so the
	 * caller must start it in the right state.
	 */
	private TextView txtViewEmptyList = null;
	private ImageLoader universalImageLoader = null;

	public ItemListExpandableListAdapter(final Context context,
			final ArrayList<ItemListItem> itemList,
			final TextView txtViewEmptyList) {

		this.context = context;
		this.itemList = itemList;
		this.txtViewEmptyList = txtViewEmptyList;

		this.daoFavorites = DAOFavorites.getInstance(this.context);
		this.daoWishList = DAOWishList.getInstance(this.context);

		layoutInflater = LayoutInflater.from(context);

		// Images are scaled to fit the view exactly and fade in over 300 ms. The loader is the
		// library's shared instance, and the shopping-list adapter initialises it with the same
		// settings.
		final DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.EXACTLY)
				.displayer(new FadeInBitmapDisplayer(300)).build();

		final ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).defaultDisplayImageOptions(displayOptions)
				.memoryCache(new WeakMemoryCache()).build();

		universalImageLoader = ImageLoader.getInstance();
		universalImageLoader.init(config);
	}

	/**
	 * Every child and group id is 0. hasStableIds returns false, so the list never relies on these
	 * ids.
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ListItemActionBarViewHolder holder = null;

		// A holder is created only when a row is inflated. Recycled rows reuse the holder in their
		// tag, so the lookups below run once per view, not once per bind.
		if (convertView == null) {
			convertView = layoutInflater.inflate(
					R.layout.exp_list_item_item_actions, null);

			holder = new ListItemActionBarViewHolder();
			holder.setImgViewFavoriteItem((ImageView) convertView
					.findViewById(R.id.list_item_actions_favorite_item));
			holder.setImgViewWishListItem((ImageView) convertView
					.findViewById(R.id.list_item_actions_wishlist_item));
			holder.setImgViewShoppingListItem((ImageView) convertView
					.findViewById(R.id.list_item_actions_shoppinglist_item));

			convertView.setTag(holder);
		}

		final ItemListItem itemListItem = itemList.get(groupPosition);
		final ListItemActionBar listItemActionBar = itemListItem
				.getListItemActionBar();
		holder = (ListItemActionBarViewHolder) convertView.getTag();

		holder.setPositionIndex(groupPosition);

		// A favorite id of -1 gives the gray heart and any other value gives the red heart. The
		// click handler below keeps the id in step with the database.
		if (listItemActionBar.getFavoriteItemId() == -1) {
			holder.getImgViewFavoriteItem().setImageResource(
					R.drawable.heart_gray_24x24);
		} else {
			holder.getImgViewFavoriteItem().setImageResource(
					R.drawable.heart_red_24x24);
		}

		// A new listener is set on every bind so that it captures this row's item and action bar.
		// A recycled view would otherwise act on the item it last showed.
		holder.getImgViewFavoriteItem().setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {

						// For example, an id of 7 deletes favorite row 7 and resets the id to -1.
						// notifyDataSetChanged then rebinds the row, and the heart turns gray.
						if (listItemActionBar.getFavoriteItemId() > -1) {
							daoFavorites.deleteFavorite(listItemActionBar
									.getFavoriteItemId());
							listItemActionBar.setFavoriteItemId(-1);
						} else {
							long favoriteListItemId = daoFavorites
									.insertFavoriteListItem(itemListItem
											.convertToFavoriteListItem());
							listItemActionBar
									.setFavoriteItemId(favoriteListItemId);
						}
						notifyDataSetChanged();
					}
				});

		if (listItemActionBar.getWishListItemId() == -1) {
			holder.getImgViewWishListItem().setImageResource(
					R.drawable.star_gray_24x24);
		} else {
			holder.getImgViewWishListItem().setImageResource(
					R.drawable.star_yellow_24x24);
		}

		holder.getImgViewWishListItem().setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {

						if (listItemActionBar.getWishListItemId() > -1) {
							daoWishList.deleteWishListItem(listItemActionBar
									.getWishListItemId());
							listItemActionBar.setWishListItemId(-1);
						} else {
							long wishListId = daoWishList
									.insertWishListItem(itemListItem
											.convertToWishListItem());
							listItemActionBar.setWishListItemId(wishListId);
						}
						notifyDataSetChanged();
					}
				});

		// The adapter must be registered in AdapterManager under this exact name, or the cast
		// target is missing. A matching title on the same date has its quantity raised by one.
		// Otherwise the item is added, which also inserts a database row.
		holder.getImgViewShoppingListItem().setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						ShoppingListItem shoppingListItem = itemListItem
								.convertToShoppingListItem();
						ShoppingListExpandableListAdapter shoppingListAdapter = (ShoppingListExpandableListAdapter) AdapterManager
								.getInstance()
								.getExpandableListAdapter(
										"ShoppingListExpandableListAdapter");

						if (shoppingListAdapter.itemExists(shoppingListItem)) {
							shoppingListAdapter.updateItem("QTY", "ADD",
									shoppingListItem);
						} else {
							shoppingListAdapter.add(shoppingListItem);
						}

						shoppingListAdapter.notifyDataSetChanged();
						Toast.makeText(context.getApplicationContext(),
								"Added " + itemListItem.getTitle()
										+ " to your shopping list!",
								Toast.LENGTH_SHORT).show();
					}
				});

		return convertView;
	}

	/**
	 * Every group has exactly one child, its action bar, whatever the group position.
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		return 1;
	}

	@Override
	public ItemListItem getGroup(int groupPosition) {
		return itemList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return itemList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ItemsListItemViewHolder holder = null;

		if (convertView == null) {
			convertView = layoutInflater.inflate(
					R.layout.exp_list_item_item_group, null);

			holder = new ItemsListItemViewHolder();
			holder.setImage((ImageView) convertView
					.findViewById(R.id.image_view_item_image));
			holder.setTxtTitle((TextView) convertView
					.findViewById(R.id.editTxt_wish_list_item_title));
			holder.setTxtCatalogReference((TextView) convertView
					.findViewById(R.id.editTxt_wish_list_item_catalog_reference));
			holder.setTxtCost((TextView) convertView
					.findViewById(R.id.editTxt_wish_list_item_cost));

			convertView.setTag(holder);
		}

		// The holder comes from the tag in both the new and the recycled case, so the steps that
		// follow do not depend on which path ran.
		holder = (ItemsListItemViewHolder) convertView.getTag();
		holder.setPositionIndex(groupPosition);

		final ItemListItem itemListItem = itemList.get(groupPosition);

		// Thumbnails are looked up first as the bitmap held on the item, then as a PNG file named
		// by catalog, then from the network. A network load writes the PNG and keeps the bitmap on
		// the item, so later binds skip both disk and network. A load still pending for the row's
		// previous item is cancelled first, so it cannot overwrite this one.
		universalImageLoader.cancelDisplayTask(holder.getImage());
		if (itemListItem.getThumbnailBitmap() != null) {
			holder.getImage().setImageBitmap(itemListItem.getThumbnailBitmap());
		} else {
			final Bitmap loadedBitmap = ImageIO.getInstance()
					.readBitmapFromFile(context, itemListItem.getCatalog(),
							ImageType.PNG);

			if (loadedBitmap != null) {
				holder.getImage().setImageBitmap(loadedBitmap);
			} else {
				// This URL is used only when there is no bitmap on the item and no PNG on disk.
				final String urlThumbnail = itemListItem
						.getNewReleaseGalleryItem().getNewReleaseGalleryItemImage()
						.getUrlThumbnail();

				universalImageLoader.displayImage(urlThumbnail,
						holder.getImage(), new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri,
									View view) {
							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {
							}

							// Runs after the load finishes. It uses the item captured for this
							// bind, so the file and the bitmap go to the right item even if the
							// row has since been recycled.
							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedBitmap) {
								ImageIO.getInstance().writeImageToFile(
										context, itemListItem.getCatalog(),
										ImageType.PNG, loadedBitmap);
								itemListItem.setThumbnailBitmap(loadedBitmap);
							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {
							}
						});
			}
		}

		holder.getTxtTitle().setText(itemListItem.getTitle());
		holder.getTxtCatalogReference().setText(itemListItem.getCatalog());
		holder.getTxtCost().setText(itemListItem.getCost());

		return convertView;
	}

	@Override
	public ListItemActionBar getChild(int groupPosition, int childPosition) {
		return itemList.get(groupPosition).getListItemActionBar();
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	/**
	 * The child row itself does not take clicks; only its icons do, through their own listeners.
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	/**
	 * An empty call still hides the empty-list notice.
	 */
	public void addAll(ItemListItem... objects) {

		itemList.addAll(Arrays.asList(objects));
		txtViewEmptyList.setVisibility(View.GONE);
	}

	public void add(ItemListItem object) {

		itemList.add(object);
		txtViewEmptyList.setVisibility(View.GONE);
	}

	/**
	 * The favorite and wish-list rows made for these items stay in the database.
	 */
	public void clear() {

		itemList.clear();
		txtViewEmptyList.setVisibility(View.VISIBLE);
	}
}
