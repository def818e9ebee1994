/*
 * Shows search results with a thumbnail, title, catalogue reference and cost, and toggles an
 * empty-list label when results are added or cleared. It uses the same row layout, holder and
 * thumbnail steps as ItemListArrayAdapter. The steps are a bitmap kept on the result, then a PNG
 * file named by its catalogue value, then a download from the result's own thumbnail URL. The
 * constructor initialises the shared Universal Image Loader singleton with the same options.
 * Downloads are saved to file and kept on the result for later binds. Count and items are read
 * from the caller's list, which the base class also changes.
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
import com.elrino.mycomics.free.model.ResultListItem;
import com.elrino.mycomics.free.viewholder.ItemsListItemViewHolder;

import java.util.ArrayList;

public class ResultsListArrayAdapter extends ArrayAdapter<ResultListItem> {

	private LayoutInflater layoutInflater = null;
	private Context context = null;
	private ArrayList<ResultListItem> resultList = null;
	private TextView txtViewEmptyList = null;
	/**
	 * The process-wide singleton, shared with ItemListArrayAdapter.
	 */
	private ImageLoader universalImageLoader = null;
	
	public ResultsListArrayAdapter(Context context, int resource,
			ArrayList<ResultListItem> resultList, TextView txtViewEmptyList) {
		super(context, resource, resultList);
		this.context = context;
		this.resultList = resultList;
		this.txtViewEmptyList = txtViewEmptyList;
		this.layoutInflater = LayoutInflater.from(context);
		
		// Exact scaling to the view size and a 300 ms fade-in for downloaded images.
		DisplayImageOptions displayImageOptions = 
				new DisplayImageOptions.Builder()
					.imageScaleType(ImageScaleType.EXACTLY)
					.displayer(new FadeInBitmapDisplayer(300))
		.build();
		
		// Bitmaps in the loader's memory cache are weakly held and may be dropped at any garbage
		// collection.
		ImageLoaderConfiguration universalImageLoaderConfiguration = 
				new ImageLoaderConfiguration
					.Builder(context)
						.defaultDisplayImageOptions(displayImageOptions)
						.memoryCache(new WeakMemoryCache())
		.build();
		
		this.universalImageLoader = ImageLoader.getInstance();
		// The configuration matches ItemListArrayAdapter's, so the adapter created first sets the
		// same values either way.
		this.universalImageLoader.init(universalImageLoaderConfiguration);
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if(convertView == null) {
			// Reuses the item row layout, so both adapters look alike and share
			// ItemsListItemViewHolder.
			convertView = layoutInflater.inflate(R.layout.list_item_item, null);
			
			ItemsListItemViewHolder itemsListItemViewHolder = new ItemsListItemViewHolder();
			itemsListItemViewHolder.setImage((ImageView) convertView.findViewById(R.id.image_view_item_image));
			itemsListItemViewHolder.setTxtTitle((TextView) convertView.findViewById(R.id.txtVw_item_title));
			itemsListItemViewHolder.setTxtCatalogReference((TextView) convertView.findViewById(R.id.txtVw_item_catalog_reference));
			itemsListItemViewHolder.setTxtCost((TextView) convertView.findViewById(R.id.txtVw_item_cost));
			
			convertView.setTag(itemsListItemViewHolder);
		}
		
		ItemsListItemViewHolder itemsListItemViewHolder = (ItemsListItemViewHolder) convertView.getTag();
		// The position is rewritten because recycled holders keep their previous index.
		itemsListItemViewHolder.setPositionIndex(position);
		
		// Captured as final so the callback stores the thumbnail on the result it was started for,
		// not on whatever the row shows later.
		final ResultListItem resultListItem = resultList.get(position);
		
		// Thumbnail comes from memory, then from the file cache, then is downloaded and cached. A
		// load still pending for the row's previous item is cancelled first.
		this.universalImageLoader.cancelDisplayTask(itemsListItemViewHolder.getImage());
		if(resultListItem.getThumbnailBitmap() != null) {
			itemsListItemViewHolder.getImage().setImageBitmap(ImageHelper.getRoundedCornerBitmap(resultListItem.getThumbnailBitmap(), 15));
		}else {
			// A non-null bitmap here means an earlier download for the same catalogue value was
			// saved, possibly by ItemListArrayAdapter, which uses the same key.
			Bitmap bitmap = ImageIO.getInstance().readBitmapFromFile(context, resultListItem.getCatalog(), ImageType.PNG);
			
			if(bitmap != null) {
				itemsListItemViewHolder.getImage().setImageBitmap(ImageHelper.getRoundedCornerBitmap(bitmap, 15));
			}else {
				// Unlike ItemListArrayAdapter, the URL is read directly from the result.
				String urlThumbnail = resultListItem.getUrlThumbnail();
				
				this.universalImageLoader.displayImage(urlThumbnail, itemsListItemViewHolder.getImage(), new ImageLoadingListener() {

					@Override
					public void onLoadingCancelled(String imageUrl, View view) {}

					@Override
					public void onLoadingComplete(String imageUrl, View view, Bitmap bitmap) {
						// After saving, a later bind finds the thumbnail on the result or, once
						// that is gone, in the file.
						ImageIO.getInstance().writeImageToFile(context, resultListItem.getCatalog(), ImageType.PNG, bitmap);
						resultListItem.setThumbnailBitmap(ImageHelper.getRoundedCornerBitmap(bitmap, 15));
					}

					// Failures write nothing, so the download is tried again on the next bind of
					// this result.
					@Override
					public void onLoadingFailed(String imageUrl, View view, FailReason failReason) {}

					@Override
					public void onLoadingStarted(String imageUrl, View view) {}
					
				});
			}
		}
		
		// The text fields are filled on every bind, independent of how the thumbnail is obtained.
		itemsListItemViewHolder.getTxtTitle().setText(resultListItem.getTitle());
		itemsListItemViewHolder.getTxtCatalogReference().setText(resultListItem.getCatalog());
		itemsListItemViewHolder.getTxtCost().setText(resultListItem.getCost());
		
		return convertView;
	}
	
	public void addAll(ResultListItem ... items) {
		super.addAll(items);
		
		txtViewEmptyList.setVisibility(View.GONE);
	}
	
	public void add(ResultListItem item) {
		super.add(item);
		
		txtViewEmptyList.setVisibility(View.GONE);
	}
	
	/**
	 * The label becomes visible after any clear. Removing single items does not show it, as remove
	 * is not overridden.
	 */
	public void clear() {
		super.clear();
		
		this.txtViewEmptyList.setVisibility(View.VISIBLE);
	}
	
	public int getCount() {
		return resultList.size();
	}
	
	public ResultListItem getItem(int position) {
		return resultList.get(position);
	}
	
	/**
	 * All rows share id 0.
	 */
	public long getItemId(int position) {
		return 0;
	}
}
