/*
 * Lists catalogue items with a thumbnail, title, catalogue reference and cost, and toggles an
 * empty-list label as items are added or cleared. The constructor configures the process-wide
 * Universal Image Loader singleton. getView then fetches each thumbnail in three steps: the bitmap
 * held on the item, then a PNG file named by the item's catalogue value, then a download. A
 * finished download is written to that file and stored on the item, so later binds skip the
 * network. Row views are cached in a holder on the row's tag, and getCount and getItem read the
 * caller's list, which the base class also edits.
 */
package com.elrino.mycomics.free.adapter.array;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.elrino.mycomics.free.R;
import com.elrino.mycomics.free.helpers.ImageHelper;
import com.elrino.mycomics.free.io.ImageIO;
import com.elrino.mycomics.free.io.ImageType;
import com.elrino.mycomics.free.model.ItemListItem;
import com.elrino.mycomics.free.viewholder.ItemsListItemViewHolder;

import java.util.ArrayList;

public class ItemListArrayAdapter extends ArrayAdapter<ItemListItem> {

	private LayoutInflater layoutInflater = null;
	private Context context = null;
	private ArrayList<ItemListItem> itemList = null;
	private TextView txtViewEmptyList = null;
	/**
	 * Comes from ImageLoader.getInstance(), so it is one instance shared with every other user in
	 * the process, including ResultsListArrayAdapter.
	 */
	private ImageLoader universalImageLoader = null;
	
	public ItemListArrayAdapter(Context context, int resource,
			ArrayList<ItemListItem> itemList, TextView txtViewEmptyList) {
		super(context, resource, itemList);
		this.context = context;
		this.itemList = itemList;
		this.txtViewEmptyList = txtViewEmptyList;
		this.layoutInflater = LayoutInflater.from(context);
		
		// Images are scaled exactly to the target view and fade in over 300 ms.
		DisplayImageOptions displayImageOptions = 
				new DisplayImageOptions.Builder()
					.imageScaleType(ImageScaleType.EXACTLY)
					.displayer(new FadeInBitmapDisplayer(300))
		.build();
		
		// WeakMemoryCache keeps bitmaps through weak references, so the garbage collector may
		// reclaim them under memory pressure.
		ImageLoaderConfiguration universalImageLoaderConfiguration = 
				new ImageLoaderConfiguration
					.Builder(context)
						.defaultDisplayImageOptions(displayImageOptions)
						.memoryCache(new WeakMemoryCache())
		.build();
		
		this.universalImageLoader = ImageLoader.getInstance();
		// ResultsListArrayAdapter builds an identical configuration, so the settings are the same
		// whichever adapter is created first.
		this.universalImageLoader.init(universalImageLoaderConfiguration);
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if(convertView == null) {
			convertView = layoutInflater.inflate(R.layout.list_item_item, null);
			
			ItemsListItemViewHolder itemsListItemViewHolder = new ItemsListItemViewHolder();
			itemsListItemViewHolder.setImage((ImageView) convertView.findViewById(R.id.image_view_item_image));
			itemsListItemViewHolder.setTxtTitle((TextView) convertView.findViewById(R.id.txtVw_item_title));
			itemsListItemViewHolder.setTxtCatalogReference((TextView) convertView.findViewById(R.id.txtVw_item_catalog_reference));
			itemsListItemViewHolder.setTxtCost((TextView) convertView.findViewById(R.id.txtVw_item_cost));
			
			convertView.setTag(itemsListItemViewHolder);
		}
		
		ItemsListItemViewHolder itemsListItemViewHolder = (ItemsListItemViewHolder) convertView.getTag();
		// Reset each bind because a recycled holder keeps the index of its previous row.
		itemsListItemViewHolder.setPositionIndex(position);
		
		// Final so the download callback below updates this item even if the row is later recycled
		// for another position.
		final ItemListItem itemListItem = itemList.get(position);
		
		// Thumbnail comes from memory, then from the file cache, then is downloaded and cached. A
		// load still pending for the row's previous item is cancelled first.
		this.universalImageLoader.cancelDisplayTask(itemsListItemViewHolder.getImage());
		if(itemListItem.getThumbnailBitmap() != null) {
			itemsListItemViewHolder.getImage().setImageBitmap(ImageHelper.getRoundedCornerBitmap(itemListItem.getThumbnailBitmap(), 15));
		}else {
			// The file cache is keyed by the catalogue string and the PNG type, so items sharing a
			// catalogue value share one thumbnail file.
			Bitmap bitmap = ImageIO.getInstance().readBitmapFromFile(context, itemListItem.getCatalog(), ImageType.PNG);
			
			if(bitmap != null) {
				itemsListItemViewHolder.getImage().setImageBitmap(ImageHelper.getRoundedCornerBitmap(bitmap, 15));
			}else {
				// The URL is reached through the item's gallery item and its image. Only this path
				// needs the network.
				String urlThumbnail = itemListItem.getNewReleaseGalleryItem().getNewReleaseGalleryItemImage().getUrlThumbnail();
				
				// The loader puts the bitmap into the ImageView itself. The listener only caches
				// it.
				this.universalImageLoader.displayImage(urlThumbnail, itemsListItemViewHolder.getImage(), new ImageLoadingListener() {

					@Override
					public void onLoadingCancelled(String imageUrl, View view) {}

					@Override
					public void onLoadingComplete(String imageUrl, View view, Bitmap bitmap) {
						ImageIO.getInstance().writeImageToFile(context, itemListItem.getCatalog(), ImageType.PNG, bitmap);
						itemListItem.setThumbnailBitmap(ImageHelper.getRoundedCornerBitmap(bitmap, 15));
					}

					@Override
					public void onLoadingFailed(String imageUrl, View view, FailReason failReason) {}

					@Override
					public void onLoadingStarted(String imageUrl, View view) {}
					
				});
			}
		}
		
		// The texts are set whichever thumbnail step was taken, including while a download is
		// still pending.
		itemsListItemViewHolder.getTxtTitle().setText(itemListItem.getTitle());
		itemsListItemViewHolder.getTxtCatalogReference().setText(itemListItem.getCatalog());
		itemsListItemViewHolder.getTxtCost().setText(itemListItem.getCost());
		
		return convertView;
	}
	
	public void addAll(ItemListItem ... items) {
		super.addAll(items);
		
		txtViewEmptyList.setVisibility(View.GONE);
	}
	
	public void add(ItemListItem item) {
		super.add(item);
		
		txtViewEmptyList.setVisibility(View.GONE);
	}
	
	/**
	 * Clearing always shows the label. No single-item remove is overridden here, so removing the
	 * last item leaves the label hidden.
	 */
	public void clear() {
		super.clear();
		
		this.txtViewEmptyList.setVisibility(View.VISIBLE);
	}
	
	public int getCount() {
		return itemList.size();
	}
	
	public ItemListItem getItem(int position) {
		return itemList.get(position);
	}
	
	/**
	 * Every row reports id 0.
	 */
	public long getItemId(int position) {
		return 0;
	}
}
