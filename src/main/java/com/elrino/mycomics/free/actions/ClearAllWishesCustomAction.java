/*
 * Deletes all stored wish-list rows, then empties and refreshes the adapter registered as the wish
 * list, so the screen matches the emptied table.
 */
package com.elrino.mycomics.free.actions;

import android.content.Context;

import com.elrino.mycomics.free.adapter.array.WishListArrayAdapter;
import com.elrino.mycomics.free.database.DAOWishList;
import com.elrino.mycomics.free.managers.AdapterManager;

public class ClearAllWishesCustomAction extends CustomAction
{
    @Override
    public void runAction(final Context context) 
    {
        DAOWishList.getInstance(context).deleteAllWishListItems();
        // The adapter is fetched by its string key and used unchecked, so it must be registered
        // before this runs.
        WishListArrayAdapter wishListArrayAdapter = (WishListArrayAdapter) AdapterManager.getInstance().getArrayAdapter("WishListArrayAdapter");
        wishListArrayAdapter.clear();
        wishListArrayAdapter.notifyDataSetChanged();
    }
}
