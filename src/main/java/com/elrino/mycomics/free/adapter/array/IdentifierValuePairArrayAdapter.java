/*
 * Shows identifier and value pairs as rows of two text views. The rows use a configurable text
 * size, and the identifier can be hidden. Both settings are applied only when a row is first
 * inflated, so they should be set before the list creates its rows. Rows that already exist keep
 * the old size and visibility. selectItem changes a flag on the stored item, but getView never
 * reads that flag.
 */
package com.elrino.mycomics.free.adapter.array;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.elrino.mycomics.free.R;
import com.elrino.mycomics.free.model.IdValuePairListItem;
import com.elrino.mycomics.free.viewholder.IdValuePairHolder;

import java.util.ArrayList;

public class IdentifierValuePairArrayAdapter extends ArrayAdapter<IdValuePairListItem> {

	private LayoutInflater layoutInflater = null;
	private Context context = null;
	private ArrayList<IdValuePairListItem> idValuePairListItemList = null;
	/**
	 * Passed to TextView.setTextSize(float), which treats the number as scaled pixels.
	 */
	private int fontSize = 24;
	private boolean showIdentifier = true;
	
	public IdentifierValuePairArrayAdapter(Context context, int resource,
			ArrayList<IdValuePairListItem> idValuePairListItemList) {
		super(context, resource, idValuePairListItemList);
		
		this.context = context;
		this.idValuePairListItemList = idValuePairListItemList;
		this.layoutInflater = LayoutInflater.from(context);
	}

	/**
	 * Takes effect only for rows inflated after this call.
	 */
	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}
	
	/**
	 * Like the font size, this is read only when a new row is inflated.
	 */
	public void showIdentifier(boolean showIdentifier) {
		this.showIdentifier = showIdentifier;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if(convertView == null) {
			convertView = layoutInflater.inflate(R.layout.list_item_identifier_value_item, null);
			
			IdValuePairHolder idValuePairHolder = new IdValuePairHolder();
			idValuePairHolder.setTxtVwIdentifier((TextView) convertView.findViewById(R.id.lbl_multiple_selection_item_identifier));
			idValuePairHolder.getTxtVwIdentifier().setTextSize(this.fontSize);
			// GONE rather than INVISIBLE, so the hidden identifier takes no space in the row.
			if(!this.showIdentifier){
				idValuePairHolder.getTxtVwIdentifier().setVisibility(View.GONE);
			}
			idValuePairHolder.setTxtVwValue((TextView) convertView.findViewById(R.id.lbl_multiple_selection_item_value));
			idValuePairHolder.getTxtVwValue().setTextSize(this.fontSize);
			
			convertView.setTag(idValuePairHolder);
		}
		
		IdValuePairHolder idValuePairHolder = (IdValuePairHolder) convertView.getTag();
		idValuePairHolder.setPositionIndex(position);
		
		IdValuePairListItem item = idValuePairListItemList.get(position);
		// The identifier text is still set when the view is hidden, so showing it later needs no
		// rebind.
		idValuePairHolder.getTxtVwIdentifier().setText(item.getIdentifier());
		idValuePairHolder.getTxtVwValue().setText(item.getValue());
		
		return convertView;
	}
	
	public void addAll(IdValuePairListItem ... items) {
		super.addAll(items);
		
	}
	
	public void add(IdValuePairListItem item) {
		super.add(item);
	}
	
	/**
	 * Changes only the item's flag. Rows look the same, and the index must lie inside the list.
	 */
	public void selectItem(int itemPositionIndex, boolean isSelected) {
		IdValuePairListItem item = idValuePairListItemList.get(itemPositionIndex);
		item.setSelected(isSelected);
	}
	
	public void remove(IdValuePairListItem item) {
		super.remove(item);
	}
	
	public void clear() {
		super.clear();
	}
	
	public int getCount() {
		return idValuePairListItemList.size();
	}
	
	public IdValuePairListItem getItem(int position) {
		return idValuePairListItemList.get(position);
	}
	
	/**
	 * All rows return id 0.
	 */
	public long getItemId(int position) {
		return 0;
	}
}
