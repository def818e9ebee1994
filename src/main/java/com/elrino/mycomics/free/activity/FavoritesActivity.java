package com.elrino.mycomics.free.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.elrino.mycomics.free.R;
import com.elrino.mycomics.free.actions.ClearFavoritesCustomAction;
import com.elrino.mycomics.free.adapter.page.MyComicsFragmentStatePagerAdapter;
import com.elrino.mycomics.free.constants.ApplicationFeatures;
import com.elrino.mycomics.free.fragments.FavoritesListFragment;
import com.elrino.mycomics.free.fragments.ResultsListFragment;
import com.elrino.mycomics.free.fragments.ShoppingListFragment;
import com.elrino.mycomics.free.fragments.dialog.FavoritesItemDialogFragment;
import com.elrino.mycomics.free.fragments.dialog.VerifyActionDialogFragment;
import com.elrino.mycomics.free.managers.ViewPagerManager;

import java.util.ArrayList;

/**
 * Hosts three tabs (favorites, results and shopping list) in its own view pager, with a banner ad
 * that shows only when advertisements are enabled.
 */
public class FavoritesActivity extends AppCompatActivity
{
    private ViewPager viewPagerFavorites = null;
    private MyComicsFragmentStatePagerAdapter myComicsFragmentStatePagerAdapter = null;

    private Fragment favoriteListFragment = null;
    private Fragment resultsListFragment = null;
    private Fragment shoppingListFragment = null;
    private AdView adView = null;

    /**
     * Overridden method used to perform the following:
     *      1.  Initializes the activity.
     * @param savedInstanceState The state that is needed to initialize the activity if it has already been created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorites);

        final ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("My Comics");
        actionBar.setSubtitle("Favorites");

        viewPagerFavorites = (ViewPager) findViewById(R.id.viewpager_favorites);
        // A limit of 3 is more than the three pages need, so every page stays alive off screen and
        // switching tabs does not rebuild its fragment.
        viewPagerFavorites.setOffscreenPageLimit(3);

        // Add the view pager to the view pager manager so that it can be used later.
        ViewPagerManager.getInstance().addViewPager("VIEW_PAGER_FAVORITES", viewPagerFavorites);

        // Pages are added in the order below, so favorites, results and shopping list sit at
        // positions 0, 1 and 2, which "TabToView" selects.
        myComicsFragmentStatePagerAdapter = new MyComicsFragmentStatePagerAdapter(FavoritesActivity.this, getSupportFragmentManager(), new ArrayList<Fragment>());
        Bundle favoritesFragmentBundle = new Bundle();
        // The page number in each bundle is 1-based, one more than the pager position (favorites
        // is number 1 at position 0).
        favoritesFragmentBundle.putInt(getString(R.string.fragment_bundle_configuration_page_number), 1);
        favoritesFragmentBundle.putString(getString(R.string.fragment_bundle_configurations_title), getString(R.string.tab_name_favorites));
        favoriteListFragment = Fragment.instantiate(this, FavoritesListFragment.class.getName(), favoritesFragmentBundle);
        myComicsFragmentStatePagerAdapter.add(favoriteListFragment, getString(R.string.tab_name_favorites));

        Bundle resultsFragmentBundle = new Bundle();
        resultsFragmentBundle.putInt(getString(R.string.fragment_bundle_configuration_page_number), 2);
        resultsFragmentBundle.putString(getString(R.string.fragment_bundle_configurations_title), getString(R.string.tab_name_results));
        resultsListFragment = Fragment.instantiate(this, ResultsListFragment.class.getName(), resultsFragmentBundle);
        myComicsFragmentStatePagerAdapter.add(resultsListFragment, getString(R.string.tab_name_results));

        Bundle shoppingListFragmentBundle = new Bundle();
        shoppingListFragmentBundle.putInt(getString(R.string.fragment_bundle_configuration_page_number), 3);
        shoppingListFragmentBundle.putString(getString(R.string.fragment_bundle_configurations_title), getString(R.string.tab_name_list));
        shoppingListFragment = Fragment.instantiate(this, ShoppingListFragment.class.getName(), shoppingListFragmentBundle);
        myComicsFragmentStatePagerAdapter.add(shoppingListFragment, getString(R.string.tab_name_list));

        viewPagerFavorites.setAdapter(myComicsFragmentStatePagerAdapter);
        viewPagerFavorites.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) 
            {
                // This method is intentionally left blank but must be defined
            }

            @Override
            public void onPageSelected(int position)
            {
                // This method is intentionally left blank but must be defined
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {
                // This method is intentionally left blank but must be defined
            }
        });
        // Refreshes the pager once all three pages are in the adapter and it is bound.
        myComicsFragmentStatePagerAdapter.notifyDataSetChanged();

        // Initialize values from the intent if they were sent.
        int tabIndex = getIntent().getIntExtra("TabToView", 0);
        // With no "TabToView" extra the pager opens on position 0, the favorites tab.
        viewPagerFavorites.setCurrentItem(tabIndex);

        adView = (AdView) findViewById(R.id.adVw_favorites_activity_ad);
        // With ads disabled the view is hidden and no request is made; otherwise a single default
        // request is loaded here.
        if (!ApplicationFeatures.isFeatureEnabled(ApplicationFeatures.isAdvertisementsEnabled))
        {
            adView.setVisibility(View.GONE);
        }
        else
        {
            // Every ad event is ignored, so a failed load leaves the view empty without any
            // message.
            adView.setAdListener(new AdListener()
            {
                @Override
                public void onAdClosed()
                {
                    // This method is intentionally left blank but must be defined
                }

                @Override
                public void onAdFailedToLoad(int errorCode)
                {
                    // This method is intentionally left blank but must be defined
                }

                @Override
                public void onAdLeftApplication()
                {
                    // This method is intentionally left blank but must be defined
                }

                @Override
                public void onAdOpened()
                {
                    // This method is intentionally left blank but must be defined
                }

                @Override
                public void onAdClicked()
                {
                    // This method is intentionally left blank but must be defined
                }

                @Override
                public void onAdLoaded()
                {
                    // This method is intentionally left blank but must be defined
                }
            });
            final AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
    }

    /**
     * Overridden method used to define the menu options that will be used and/or presented.
     * @param menu The menu system to attach options to.
     * @return True if the menu will be displayed, false otherwise.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.favorites_menu_main, menu);
        // Returning true makes the inflated menu appear.
        return true;
    }

    /**
     * Overridden method used to store the actions of a certain menu item.
     * @param item The menu item that has been selected.
     * @return The result of the superclass handling of the selected item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle item selection
        switch (item.getItemId())
        {
            case R.id.action_subscriptions_add:
                {
                    // Used for passing arguments into the dialog.
                    Bundle dialogArgs = new Bundle();
                    dialogArgs.putString("EDIT_MODE", "NEW");

                    final FavoritesItemDialogFragment favoritesItemDialogFragment = new FavoritesItemDialogFragment();
                    favoritesItemDialogFragment.setArguments(dialogArgs);
                    // This dialog goes through the platform fragment manager, unlike the verify
                    // dialog below, which uses the support manager.
                    favoritesItemDialogFragment.show(getFragmentManager(), "Subscription Information");
                    break;
                }
            case R.id.action_subscriptions_clear:
                {
                    // Used for passing arguments into the dialog.
                    Bundle dialogArgs = new Bundle();
                    dialogArgs.putString("CUSTOM_MESSAGE", getResources().getString(R.string.default_value_action_verification_message_remove_all_favorites));

                    final VerifyActionDialogFragment verifyActionDialogFragment = new VerifyActionDialogFragment();
                    verifyActionDialogFragment.setArguments(dialogArgs);
                    // Nothing is deleted here; the clear runs only through the action handed to
                    // the dialog, when the user continues.
                    verifyActionDialogFragment.setCustomActionContinue(new ClearFavoritesCustomAction());
                    verifyActionDialogFragment.show(getSupportFragmentManager(), "Verify Actions");
                    break;
                }
        }
        // Both handled items still go on to the superclass, whose result is returned.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Overridden method used to perform actions when the back button is pushed.  This handles if the favorites activity was spawned from favorites results list.
     */
    @Override
    public void onBackPressed()
    {
        // The superclass finishes this activity first; the check below then decides whether the
        // new-releases screen is opened as well.
        super.onBackPressed();

        final Intent intent = getIntent();
        final int selectTabIndex = intent.getIntExtra("TabToView", 0);
        // Only a start on tab 1 (results) opens NewReleasesActivity; from any other tab, back just
        // returns to the previous screen.
        if (selectTabIndex == 1)
        {
            Intent newReleasesActivityIntent = new Intent(FavoritesActivity.this, NewReleasesActivity.class);
            startActivity(newReleasesActivityIntent);
            finish();
        }
    }
}
