/*
 * Shows the stored search results in a list and lets the user open an item or copy it to the
 * shopping list. onCreateView loads every results row from the database, builds the adapter with
 * the empty-list notice and registers it in AdapterManager as "ResultsListArrayAdapter" so other
 * code can reach it. A tap opens the item's catalog reference as a URL. A long press copies the
 * item into the shopping list through the adapter that the shopping-list screen registered as
 * "ShoppingListArrayAdapter", then confirms with a toast.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elrino.mycomics.free.R;
import com.elrino.mycomics.free.adapter.array.ResultsListArrayAdapter;
import com.elrino.mycomics.free.adapter.array.ShoppingListArrayAdapter;
import com.elrino.mycomics.free.database.DAOResultsListItem;
import com.elrino.mycomics.free.helpers.ItemHelper;
import com.elrino.mycomics.free.managers.AdapterManager;
import com.elrino.mycomics.free.model.ResultListItem;
import com.elrino.mycomics.free.model.ShoppingListItem;

import java.util.ArrayList;

public class ResultsListFragment extends Fragment {

    private ListView listViewItems = null;
    private ResultsListArrayAdapter resultsListArrayAdapter = null;
    private TextView txtViewEmptyNotice = null;

    private int pageNumber = -1;
    private String title = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must return a Bundle, so the fragment has to be created with arguments; a
        // missing PAGE_NUMBER reads as 0 and a missing TITLE as null.
        pageNumber = getArguments().getInt("PAGE_NUMBER", 0);
        title = getArguments().getString("TITLE");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Initialize UI
        View view = inflater.inflate(R.layout.fragment_results_list, container, false);
        listViewItems = (ListView) view.findViewById(R.id.list_view_items);
        txtViewEmptyNotice = (TextView) view.findViewById(R.id.empty_list_item);

        // Load up the items from the database
        ArrayList<ResultListItem> resultsListItems =
                (ArrayList<ResultListItem>)DAOResultsListItem.getInstance(getContext()).getAllResultsListItems();

        // The notice is only hidden here, so it stays visible for an empty result set; the adapter
        // also receives it below.
        if (resultsListItems.size() > 0) {
            txtViewEmptyNotice.setVisibility(View.GONE);
        }

        // Set adapter
        resultsListArrayAdapter =
                new ResultsListArrayAdapter(getContext(), R.layout.list_item_item,
                resultsListItems, txtViewEmptyNotice);
        // Registered by name so that code holding no reference to this fragment can look the
        // adapter up.
        AdapterManager.getInstance().addArrayAdapter("ResultsListArrayAdapter", resultsListArrayAdapter);
        listViewItems.setAdapter(resultsListArrayAdapter);

        // Set click listener
        listViewItems.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        String catalogReference =
                                ((ResultListItem) listViewItems.getItemAtPosition(position)).getCatalogReference();
                        // The catalog reference is parsed as a URI, and ACTION_VIEW lets the
                        // system choose an app to show it.
                        Intent webPageIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(catalogReference));
                        startActivity(webPageIntent);
                    }
                });

        listViewItems.setOnItemLongClickListener(
                new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                        ResultListItem resultListItem = (ResultListItem) listViewItems.getItemAtPosition(position);
                        ImageView imgViewItemImage = (ImageView) view.findViewById(R.id.image_view_item_image);

                        // Builds a new shopping item from the result's fields with quantity 1; the
                        // thumbnail is the tapped row's ImageView itself, stored next to the image
                        // URL.
                        ShoppingListItem shoppingListItem = new ShoppingListItem();
                        shoppingListItem.setThumbnail(imgViewItemImage);
                        shoppingListItem.setUrlThumbnail(resultListItem.getUrlThumbnail());
                        shoppingListItem.setTitle(resultListItem.getTitle());
                        shoppingListItem.setPublisher(resultListItem.getPublisher());
                        shoppingListItem.setDate(resultListItem.getDate());
                        shoppingListItem.setCatalogNumber(resultListItem.getCatalog());
                        shoppingListItem.setUrlCatalog(resultListItem.getCatalogReference());

                        // "$1,299.00" becomes 1299.00; a cost that is no number is stored as 0.00.
                        shoppingListItem.setCost(ItemHelper.convertCostFromText(resultListItem.getCost()));
                        shoppingListItem.setQuantity(1);

                        // Increase the quantity if the item is already in the shopping list, otherwise add it
                        ShoppingListArrayAdapter shoppingListAdapter =
                                (ShoppingListArrayAdapter) AdapterManager.getInstance().getArrayAdapter("ShoppingListArrayAdapter");
                        // The adapter's lookup returns the index of a matching item, or -1 when
                        // there is none; a match gets the QTY/ADD update at that index rather than
                        // a second entry.
                        int itemIndex = shoppingListAdapter.itemExists(shoppingListItem);
                        if(itemIndex > -1) {
                            shoppingListAdapter.updateItem("QTY", "ADD", itemIndex);
                        }
                        else {
                            shoppingListAdapter.add(shoppingListItem);
                        }
                        // Redraws the shopping list with the new row or changed quantity.
                        shoppingListAdapter.notifyDataSetChanged();
                        Toast.makeText(getContext(), shoppingListItem.getTitle() + " has been added to your shopping list!", Toast.LENGTH_LONG).show();
                        // Returning true consumes the long press, so the tap listener does not
                        // also open the catalog page.
                        return true;
                    }
                });

        return view;
    }

    public String getTitle() {
        return title;
    }
}
