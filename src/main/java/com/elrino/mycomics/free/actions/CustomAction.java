package com.elrino.mycomics.free.actions;

import android.content.Context;

/**
 * A class used to define abstractions that will be used within an action.
 *
 */
abstract public class CustomAction
{
    /**
     * Method used to indicate that this action has been continued from the user.
     *
     * @param context The context of the application package.
     */
    public abstract void runAction(final Context context);
}
