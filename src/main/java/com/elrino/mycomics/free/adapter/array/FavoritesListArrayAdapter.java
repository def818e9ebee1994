/*
 * Backs a favourites list with the caller's ArrayList, the same list the ArrayAdapter base class
 * keeps, so base-class edits and the direct reads here see the same items. getView inflates a row
 * once, keeps its views in a holder stored as the row's tag, and then fills the title, the
 * publisher and an enabled or disabled background colour for each position. The add, remove and
 * clear methods also switch a separate empty-list label: it is hidden after an add and shown when
 * the list reaches zero. updateItem and removeItem change the list directly, so the list view does
 * not redraw until notifyDataSetChanged is called.
 */
package com.elrino.mycomics.free.adapter.array;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.elrino.mycomics.free.R;
import com.elrino.mycomics.free.model.FavoriteListItem;
import com.elrino.mycomics.free.viewholder.FavoritesListItemViewHolder;

import java.util.ArrayList;

public class FavoritesListArrayAdapter extends ArrayAdapter<FavoriteListItem> {

	private LayoutInflater layoutInflater = null;
	private Context context = null;
	private ArrayList<FavoriteListItem> favoriteInformationList = null;
	private TextView txtViewEmptyList = null;
	
	public FavoritesListArrayAdapter(Context context, int resource,
			ArrayList<FavoriteListItem> favoriteInformationList, TextView txtViewEmptyList) {
		super(context, resource, favoriteInformationList);
		this.context = context;
		this.favoriteInformationList = favoriteInformationList;
		this.txtViewEmptyList = txtViewEmptyList;
		this.layoutInflater = LayoutInflater.from(context);
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if(convertView == null) {
			// A new row is built only when no recycled view is passed in. With a null root,
			// layout_* attributes on the row's root element are not applied.
			convertView = layoutInflater.inflate(R.layout.list_item_favorite, null);
			
			FavoritesListItemViewHolder favoritesListItemViewHolder = new FavoritesListItemViewHolder();
			favoritesListItemViewHolder.setViewBackground(convertView.findViewById(R.id.layout_background_data_favorites_item_list));
			favoritesListItemViewHolder.setTxtViewTitle((TextView) convertView.findViewById(R.id.text_view_favorite_list_item_title));
			favoritesListItemViewHolder.setTxtViewPublisher((TextView) convertView.findViewById(R.id.text_view_favorite_list_item_publisher));
			
			convertView.setTag(favoritesListItemViewHolder);
		}
		
		// The holder is the one stored when the row was first inflated, so findViewById is not
		// repeated for recycled rows.
		FavoritesListItemViewHolder favoritesListItemViewHolder = (FavoritesListItemViewHolder) convertView.getTag();
		// A recycled holder still carries the index of the row it last showed, so the index is
		// reset on every bind.
		favoritesListItemViewHolder.setPositionIndex(position);
		
		FavoriteListItem favoriteInformation = favoriteInformationList.get(position);
		
		favoritesListItemViewHolder.getTxtViewTitle().setText(favoriteInformation.getTitle());
		favoritesListItemViewHolder.getTxtViewPublisher().setText(favoriteInformation.getPublisher());
		
		// If the layout has no background view, the colour step is skipped rather than throwing.
		if(favoritesListItemViewHolder.getViewBackground() != null) {
			if(favoriteInformation.isEnabled()) {
				favoritesListItemViewHolder.getViewBackground().setBackgroundColor(context.getResources().getColor(R.color.color_enabled));
			}else {
				favoritesListItemViewHolder.getViewBackground().setBackgroundColor(context.getResources().getColor(R.color.color_disabled));
			}
		}
		
		return convertView;
	}
	
	/**
	 * The label is hidden even when no items are passed in.
	 */
	public void addAll(FavoriteListItem ... favorites) {
		super.addAll(favorites);
		
		txtViewEmptyList.setVisibility(View.GONE);
	}
	
	public void add(FavoriteListItem favorite) {
		super.add(favorite);
		
		txtViewEmptyList.setVisibility(View.GONE);
	}
	
	/**
	 * Copies title, publisher and enabled flag into the object already at that index instead of
	 * replacing it. An index outside the list throws IndexOutOfBoundsException.
	 */
	public void updateItem(int itemPositionIndex, FavoriteListItem favorite) {
		FavoriteListItem item = favoriteInformationList.get(itemPositionIndex);
		item.setTitle(favorite.getTitle());
		item.setPublisher(favorite.getPublisher());
		item.setEnabled(favorite.isEnabled());
	}
	
	public void removeItem(int itemPositionIndex) {
		// Removing by index works on the list directly, so the base class's automatic change
		// notification does not run here.
		favoriteInformationList.remove(itemPositionIndex);
		
		if(favoriteInformationList.size() == 0) {
			this.txtViewEmptyList.setVisibility(View.VISIBLE);
		}
	}
	
	public void remove(FavoriteListItem favorite) {
		super.remove(favorite);
		
		if(favoriteInformationList.size() == 0) {
			this.txtViewEmptyList.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Every item is dropped, so the label is shown without checking the size.
	 */
	public void clear() {
		super.clear();
		
		this.txtViewEmptyList.setVisibility(View.VISIBLE);
	}
	
	public int getCount() {
		return favoriteInformationList.size();
	}
	
	public FavoriteListItem getItem(int position) {
		return favoriteInformationList.get(position);
	}
	
	/**
	 * Every row reports id 0, so ids cannot tell items apart.
	 */
	public long getItemId(int position) {
		return 0;
	}
}
