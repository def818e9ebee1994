/*
 * Shows a flat list of items and links each one to its catalog page or to an actions dialog. The
 * adapter is built with the empty-notice view and registered in AdapterManager under a name, so
 * other code can fill it. A tap opens the item's catalog reference through a view intent, and a
 * long press passes the item's details to ItemsActionsDialogFragment. The list's scroll state and
 * selected position are saved and put back when the fragment is recreated.
 */
package com.elrino.mycomics.free.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.elrino.mycomics.free.R;
import com.elrino.mycomics.free.adapter.array.ItemListArrayAdapter;
import com.elrino.mycomics.free.fragments.dialog.ItemsActionsDialogFragment;
import com.elrino.mycomics.free.managers.AdapterManager;
import com.elrino.mycomics.free.model.ItemListItem;

import java.util.ArrayList;

public class ItemListFragment extends Fragment {

    private ListView listViewItems = null;
    private ItemListArrayAdapter itemListArrayAdapter = null;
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
        View rootView = inflater.inflate(R.layout.fragment_item_list, container, false);

        // Add ListView
        listViewItems = (ListView) rootView.findViewById(R.id.list_view_items);
        txtViewEmptyNotice = (TextView) rootView.findViewById(R.id.empty_list_item);
        itemListArrayAdapter = new ItemListArrayAdapter(getContext(), R.layout.list_item_item, new ArrayList<ItemListItem>(), txtViewEmptyNotice);
        AdapterManager.getInstance().addArrayAdapter("ItemListArrayAdapter", itemListArrayAdapter);
        listViewItems.setAdapter(itemListArrayAdapter);
        listViewItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Open the catalog page for the selected item
                ItemListItem itemListItem = (ItemListItem) listViewItems.getItemAtPosition(position);
                // The item's gallery item and its image must be present. If no installed app can
                // view the catalog reference, startActivity throws ActivityNotFoundException.
                String catalogURL = itemListItem.getNewReleaseGalleryItem().getNewReleaseGalleryItemImage().getCatalogReference();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(catalogURL));
                startActivity(intent);
            }
        });
        listViewItems.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                ItemListItem itemListItem = (ItemListItem) listViewItems.getItemAtPosition(position);
                Bundle args = new Bundle();
                args.putString("THUMBNAIL_URL", itemListItem.getNewReleaseGalleryItem().getNewReleaseGalleryItemImage().getUrlThumbnail());
                args.putString("CATALOG_URL", itemListItem.getNewReleaseGalleryItem().getNewReleaseGalleryItemImage().getCatalogReference());
                args.putString("TITLE", itemListItem.getTitle());
                args.putString("PUBLISHER", itemListItem.getPublisher());
                args.putString("DATE", itemListItem.getDate());
                args.putString("CATALOG", itemListItem.getCatalog());
                // The dollar sign and surrounding spaces are removed, so a cost of "$3.99" is
                // passed as "3.99"; getCost() must not return null.
                args.putString("COST", itemListItem.getCost().replace("$", "").trim());
                // Add one by default
                args.putInt("QUANTITY", 1);
                ItemsActionsDialogFragment itemsActionsDialogFragment = new ItemsActionsDialogFragment();
                itemsActionsDialogFragment.setArguments(args);
                // The dialog is shown through the activity's framework fragment manager, not the
                // support manager this fragment belongs to.
                itemsActionsDialogFragment.show(getActivity().getFragmentManager(), "Items Actions");

                // Returning true consumes the long press, so no tap click follows it.
                return true;
            }
        });

        // The bundle is present only when the fragment is recreated; on a fresh start both restore
        // steps are skipped.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("ITEM_LIST_STATE")) {
                Parcelable state = savedInstanceState.getParcelable("ITEM_LIST_STATE");
                listViewItems.onRestoreInstanceState(state);
            }

            // -1 means nothing was selected; the restored scroll state then stands.
            if (savedInstanceState.getInt("ITEM_LIST_SELECTED_POSITION", -1) > -1) {
                int selectedPosition = savedInstanceState.getInt("ITEM_LIST_SELECTED_POSITION");
                // setSelection jumps to the saved row, and smoothScrollToPosition then scrolls
                // until that row is in view.
                listViewItems.setSelection(selectedPosition);
                listViewItems.smoothScrollToPosition(selectedPosition);
            }
        }

        return rootView;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Parcelable state = listViewItems.onSaveInstanceState();
        // In touch mode there is usually no selection, so -1 (AdapterView.INVALID_POSITION) is
        // what gets saved, and the restore then keeps the saved scroll state.
        int pos = listViewItems.getSelectedItemPosition();
        outState.putInt("ITEM_LIST_SELECTED_POSITION", pos);
        // Both keys are read back in onCreateView when the view is rebuilt.
        outState.putParcelable("ITEM_LIST_STATE", state);
    }

}
