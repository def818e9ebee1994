package com.elrino.mycomics.free.managers;

import android.support.v4.app.Fragment;

import java.util.HashMap;

/**
 * Keeps fragments that an activity registers under a name. A second registration under a name
 * replaces the first.
 */
public class FragmentManager {
    private HashMap<String, Fragment> fragments = new HashMap<>();

    private static FragmentManager instance;

    /**
     * Created lazily on first call.
     */
    public static FragmentManager getInstance() {
        if (instance == null) {
            instance = new FragmentManager();
        }

        return instance;
    }

    private FragmentManager() {
    }

    public void addFragment(String name, Fragment fragment) {
        fragments.put(name, fragment);
    }
}
