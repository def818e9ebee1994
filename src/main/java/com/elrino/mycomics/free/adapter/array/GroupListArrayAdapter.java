/*
 * Shows each group as a row with a folder icon, chosen from the group's id, and the group's name.
 * Rows are inflated once and their views are kept in a holder on the row's tag, which recycled
 * rows reuse. Count and items are read from the caller's list, the same one the base class appends
 * to and clears. Unlike the favourites and item adapters, it keeps no empty-list label.
 */
package com.elrino.mycomics.free.adapter.array;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrino.mycomics.free.R;
import com.elrino.mycomics.free.constants.ComicBookGroupInfo;
import com.elrino.mycomics.free.model.GroupListItem;
import com.elrino.mycomics.free.viewholder.GroupListItemViewHolder;

import java.util.ArrayList;
import java.util.Collection;

public class GroupListArrayAdapter extends ArrayAdapter<GroupListItem> {

	private LayoutInflater layoutInflater = null;
	private Context context = null;
	private ArrayList<GroupListItem> groupList = null;
	
	public GroupListArrayAdapter(Context context, int resource,
			ArrayList<GroupListItem> groupList) {
		super(context, resource, groupList);
		this.context = context;
		this.groupList = groupList;
		this.layoutInflater = LayoutInflater.from(context);
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null) {
			convertView = layoutInflater.inflate(R.layout.list_item_group, null);
			
			GroupListItemViewHolder groupListViewHolder = new GroupListItemViewHolder();
			groupListViewHolder.setImageViewFolder((ImageView) convertView.findViewById(R.id.image_view_group_folder));
			groupListViewHolder.setTextViewGroupName((TextView) convertView.findViewById(R.id.list_item_group_name));
			
			convertView.setTag(groupListViewHolder);
		}
		
		GroupListItemViewHolder groupListViewHolder = (GroupListItemViewHolder) convertView.getTag();
		// The position is reset because the holder may last have shown another row.
		groupListViewHolder.setPositionIndex(position);
		
		GroupListItem groupListItem = groupList.get(position);
		// The icon resource comes from ComicBookGroupInfo keyed by the group id. It is set on
		// every bind, so a recycled row never keeps the previous group's icon.
		groupListViewHolder.getImageViewFolder().setImageResource(ComicBookGroupInfo.getFolderDrawableId(groupListItem.getId()));
		groupListViewHolder.getTextViewGroupName().setText(groupListItem.getName());
		
		return convertView;
	}
	
	public void addAll(Collection<? extends GroupListItem> collection) {
		// The base class appends to groupList itself, the list it was given.
		super.addAll(collection);
	}
	
	public void clear() {
		// This empties groupList itself, so getCount then returns 0.
		super.clear();
	}
	
	public int getCount() {
		return this.groupList.size();
	}
	
	public GroupListItem getItem(int position) {
		return this.groupList.get(position);
	}
	
	/**
	 * Every row reports id 0.
	 */
	public long getItemId(int position) {
		return 0;
	}
	
}
