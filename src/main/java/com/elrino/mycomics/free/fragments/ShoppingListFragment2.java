/*
 * Shows the shopping list as an expandable list, with item rows as children under group rows, plus
 * the empty-list notice and the total-cost view. newInstance stores page number and title as
 * arguments, which onCreate reads back. onCreateView loads all rows from the database, builds the
 * expandable adapter around them and registers it in AdapterManager as
 * "ShoppingListExpandableListAdapter". A tap on a child opens its catalog URL. A long press on a
 * child lowers its quantity or removes it, while a long press on a group row is left to the list's
 * default handling.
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
import com.elrino.mycomics.free.adapter.list.ShoppingListExpandableListAdapter;
import com.elrino.mycomics.free.database.DAOShoppingListItem;
import com.elrino.mycomics.free.managers.AdapterManager;
import com.elrino.mycomics.free.model.ShoppingListItem;

import java.util.ArrayList;

public class ShoppingListFragment2 extends Fragment {

    private ExpandableListView expListViewShoppingListItems = null;
    private ShoppingListExpandableListAdapter shoppingListExpandableListAdapter = null;
    private TextView txtViewEmptyNotice = null;

    private int pageNumber = -1;
    private String title = null;
    private TextView txtTotalCost = null;

    public ShoppingListFragment2() {
        // Required empty public constructor
    }

    /**
     * Returns a new instance of this fragment for the given page number.
     */
    public static ShoppingListFragment2 newInstance(int page, String title) {
        ShoppingListFragment2 fragment = new ShoppingListFragment2();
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
        View view = inflater.inflate(R.layout.fragment_shopping_list_2, container, false);
        expListViewShoppingListItems = (ExpandableListView) view.findViewById(R.id.exp_list_view_shopping_items);
        txtViewEmptyNotice = (TextView) view.findViewById(R.id.empty_list_item);
        txtTotalCost = (TextView) view.findViewById(R.id.text_view_list_total);

        // Load up the items from the database
        ArrayList<ShoppingListItem> shoppingListItems =
                (ArrayList<ShoppingListItem>)DAOShoppingListItem.getInstance(getContext()).getAllShoppingListItems();

        // The notice is only hidden here; for an empty list it stays visible and the adapter
        // receives it as well.
        if (shoppingListItems.size() > 0) {
            txtViewEmptyNotice.setVisibility(View.GONE);
        }

        // Set adapter
        shoppingListExpandableListAdapter = new ShoppingListExpandableListAdapter(getContext(), shoppingListItems, txtViewEmptyNotice);
        // The total view is set before resetTotalCost so that the recomputed total has a view to
        // show in.
        shoppingListExpandableListAdapter.setTxtTotalCost(txtTotalCost);
        shoppingListExpandableListAdapter.resetTotalCost();
        // Registered through the expandable-adapter call and under its own name, separate from the
        // flat list's "ShoppingListArrayAdapter".
        AdapterManager.getInstance().addExpandableListAdapter("ShoppingListExpandableListAdapter", shoppingListExpandableListAdapter);
        expListViewShoppingListItems.setAdapter(shoppingListExpandableListAdapter);

        // Set click listener; the expandable list reports taps on item rows as child clicks
        expListViewShoppingListItems.setOnChildClickListener(
                new ExpandableListView.OnChildClickListener() {
                    @Override
                    public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {

                        String catalogUrl =
                                shoppingListExpandableListAdapter.getChild(groupPosition, childPosition).getUrlCatalog();
                        Intent webPageIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(catalogUrl));
                        startActivity(webPageIntent);
                        // Returning true marks the child click as handled.
                        return true;
                    }
                });

        expListViewShoppingListItems.setOnItemLongClickListener(
                new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                        // The row id is read as a packed position; only child rows go on, and
                        // their group and child indices are unpacked from it.
                        if (ExpandableListView.getPackedPositionType(id) == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {

                            int groupPosition = ExpandableListView.getPackedPositionGroup(id);
                            int childPosition = ExpandableListView.getPackedPositionChild(id);

                            ShoppingListItem shoppingListItem = shoppingListExpandableListAdapter.getChild(groupPosition, childPosition);
                            if (shoppingListItem.getQuantity() == 1)
                                shoppingListExpandableListAdapter.remove(shoppingListItem);
                            else
                                shoppingListExpandableListAdapter.updateItem("QTY", "SUB", shoppingListItem);
                            shoppingListExpandableListAdapter.notifyDataSetChanged();
                            return true;
                        }

                        // Returning false for group rows leaves the long press to the list's
                        // default handling.
                        return false;
                    }
                });

        return view;
    }

    public String getTitle() {
        return title;
    }
}
