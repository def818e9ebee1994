/*
 * Shows the saved shopping list with its total cost and keeps it in step with the database and
 * with the results screen. newInstance stores the page number and title as arguments, which
 * onCreate reads back. onCreateView loads all rows, wires the adapter to the empty-list notice and
 * the total-cost view, and registers it in AdapterManager as "ShoppingListArrayAdapter", the name
 * the results screen uses to add items. onResume reloads the rows and registers the adapter again.
 * onSaveInstanceState stores the list's scroll state and selected row, which onCreateView restores
 * when the view is rebuilt.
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
import com.elrino.mycomics.free.adapter.array.ShoppingListArrayAdapter;
import com.elrino.mycomics.free.database.DAOShoppingListItem;
import com.elrino.mycomics.free.managers.AdapterManager;
import com.elrino.mycomics.free.model.ShoppingListItem;

import java.util.ArrayList;

/***************************************************************************************************
 * A simple {@link Fragment} subclass.
 */
public class ShoppingListFragment extends Fragment {

    private ListView listViewShoppingListItems = null;
    private ShoppingListArrayAdapter shoppingListArrayAdapter = null;
    private TextView txtViewEmptyNotice = null;

    private int pageNumber = -1;
    private String title = null;
    private TextView txtTotalCost = null;

    public ShoppingListFragment() {
        // Required empty public constructor
    }

    /**
     * Returns a new instance of this fragment for the given page number.
     */
    public static ShoppingListFragment newInstance(int page, String title) {
        // Arguments are kept by the framework when it recreates the fragment, so page and title
        // survive through onCreate rather than through fields set here.
        ShoppingListFragment fragment = new ShoppingListFragment();
        Bundle args = new Bundle();
        args.putInt("PAGE_NUMBER", page);
        args.putString("TITLE", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must return a Bundle, so instances are expected to come from newInstance; a
        // missing PAGE_NUMBER reads as 0.
        pageNumber = getArguments().getInt("PAGE_NUMBER", 0);
        title = getArguments().getString("TITLE");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Initialize UI
        View view = inflater.inflate(R.layout.fragment_shopping_list, container, false);
        listViewShoppingListItems = (ListView) view.findViewById(R.id.list_view_shopping_items);
        txtViewEmptyNotice = (TextView) view.findViewById(R.id.empty_list_item);
        txtTotalCost = (TextView) view.findViewById(R.id.text_view_list_total);

        // Load up the items from the database
        ArrayList<ShoppingListItem> shoppingListItems =
                (ArrayList<ShoppingListItem>)DAOShoppingListItem.getInstance(getContext()).getAllShoppingListItems();

        // The notice is only hidden here; for an empty list it stays visible and is also handed to
        // the adapter.
        if (shoppingListItems.size() > 0) {
            txtViewEmptyNotice.setVisibility(View.GONE);
        }

        // Set adapter
        shoppingListArrayAdapter =
                new ShoppingListArrayAdapter(getContext(), R.layout.list_item_shopping,
                        shoppingListItems, txtViewEmptyNotice);
        // The total view is set before resetTotalCost so that the recomputed total has a view to
        // show in.
        shoppingListArrayAdapter.setTxtTotalCost(txtTotalCost);
        shoppingListArrayAdapter.resetTotalCost();
        // Under this name the results screen's long press finds the adapter to add items to.
        AdapterManager.getInstance().addArrayAdapter("ShoppingListArrayAdapter", shoppingListArrayAdapter);
        listViewShoppingListItems.setAdapter(shoppingListArrayAdapter);

        // Set click listener
        listViewShoppingListItems.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        String catalogUrl =
                                ((ShoppingListItem) listViewShoppingListItems.getItemAtPosition(position)).getUrlCatalog();
                        // The item's catalog URL is opened with ACTION_VIEW, letting the system
                        // choose an app for it.
                        Intent webPageIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(catalogUrl));
                        startActivity(webPageIntent);
                    }
                });

        listViewShoppingListItems.setOnItemLongClickListener(
                new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                        ShoppingListItem shoppingListItem = (ShoppingListItem) listViewShoppingListItems.getItemAtPosition(position);
                        // A quantity of 1 removes the row on long press; any higher quantity is
                        // passed to updateItem as a QTY/SUB request at the pressed position
                        // instead.
                        if (shoppingListItem.getQuantity() == 1)
                            shoppingListArrayAdapter.remove(shoppingListItem);
                        else
                            shoppingListArrayAdapter.updateItem("QTY", "SUB", position);
                        shoppingListArrayAdapter.notifyDataSetChanged();
                        // Returning true consumes the long press, so the tap listener does not
                        // also open the catalog page.
                        return true;
                    }
                });

        // Check to see if the fragment has to restore any state, if so restore its position
        if (savedInstanceState != null)
        {
            if (savedInstanceState.containsKey("SHOPPING_LIST_STATE"))
            {
                // Applied after setAdapter so the restored scroll state has rows to position
                // against.
                Parcelable listState = savedInstanceState.getParcelable("SHOPPING_LIST_STATE");
                listViewShoppingListItems.onRestoreInstanceState(listState);
            }

            // -1 means nothing was selected; the restored scroll state then stands.
            if(savedInstanceState.getInt("SHOPPING_LIST_SELECTED_POSITION", -1) > -1) {
                int position = savedInstanceState.getInt("SHOPPING_LIST_SELECTED_POSITION");
                // setSelection jumps to the saved row and smoothScrollToPosition then brings it
                // fully into view.
                listViewShoppingListItems.setSelection(position);
                listViewShoppingListItems.smoothScrollToPosition(position);
            }
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the stored rows again, as the other screen may have changed them meanwhile. The
        // collection form of addAll does not write the rows to the database a second time.
        shoppingListArrayAdapter.clear();
        shoppingListArrayAdapter.addAll(DAOShoppingListItem.getInstance(getContext()).getAllShoppingListItems());
        // The total is recomputed from the freshly loaded rows.
        shoppingListArrayAdapter.resetTotalCost();
        // The notice is hidden when rows came back; an empty reload leaves its visibility as it
        // was.
        if (shoppingListArrayAdapter.getCount() > 0) {
            txtViewEmptyNotice.setVisibility(View.GONE);
        }
        // The screen in front owns the name, so adds from its dialogs reach the list on show.
        AdapterManager.getInstance().addArrayAdapter("ShoppingListArrayAdapter", shoppingListArrayAdapter);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        // Save the state of the parcel to a bundle so it can be restored if needed
        Parcelable parcelable = listViewShoppingListItems.onSaveInstanceState();
        // getSelectedItemPosition gives AdapterView.INVALID_POSITION (-1) when no row is selected,
        // which the restore check in onCreateView skips.
        int selectedIndex = listViewShoppingListItems.getSelectedItemPosition();
        outState.putInt("SHOPPING_LIST_SELECTED_POSITION", selectedIndex);
        outState.putParcelable("SHOPPING_LIST_STATE", parcelable);
    }

    public String getTitle() {
        return title;
    }
}
