package com.elrino.mycomics.free.actions;

import android.content.Context;

import com.elrino.mycomics.free.adapter.array.FavoritesListArrayAdapter;
import com.elrino.mycomics.free.adapter.array.ShoppingListArrayAdapter;
import com.elrino.mycomics.free.database.DAOShoppingListItem;
import com.elrino.mycomics.free.managers.AdapterManager;

/**
 * Processor class used to recreate the database.  This is called from a menu item.
 */
public class RecreateDatabaseCustomAction extends CustomAction
{
    @Override
    public void runAction(final Context context)
    {
        // Reached from the reset_database menu item once the user continues in the verification
        // dialog.
        DAOShoppingListItem.getInstance(context).restoreDatabase();
        // The registered lists of the recreated tables are emptied too, so they match the database.
        ShoppingListArrayAdapter shoppingListArrayAdapter = (ShoppingListArrayAdapter) AdapterManager.getInstance().getArrayAdapter("ShoppingListArrayAdapter");
        shoppingListArrayAdapter.clear();
        shoppingListArrayAdapter.resetTotalCost();
        shoppingListArrayAdapter.notifyDataSetChanged();
        FavoritesListArrayAdapter favoritesListArrayAdapter = (FavoritesListArrayAdapter) AdapterManager.getInstance().getArrayAdapter("FavoritesListArrayAdapter");
        if (favoritesListArrayAdapter != null) {
            favoritesListArrayAdapter.clear();
            favoritesListArrayAdapter.notifyDataSetChanged();
        }
    }
}
