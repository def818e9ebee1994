/*
 * Deletes every row of the favorites table, then empties the favorites adapter held by the adapter
 * manager and notifies it, so the shown list redraws empty.
 */
package com.elrino.mycomics.free.actions;

import android.content.Context;

import com.elrino.mycomics.free.adapter.array.FavoritesListArrayAdapter;
import com.elrino.mycomics.free.database.DAOFavorites;
import com.elrino.mycomics.free.managers.AdapterManager;

/**
 * Processor class used to clear out the favorites table.
 *
 */
public class ClearFavoritesCustomAction extends CustomAction
{
    @Override
    public void runAction(final Context context)
    {
        DAOFavorites.getInstance(context).deleteAllFavorites();
        // The lookup key must match the name the adapter was registered under, and that adapter
        // must exist before this runs.
        FavoritesListArrayAdapter favoritesListArrayAdapter = (FavoritesListArrayAdapter) AdapterManager.getInstance().getArrayAdapter("FavoritesListArrayAdapter");
        favoritesListArrayAdapter.clear();
        favoritesListArrayAdapter.notifyDataSetChanged();
    }
}
