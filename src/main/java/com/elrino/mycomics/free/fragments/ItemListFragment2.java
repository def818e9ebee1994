/*
 * Hosts the expandable item list that GroupListFragment2 fills when a group is tapped. The adapter
 * starts empty, gets the empty-notice view, and is registered in AdapterManager under the name
 * GroupListFragment2 looks it up by. That means this fragment's view must exist before a group is
 * tapped. A long press opens the pressed row's catalog reference with a view intent, and a plain
 * tap does nothing here.
 */
package com.elrino.mycomics.free.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.elrino.mycomics.free.R;
import com.elrino.mycomics.free.adapter.list.ItemListExpandableListAdapter;
import com.elrino.mycomics.free.managers.AdapterManager;
import com.elrino.mycomics.free.model.ItemListItem;

import java.util.ArrayList;

public class ItemListFragment2 extends Fragment {

    private ExpandableListView expListViewItems = null;
    private ItemListExpandableListAdapter itemListExpandableListAdapter = null;
    private TextView txtViewEmptyNotice = null;
    private int pageNumber = -1;
    private String title = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() must be non-null, so the fragment has to be created with a Bundle; a
        // missing PAGE_NUMBER becomes 0 and a missing TITLE leaves title null.
        pageNumber = getArguments().getInt("PAGE_NUMBER", 0);
        title = getArguments().getString("TITLE");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout
        View rootView = inflater.inflate(R.layout.fragment_item_list_2, container, false);

        // Add ExpandableListView
        expListViewItems = (ExpandableListView) rootView.findViewById(R.id.exp_list_view_items);
        txtViewEmptyNotice = (TextView) rootView.findViewById(R.id.empty_list_item);
        itemListExpandableListAdapter = new ItemListExpandableListAdapter(getContext(), new ArrayList<ItemListItem>(), txtViewEmptyNotice);
        AdapterManager.getInstance().addExpandableListAdapter("ItemListExpandableListAdapter", itemListExpandableListAdapter);
        expListViewItems.setAdapter(itemListExpandableListAdapter);
        expListViewItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        expListViewItems.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Open the catalog page for the long-clicked item
                ItemListItem itemListItem = (ItemListItem) expListViewItems.getItemAtPosition(position);
                String catalogURL = itemListItem.getNewReleaseGalleryItem().getNewReleaseGalleryItemImage().getCatalogReference();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(catalogURL));
                // If no installed app can view the catalog reference, startActivity throws
                // ActivityNotFoundException.
                startActivity(intent);

                // Returning true consumes the long press, so no tap click follows it.
                return true;
            }
        });

        return rootView;
    }

    /**
     * Returns the TITLE argument read in onCreate, or null if none was given.
     */
    public String getTitle() {
        return title;
    }

}
