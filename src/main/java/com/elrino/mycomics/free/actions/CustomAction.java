package com.elrino.mycomics.free.actions;

import android.content.Context;

import java.io.Serializable;

/**
 * A class used to define abstractions that will be used within an action. Serializable, so a
 * confirmation dialog keeps its action when the system recreates it.
 */
abstract public class CustomAction implements Serializable
{
    /**
     * Method used to indicate that this action has been continued from the user.
     *
     * @param context The context of the application package.
     */
    public abstract void runAction(final Context context);
}
