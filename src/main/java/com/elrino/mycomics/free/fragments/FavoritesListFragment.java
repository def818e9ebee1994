/*
 * Shows the stored favorites in a list backed by FavoritesListArrayAdapter, hiding the empty
 * notice when there is at least one entry. A tap opens FavoritesActionsDialogFragment with the
 * entry's fields and position. A long press deletes the entry from DAOFavorites and from the
 * adapter at once. The adapter is registered with AdapterManager under "FavoritesListArrayAdapter"
 * when the view is built and again on every resume, when the list is also reloaded from the
 * database. onResume therefore relies on onCreateView having set the adapter and DAO first.
 */
package com.elrino.mycomics.free.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.elrino.mycomics.free.R;
import com.elrino.mycomics.free.adapter.array.FavoritesListArrayAdapter;
import com.elrino.mycomics.free.database.DAOFavorites;
import com.elrino.mycomics.free.fragments.dialog.FavoritesActionsDialogFragment;
import com.elrino.mycomics.free.managers.AdapterManager;
import com.elrino.mycomics.free.model.FavoriteListItem;

import java.util.ArrayList;

public class FavoritesListFragment extends Fragment {

    private FavoritesListArrayAdapter favoritesListArrayAdapter = null;
    private ListView listFavorites = null;
    private TextView txtViewEmptyNotice = null;
    private DAOFavorites daoFavorites = null;
    /**
     * Holds -1 until onCreate reads PAGE_NUMBER, which falls back to 0 when that argument is
     * absent.
     */
    private int pageNumber = -1;
    private String title = null;

    public FavoritesListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments must be non-null here, so the fragment has to be given an arguments bundle
        // before it is created.
        pageNumber = getArguments().getInt("PAGE_NUMBER", 0);
        title = getArguments().getString("TITLE");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_favorites_list, container, false);

        txtViewEmptyNotice = (TextView) rootView.findViewById(R.id.empty_list_item);

        daoFavorites = DAOFavorites.getInstance(getContext());
        // The result is cast to ArrayList, so a DAO returning another List type would throw
        // ClassCastException here.
        ArrayList<FavoriteListItem> favoriteListItems = (ArrayList<FavoriteListItem>) daoFavorites.getAllFavoriteItems();

        // This only hides the notice; the same TextView is handed to the adapter below.
        if (favoriteListItems.size() > 0) {
            txtViewEmptyNotice.setVisibility(View.GONE);
        }

        favoritesListArrayAdapter =
            new FavoritesListArrayAdapter(
                getContext(),
                R.layout.list_item_favorite,
                favoriteListItems,
                txtViewEmptyNotice
            );

        // Publishes the adapter under a fixed name in the shared AdapterManager.
        AdapterManager.getInstance().addArrayAdapter("FavoritesListArrayAdapter", favoritesListArrayAdapter);

        listFavorites = (ListView) rootView.findViewById(R.id.list_view_favorites);
        listFavorites.setAdapter(favoritesListArrayAdapter);

        listFavorites.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FavoriteListItem favoriteListItem = (FavoriteListItem) listFavorites.getItemAtPosition(position);

                Bundle arguments = new Bundle();
                arguments.putString("EDIT_MODE", "EDIT");
                arguments.putLong("ID", favoriteListItem.getId());
                arguments.putString("TITLE", favoriteListItem.getTitle());
                arguments.putString("PUBLISHER", favoriteListItem.getPublisher());
                arguments.putBoolean("ENABLED", favoriteListItem.isEnabled());
                arguments.putInt("POSITION", position);

                FavoritesActionsDialogFragment editFavoriteDialogFragment = new FavoritesActionsDialogFragment();
                editFavoriteDialogFragment.setArguments(arguments);
                // Uses the activity's platform FragmentManager rather than the support one this
                // fragment belongs to.
                editFavoriteDialogFragment.show(getActivity().getFragmentManager(), "Favorites Actions");
            }
        });

        listFavorites.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                FavoriteListItem favoriteListItem = (FavoriteListItem) listFavorites.getItemAtPosition(position);

                // The row is deleted from the database first, then the same object is removed from
                // the adapter, so the list and the table stay in step without a reload.
                daoFavorites.deleteFavorite(favoriteListItem.getId());

                favoritesListArrayAdapter.remove(favoriteListItem);
                favoritesListArrayAdapter.notifyDataSetChanged();

                // Returning true consumes the long press, so the click listener does not also open
                // the dialog.
                return true;
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the stored favorites again, as the other screen may have changed them meanwhile.
        favoritesListArrayAdapter.clear();
        // Clearing before addAll keeps entries from appearing twice; the notice is only hidden
        // here and is never shown again when the reload is empty.
        favoritesListArrayAdapter.addAll(daoFavorites.getAllFavoriteItems());
        if (favoritesListArrayAdapter.getCount() > 0) {
            txtViewEmptyNotice.setVisibility(View.GONE);
        }
        // The screen in front owns the name, so adds from its dialogs reach the list on show.
        AdapterManager.getInstance().addArrayAdapter("FavoritesListArrayAdapter", favoritesListArrayAdapter);
    }

}
