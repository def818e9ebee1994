package com.elrino.mycomics.free.managers;

import android.support.v4.app.FragmentStatePagerAdapter;
import android.widget.ArrayAdapter;
import android.widget.BaseExpandableListAdapter;

import java.util.HashMap;

/**
 * Keeps the adapters that one screen registers so that other screens, dialogs and actions can find
 * them by name. A second registration under a name replaces the first.
 */
public class AdapterManager {
    private HashMap<String, ArrayAdapter> arrayAdapters = new HashMap<>();
    private HashMap<String, BaseExpandableListAdapter> expandableListAdapters = new HashMap<>();
    private HashMap<String, FragmentStatePagerAdapter> fragmentStatePagerAdapters = new HashMap<>();

    private static AdapterManager instance;

    /**
     * Created lazily on first call.
     */
    public static AdapterManager getInstance() {
        if (instance == null) {
            instance = new AdapterManager();
        }

        return instance;
    }

    private AdapterManager() {
    }

    public void addArrayAdapter(String name, ArrayAdapter arrayAdapter) {
        arrayAdapters.put(name, arrayAdapter);
    }

    /**
     * Null when nothing was registered under the name.
     */
    public ArrayAdapter getArrayAdapter(String name) {
        return arrayAdapters.get(name);
    }

    public void addExpandableListAdapter(String name, BaseExpandableListAdapter expandableListAdapter) {
        expandableListAdapters.put(name, expandableListAdapter);
    }

    /**
     * Null when nothing was registered under the name.
     */
    public BaseExpandableListAdapter getExpandableListAdapter(String name) {
        return expandableListAdapters.get(name);
    }

    public void addFragmentStatePagerAdapter(String name, FragmentStatePagerAdapter fragmentStatePagerAdapter) {
        fragmentStatePagerAdapters.put(name, fragmentStatePagerAdapter);
    }
}
