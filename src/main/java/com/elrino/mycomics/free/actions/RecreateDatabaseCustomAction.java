package com.elrino.mycomics.free.actions;

import android.content.Context;

import com.elrino.mycomics.free.database.DAOShoppingListItem;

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
    }
}
