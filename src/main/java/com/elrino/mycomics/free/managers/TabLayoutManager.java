package com.elrino.mycomics.free.managers;

import android.support.design.widget.TabLayout;

import java.util.HashMap;

/**
 * Keeps the tab layouts that activities register under a name. A second registration under a name
 * replaces the first.
 */
public class TabLayoutManager {
    private HashMap<String, TabLayout> tabLayouts = new HashMap<>();

    private static TabLayoutManager instance;

    /**
     * Created lazily on first call.
     */
    public static TabLayoutManager getInstance() {
        if (instance == null) {
            instance = new TabLayoutManager();
        }

        return instance;
    }

    private TabLayoutManager() {
    }

    public void addTabLayout(String name, TabLayout tabLayout) {
        tabLayouts.put(name, tabLayout);
    }
}
