/*
 * Groups shopping items by their date string. A TreeMap maps each date to its items, and a
 * parallel list holds the same dates in the map's ascending order, so a group position is an index
 * into that list. add, addAll, remove, clear and updateItem keep both in step and write each
 * change through to DAOShoppingListItem. A running BigDecimal total is shown in a TextView that
 * setTxtTotalCost must supply before any method that changes the total. Items are matched by date
 * plus case-insensitive title.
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

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.elrino.mycomics.free.R;
import com.elrino.mycomics.free.database.DAOShoppingListItem;
import com.elrino.mycomics.free.io.ImageIO;
import com.elrino.mycomics.free.io.ImageType;
import com.elrino.mycomics.free.model.ShoppingListItem;
import com.elrino.mycomics.free.viewholder.GroupListItemViewHolder;
import com.elrino.mycomics.free.viewholder.ShoppingListItemViewHolder;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.TreeMap;

public class ShoppingListExpandableListAdapter extends BaseExpandableListAdapter {

	private LayoutInflater layoutInflater = null;
	private Context context = null;

	private DAOShoppingListItem dataSource = null;

	/**
	 * Invariant: it holds exactly the map's keys in the same ascending order. getGroup,
	 * getGroupView and the child lookups all index into it.
	 */
	private ArrayList<String> shoppingListItemDates = null;
	/**
	 * Keys sort in plain String order, so dates group and order by their text, not as calendar
	 * values.
	 */
	private TreeMap<String, ArrayList<ShoppingListItem>> shoppingListItemMap = null;

	private TextView txtViewEmptyList = null;

	private ImageLoader universalImageLoader = null;
	private TextView txtTotalCost = null;
	/**
	 * Starts at 0.00 and is changed step by step by add, remove and updateItem. resetTotalCost
	 * rebuilds it from the map.
	 */
	private BigDecimal currentTotal = null;

	public ShoppingListExpandableListAdapter(final Context context,
			final ArrayList<ShoppingListItem> shoppingListItems,
			final TextView txtViewEmptyList) {

		this.context = context;

		// The initial items are only grouped in memory. They are not inserted into the database
		// here, and they are not counted in the total until resetTotalCost runs.
		this.shoppingListItemMap = createShoppingListItemMap(shoppingListItems);
		this.shoppingListItemDates = new ArrayList<String>();
		// keySet iterates a TreeMap in ascending key order, which sets up the invariant on this
		// list.
		this.shoppingListItemDates.addAll(this.shoppingListItemMap.keySet());

		this.txtViewEmptyList = txtViewEmptyList;

		this.dataSource = DAOShoppingListItem.getInstance(this.context);

		layoutInflater = LayoutInflater.from(context);

		final DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.EXACTLY)
				.displayer(new FadeInBitmapDisplayer(300)).build();

		final ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).defaultDisplayImageOptions(displayOptions)
				.memoryCache(new WeakMemoryCache()).build();

		universalImageLoader = ImageLoader.getInstance();
		universalImageLoader.init(config);

		currentTotal = new BigDecimal("0.00");
	}

	/**
	 * Ids are positions only. hasStableIds returns false, so they are not expected to follow an
	 * item when the list changes.
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * Each date in the list is also a map key, so the count comes from the first branch.
	 */
	@Override
	public int getChildrenCount(int groupPosition) {

		final String dateKey = shoppingListItemDates.get(groupPosition);

		if (shoppingListItemMap.containsKey(dateKey))
			return shoppingListItemMap.get(dateKey).size();
		else
			return -1;
	}

	@Override
	public String getGroup(int groupPosition) {
		return shoppingListItemDates.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return shoppingListItemDates.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupListItemViewHolder holder = null;

		if (convertView == null) {
			convertView = layoutInflater.inflate(
					R.layout.exp_list_item_shopping_item_group, null);

			holder = new GroupListItemViewHolder();

			holder.setTextViewGroupName((TextView) convertView
					.findViewById(R.id.txt_view_exp_list_shopping_item_date));

			convertView.setTag(holder);
		}

		final String dateKey = shoppingListItemDates.get(groupPosition);

		holder = (GroupListItemViewHolder) convertView.getTag();

		holder.setPositionIndex(groupPosition);
		holder.getTextViewGroupName().setText(dateKey);

		return convertView;
	}

	@Override
	public ShoppingListItem getChild(int groupPosition, int childPosition) {
		final String dateKey = shoppingListItemDates.get(groupPosition);
		return shoppingListItemMap.get(dateKey).get(childPosition);
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ShoppingListItemViewHolder holder = null;

		if (convertView == null) {
			convertView = layoutInflater.inflate(
					R.layout.exp_list_item_shopping_item_details, null);

			holder = new ShoppingListItemViewHolder();

			holder.setImage((ImageView) convertView
					.findViewById(R.id.image_view_shopping_list_item_image));
			holder.setTxtTitle((TextView) convertView
					.findViewById(R.id.text_view_shopping_list_item_title));
			holder.setTxtPublisher((TextView) convertView
					.findViewById(R.id.text_view_shopping_list_item_publisher));
			holder.setTxtDate((TextView) convertView
					.findViewById(R.id.text_view_shopping_list_item_date));
			holder.setTxtCost((TextView) convertView
					.findViewById(R.id.text_view_shopping_list_item_cost));
			holder.setTxtQuantity((TextView) convertView
					.findViewById(R.id.text_view_shopping_list_item_quantity));

			convertView.setTag(holder);
		}

		final String dateKey = shoppingListItemDates.get(groupPosition);

		holder = (ShoppingListItemViewHolder) convertView.getTag();
		// The index is the child's place within its date group, not in the whole list.
		holder.setPositionIndex(childPosition);

		final ShoppingListItem shoppingListItem = shoppingListItemMap.get(
				dateKey).get(childPosition);

		// Items here hold no bitmap, so the PNG file keyed by catalog number is the only cache. It
		// is read first on every bind, after cancelling a load still pending for the row's
		// previous item so that it cannot overwrite this one.
		universalImageLoader.cancelDisplayTask(holder.getImage());
		final Bitmap loadedBitmap = ImageIO.getInstance().readBitmapFromFile(
				context, shoppingListItem.getCatalogNumber(), ImageType.PNG);

		if (loadedBitmap != null) {
			holder.getImage().setImageBitmap(loadedBitmap);
		} else {
			final String urlThumbnail = shoppingListItem.getUrlThumbnail();

			universalImageLoader.displayImage(urlThumbnail, holder.getImage(),
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedBitmap) {
							ImageIO.getInstance().writeImageToFile(context,
									shoppingListItem.getCatalogNumber(),
									ImageType.PNG, loadedBitmap);
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
						}
					});
		}

		holder.getTxtTitle().setText(shoppingListItem.getTitle());
		holder.getTxtPublisher().setText(shoppingListItem.getPublisher());
		holder.getTxtDate().setText(shoppingListItem.getDate());

		// toPlainString keeps the cost out of exponent notation, so 1.50 shows as "1.50".
		holder.getTxtCost().setText(shoppingListItem.getCost().toPlainString());
		holder.getTxtQuantity().setText(
				String.valueOf(shoppingListItem.getQuantity()));

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Items keep their input order within a date; unlike add and addAll, this does not sort them
	 * by publisher and title. For example, dates B, A, B give groups A then B, and group B holds
	 * its two items in input order.
	 */
	private TreeMap<String, ArrayList<ShoppingListItem>> createShoppingListItemMap(
			final ArrayList<ShoppingListItem> shoppingListItems) {

		final TreeMap<String, ArrayList<ShoppingListItem>> map = new TreeMap<String, ArrayList<ShoppingListItem>>();

		for (ShoppingListItem shoppingListItem : shoppingListItems) {

			final String dateKey = shoppingListItem.getDate();

			if (!map.containsKey(dateKey))
				map.put(dateKey, new ArrayList<ShoppingListItem>());

			map.get(dateKey).add(shoppingListItem);
		}

		return map;
	}

	public void add(ShoppingListItem object) {

		final String dateKey = object.getDate();

		// A new date also becomes a group, at its place in the map's order.
		if (!shoppingListItemMap.containsKey(dateKey)) {
			shoppingListItemMap.put(dateKey, new ArrayList<ShoppingListItem>());
			// headMap(dateKey) holds the keys strictly below dateKey, so its size is the new
			// date's sorted index. For example, with keys A and C, adding B gives a headMap size
			// of 1, so B is inserted between them.
			shoppingListItemDates.add(shoppingListItemMap.headMap(dateKey).size(), dateKey);
		}

		final ArrayList<ShoppingListItem> list = shoppingListItemMap
				.get(dateKey);
		list.add(object);
		Collections.sort(list,
				ShoppingListItem.CompareByPublisherByTitle);

		// The database id is set on the object after the in-memory insert, so the object is
		// already in the list when it gets its id.
		final long objectId = dataSource.insertShoppingListItem(object);

		object.setId(objectId);

		// The total rises by one unit cost, whatever the item's quantity.
		updateTotal(object.getCost());

		txtViewEmptyList.setVisibility(View.GONE);
	}

	/**
	 * The object's date must be a map key, otherwise list is null. Only the first case-insensitive
	 * title match for that date is removed from memory. The total drops by cost times quantity.
	 */
	public void remove(ShoppingListItem object) {

		final String dateKey = object.getDate();
		final ArrayList<ShoppingListItem> list = shoppingListItemMap
				.get(dateKey);

		Iterator<ShoppingListItem> iterator = list.iterator();

		while (iterator.hasNext()) {
			ShoppingListItem shoppingListItem = iterator.next();

			if (shoppingListItem.getTitle().equalsIgnoreCase(object.getTitle())) {
				iterator.remove();
				notifyDataSetChanged();
				break;
			}
		}

		dataSource.deleteShoppingListItem(object);
		// This subtraction runs even when no title matched above.
		currentTotal = currentTotal.subtract(object.getCost().multiply(new BigDecimal(object.getQuantity())));
		setTotalCost(currentTotal);

		// An emptied date bucket is dropped from the map and the groups so itemExists,
		// resetTotalCost and the list no longer see it. The empty notice shows once no date is
		// left.
		if (list.size() == 0) {
			shoppingListItemMap.remove(dateKey);
			shoppingListItemDates.remove(dateKey);
			if (shoppingListItemMap.isEmpty())
				txtViewEmptyList.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * As in add, the returned ids are stored on the objects, but the total is unchanged.
	 * resetTotalCost recomputes the total from the map.
	 */
	public void addAll(ShoppingListItem... objects) {

		for (ShoppingListItem object : objects) {

			final String dateKey = object.getDate();

			if (!shoppingListItemMap.containsKey(dateKey)) {
				shoppingListItemMap.put(dateKey,
						new ArrayList<ShoppingListItem>());
				shoppingListItemDates.add(shoppingListItemMap.headMap(dateKey).size(), dateKey);
			}

			final ArrayList<ShoppingListItem> list = shoppingListItemMap
					.get(dateKey);
			list.add(object);
			Collections.sort(list,
					ShoppingListItem.CompareByPublisherByTitle);

			// The total is not touched and notifyDataSetChanged is not called.
			object.setId(dataSource.insertShoppingListItem(object));
		}

		txtViewEmptyList.setVisibility(View.GONE);
	}

	public void clear() {

		shoppingListItemDates.clear();
		shoppingListItemMap.clear();
		// Deletes every stored shopping row. currentTotal keeps its old value until resetTotalCost
		// or another change updates it.
		dataSource.deleteAllShoppingListItems();
		txtViewEmptyList.setVisibility(View.VISIBLE);
	}

	public void setTxtTotalCost(TextView txtTotalCost) {
		this.txtTotalCost = txtTotalCost;
	}

	private void updateTotal(final BigDecimal cost) {
		currentTotal = currentTotal.add(cost);
		setTotalCost(currentTotal);
	}

	/**
	 * Sums cost times quantity over every item in the map. For example, 3.50 × 2 plus 1.25 × 1
	 * gives 8.25.
	 */
	public void resetTotalCost() {

		currentTotal = new BigDecimal(0);

		for (ArrayList<ShoppingListItem> list : this.shoppingListItemMap
				.values()) {
			for (ShoppingListItem shoppingListItem : list) {
				currentTotal = currentTotal.add(shoppingListItem.getCost().multiply(new BigDecimal(shoppingListItem.getQuantity())));
			}
		}

		setTotalCost(currentTotal);
	}

	/**
	 * Looks only at the item's own date bucket. The same title under another date does not count
	 * as a match.
	 */
	public boolean itemExists(final ShoppingListItem shoppingListItem) {

		final String dateKey = shoppingListItem.getDate();

		if (shoppingListItemMap.containsKey(dateKey)) {

			final ArrayList<ShoppingListItem> list = shoppingListItemMap
					.get(dateKey);

			for (ShoppingListItem item : list) {
				if (item.getTitle().equalsIgnoreCase(shoppingListItem.getTitle())) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * type and action are compared case-insensitively. "QTY" with "ADD" adds one to the quantity
	 * and one unit cost to the total, so quantity 2 at 3.50 becomes 3 and the total rises by 3.50.
	 * "SUB" does the reverse. With any other values the quantity is unchanged, but the total is
	 * still shown and the row is still saved. Only the first title match changes. The date must be
	 * a map key, and the caller must call notifyDataSetChanged.
	 */
	public void updateItem(final String type, final String action,
			final ShoppingListItem shoppingListItem) {

		final String dateKey = shoppingListItem.getDate();
		final ArrayList<ShoppingListItem> list = shoppingListItemMap
				.get(dateKey);

		for (ShoppingListItem item : list) {
			if (item.getTitle().equalsIgnoreCase(shoppingListItem.getTitle())) {
				if (type.equalsIgnoreCase("QTY")) {
					if (action.equalsIgnoreCase("ADD")) {
						item.setQuantity(item.getQuantity() + 1);
						currentTotal = currentTotal.add(item.getCost());
					} else if (action.equalsIgnoreCase("SUB")) {
						item.setQuantity(item.getQuantity() - 1);
						currentTotal = currentTotal.subtract(item.getCost());
					}
				}
				setTotalCost(currentTotal);
				dataSource.updateShoppingListItem(item);
				break;
			}
		}
	}

	/**
	 * BigDecimal.equals also compares scale. The initial 0.00 therefore takes the else branch and
	 * prints "0.00" through toPlainString, while the scale-0 zero from resetTotalCost matches
	 * here. Both show "0.00".
	 */
	private void setTotalCost(final BigDecimal cost) {
		if (cost.equals(new BigDecimal(0))) {
			txtTotalCost.setText("0.00");
		} else {
			txtTotalCost.setText(cost.toPlainString());
		}
	}
}
