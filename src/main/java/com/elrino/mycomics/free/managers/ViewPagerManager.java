package com.elrino.mycomics.free.managers;

import android.support.v4.view.ViewPager;

import java.util.HashMap;

/**
 * Keeps the view pagers that activities register under a name, so that their fragments can change
 * the page shown. A second registration under a name replaces the first.
 */
public class ViewPagerManager {
    private HashMap<String, ViewPager> viewPagers = new HashMap<>();

    private static ViewPagerManager instance;

    /**
     * Created lazily on first call.
     */
    public static ViewPagerManager getInstance() {
        if (instance == null) {
            instance = new ViewPagerManager();
        }

        return instance;
    }

    private ViewPagerManager() {
    }

    public void addViewPager(String name, ViewPager viewPager) {
        viewPagers.put(name, viewPager);
    }

    /**
     * Null when nothing was registered under the name.
     */
    public ViewPager getViewPager(String name) {
        return viewPagers.get(name);
    }
}
