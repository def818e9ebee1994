package com.elrino.mycomics.free.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.PersistableBundle;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.elrino.mycomics.free.R;
import com.elrino.mycomics.free.actions.RecreateDatabaseCustomAction;
import com.elrino.mycomics.free.adapter.page.MyComicsFragmentStatePagerAdapter;
import com.elrino.mycomics.free.constants.ApplicationFeatures;
import com.elrino.mycomics.free.constants.SettingsConstants;
import com.elrino.mycomics.free.constants.SponserGroupInfo;
import com.elrino.mycomics.free.fragments.FavoritesListFragment;
import com.elrino.mycomics.free.fragments.GroupListFragment;
import com.elrino.mycomics.free.fragments.GroupListFragment2;
import com.elrino.mycomics.free.fragments.ItemListFragment;
import com.elrino.mycomics.free.fragments.ItemListFragment2;
import com.elrino.mycomics.free.fragments.ResultsListFragment;
import com.elrino.mycomics.free.fragments.ShoppingListFragment;
import com.elrino.mycomics.free.fragments.ShoppingListFragment2;
import com.elrino.mycomics.free.fragments.dialog.VerifyActionDialogFragment;
import com.elrino.mycomics.free.managers.TabLayoutManager;
import com.elrino.mycomics.free.managers.ViewPagerManager;

import java.util.ArrayList;

/**
 * This will be the default page for users of the application.
 */
public class NewReleasesActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener 
{
    // Constants.
    private static final int RESULT_CODE_SUBMIT_IDEA = 1000;
    /**
     * Request codes for the two mail choosers; onActivityResult matches them to pick the thank-you
     * message.
     */
    private static final int RESULT_CODE_HELP = 2000;

    // Objects.
    private Toolbar toolbar = null;
    private TabLayout tabLayout = null;
    private ViewPager viewPager = null;
    private MyComicsFragmentStatePagerAdapter myComicsFragmentStatePagerAdapter = null;
    private Fragment groupListFragment = null;
    private Fragment itemListFragment = null;
    private Fragment shoppingListFragment = null;

    private Fragment favoritesListFragment = null;
    private Fragment favoritesResultsListFragment = null;

    private AdView adView = null;

    /**
     * Overridden method used to set up data and view objects to their default states.
     * @param savedInstanceState The previous instance state if it has already been initialized (this is not the first launch).
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_releases);

        // Broadcasts a home-screen shortcut request on every creation of this activity, including
        // recreation after a configuration change; the request asks the launcher for no duplicate.
        createApplicationShortcut();

        //////////////////////////////////////////
        // Setup for the viewpager and adapters //
        //////////////////////////////////////////

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        tabLayout = (TabLayout) findViewById(R.id.view_pager_tab);
        // Registered under this key so that other code can reach the tab layout through
        // TabLayoutManager.
        TabLayoutManager.getInstance().addTabLayout("NewReleaseActivity.TabLayout", tabLayout);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // A limit of 6 is more than the five pages at most, so no page is destroyed while off
        // screen.
        viewPager.setOffscreenPageLimit(6);

        // Add the view pager to the view pager manager so that it can be used later.
        ViewPagerManager.getInstance().addViewPager("VIEW_PAGER_MAIN", viewPager);

        // Define each of the tab fragments.
        myComicsFragmentStatePagerAdapter = new MyComicsFragmentStatePagerAdapter(NewReleasesActivity.this, getSupportFragmentManager(), new ArrayList<Fragment>());
        // Each bundle carries a 1-based page number and the tab title; the first three tabs are
        // always added, at positions 0, 1 and 2.
        Bundle groupFragmentBundle = new Bundle();
        groupFragmentBundle.putInt(getString(R.string.fragment_bundle_configuration_page_number), 1);
        groupFragmentBundle.putString(getString(R.string.fragment_bundle_configurations_title), getString(R.string.tab_name_groups));
        // The flag picks between the two fragment classes for each of the first three tabs; both
        // receive the same bundle.
        if (SettingsConstants.USE_DEFAULT_FRAGMENTS)
        {
            groupListFragment = Fragment.instantiate(this, GroupListFragment.class.getName(), groupFragmentBundle);
        }
        else
        {
            groupListFragment = Fragment.instantiate(this, GroupListFragment2.class.getName(), groupFragmentBundle);
        }
        myComicsFragmentStatePagerAdapter.add(groupListFragment, getString(R.string.tab_name_groups));

        Bundle itemListFragmentBundle = new Bundle();
        itemListFragmentBundle.putInt(getString(R.string.fragment_bundle_configuration_page_number), 2);
        itemListFragmentBundle.putString(getString(R.string.fragment_bundle_configurations_title), getString(R.string.tab_name_items));
        if (SettingsConstants.USE_DEFAULT_FRAGMENTS)
        {
            itemListFragment = Fragment.instantiate(this, ItemListFragment.class.getName(), itemListFragmentBundle);
        }
        else
        {
            itemListFragment = Fragment.instantiate(this, ItemListFragment2.class.getName(), itemListFragmentBundle);
        }
        myComicsFragmentStatePagerAdapter.add(itemListFragment, getString(R.string.tab_name_items));

        Bundle shoppingListFragmentBundle = new Bundle();
        shoppingListFragmentBundle.putInt(getString(R.string.fragment_bundle_configuration_page_number), 3);
        shoppingListFragmentBundle.putString(getString(R.string.fragment_bundle_configurations_title), getString(R.string.tab_name_list));
        if (SettingsConstants.USE_DEFAULT_FRAGMENTS)
        {
            shoppingListFragment = Fragment.instantiate(this, ShoppingListFragment.class.getName(), shoppingListFragmentBundle);
        }
        else
        {
            shoppingListFragment = Fragment.instantiate(this, ShoppingListFragment2.class.getName(), shoppingListFragmentBundle);
        }
        myComicsFragmentStatePagerAdapter.add(shoppingListFragment, getString(R.string.tab_name_list));

        // Check to see if we should add the favorites tab.
        boolean showFavoritesList = getSharedPreference(SettingsConstants.SHARED_PREFS_MCSL_STATE_DISPLAY_FAVORITES);
        // Favorites and results tabs are optional and read from shared preferences; either one
        // switches the tabs to scrollable so the extra titles fit.
        if (showFavoritesList)
        {
            // Use the scroll tab mode so that the system will handle scrolling for us.
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

            Bundle favoritesFragmentBundle = new Bundle();
            // The page number stays 4 whatever the position; if favorites is off, results takes
            // position 3 but keeps page number 5.
            favoritesFragmentBundle.putInt(getString(R.string.fragment_bundle_configuration_page_number), 4);
            favoritesFragmentBundle.putString(getString(R.string.fragment_bundle_configurations_title), getString(R.string.tab_name_favorites));
            favoritesListFragment = Fragment.instantiate(this, FavoritesListFragment.class.getName(), favoritesFragmentBundle);
            myComicsFragmentStatePagerAdapter.add(favoritesListFragment, getString(R.string.tab_name_favorites));
        }

        // Check to see if we should add the favorites results tab.
        boolean showFavoritesResultsList = getSharedPreference(SettingsConstants.SHARED_PREFS_MCSL_STATE_DISPLAY_FAVORITES_RESULTS);
        if (showFavoritesResultsList)
        {
            // Use the scroll tab mode so that the system will handle scrolling for us.
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

            Bundle favoritesResultsFragmentBundle = new Bundle();
            favoritesResultsFragmentBundle.putInt(getString(R.string.fragment_bundle_configuration_page_number), 5);
            favoritesResultsFragmentBundle.putString(getString(R.string.fragment_bundle_configurations_title), getString(R.string.tab_name_results));
            favoritesResultsListFragment = Fragment.instantiate(this, ResultsListFragment.class.getName(), favoritesResultsFragmentBundle);
            myComicsFragmentStatePagerAdapter.add(favoritesResultsListFragment, getString(R.string.tab_name_results));
        }

        // Add all of the fragments to the tab layout.
        viewPager.setAdapter(myComicsFragmentStatePagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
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
        // Refreshes the pager once the final set of three to five pages is in place.
        myComicsFragmentStatePagerAdapter.notifyDataSetChanged();
        //////////////////////////////////////////
        // Setup for the viewpager and adapters //
        //////////////////////////////////////////


        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle wires the toolbar's drawer button; syncState sets its icon to match whether
        // the drawer is open.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        // Drawer item clicks arrive in onNavigationItemSelected below.
        navigationView.setNavigationItemSelectedListener(this);

        adView = (AdView) findViewById(R.id.adVw_new_release_activity_ad);
        // With ads disabled the view is hidden and MobileAds is not initialized; otherwise it is
        // initialized before the single request below.
        if (!ApplicationFeatures.isFeatureEnabled(ApplicationFeatures.isAdvertisementsEnabled))
        {
            adView.setVisibility(View.GONE);
        }
        else
        {
            MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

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

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    public void onBackPressed()
    {
        // Back closes an open drawer first; only when the drawer is shut does it leave the
        // activity.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START))
        {
            drawer.closeDrawer(GravityCompat.START);
        }
        else
        {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) 
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // Items not listed here go straight to the superclass; listed ones act first and still go
        // on to it.
        switch (id)
        {
            case R.id.action_favorites:
            {
                final Intent intent = new Intent(NewReleasesActivity.this, FavoritesActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.action_wishlist:
            {
                final Intent intent = new Intent(NewReleasesActivity.this, WishListActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.action_settings:
            {
                final Intent intent = new Intent(NewReleasesActivity.this, SettingsActivity.class);
                startActivity(intent);
                break;
            }
            // The database is recreated only if the user continues in the verification dialog; the
            // action is handed over, not run here.
            case R.id.reset_database:
            {
                Bundle dialogArgs = new Bundle();
                dialogArgs.putString("CUSTOM_MESSAGE", getResources().getString(R.string.default_value_action_verification_message_recreate_database));
                final VerifyActionDialogFragment verifyActionDialogFragment = new VerifyActionDialogFragment();
                verifyActionDialogFragment.setArguments(dialogArgs);
                verifyActionDialogFragment.setCustomActionContinue(new RecreateDatabaseCustomAction());
                verifyActionDialogFragment.show(getSupportFragmentManager(), "Verify Actions");
                break;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) 
    {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Positions 0 (groups) and 2 (shopping list) are fixed, because the first three tabs are
        // always added in that order.
        if (id == R.id.new_releases)
        {
            viewPager.setCurrentItem(0);
        }
        else if (id == R.id.my_shopping_list)
        {
            viewPager.setCurrentItem(2);
        }
        else if (id == R.id.my_favorites_list)
        {
            final Intent intent = new Intent(NewReleasesActivity.this, FavoritesActivity.class);
            startActivity(intent);
        }
        else if (id == R.id.my_wish_list_list)
        {
            final Intent intent = new Intent(NewReleasesActivity.this, WishListActivity.class);
            startActivity(intent);
        }
        else if (id == R.id.submit_idea)
        {
            // The rfc822 type narrows the chooser to mail apps; if no activity is found, a toast
            // says there is no email client.
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("message/rfc822");
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{getResources().getString(R.string.email_address_thoughts)});
            intent.putExtra(Intent.EXTRA_SUBJECT, "My Comics: Ideas");

            try
            {
                // The request code brings the result back to onActivityResult, which shows the
                // matching thank-you toast.
                startActivityForResult(Intent.createChooser(intent, "Send mail..."), RESULT_CODE_SUBMIT_IDEA);
            }
            catch (ActivityNotFoundException ex)
            {
                Toast.makeText(getApplicationContext(), "There are no email clients installed.", Toast.LENGTH_LONG).show();
            }
        }
        else if (id == R.id.ask_questions)
        {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("message/rfc822");
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{getResources().getString(R.string.email_address_questions)});
            intent.putExtra(Intent.EXTRA_SUBJECT, "My Comics: Help & Questions");

            try
            {
                // The help request code selects the question thank-you toast in onActivityResult.
                startActivityForResult(Intent.createChooser(intent, "Send mail..."), RESULT_CODE_HELP);
            }
            catch (ActivityNotFoundException ex)
            {
                Toast.makeText(getApplicationContext(), "There are no email clients installed.", Toast.LENGTH_LONG).show();
            }
        }
        else if (id == R.id.sponser_bedrock_city_comics)
        {
            // The sponsor URI is looked up by name in SPONSER_GROUPS and opened by whatever app
            // handles ACTION_VIEW.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(SponserGroupInfo.SPONSER_GROUPS.get("Bedrock City Comics")));
            startActivity(intent);
        }

        // Every item, handled or not, closes the drawer and is reported as consumed by returning
        // true.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Overridden method used to prompt the user for information about the results of their email submission.
     * @param requestCode Used to identify the request after it is finished.
     * @param resultCode The result of the request
     * @param data The information/data from the results of the request.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        Toast toast = null;
        // The toast follows only the request code; resultCode is not checked, so it also appears
        // when the chooser is cancelled.
        switch (requestCode)
        {
            case RESULT_CODE_SUBMIT_IDEA:
            {
                toast = Toast.makeText(getApplicationContext(), "Thank you for your feedback.  We will be looking into your suggestion(s) and will let you know what we decide. - Support Team", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                break;
            }
            case RESULT_CODE_HELP:
            {
                toast = Toast.makeText(getApplicationContext(), "Thank you for your question(s).  We will respond as soon as possible. - Support Team", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                break;
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState)
    {
        // Writes the state of the three always-present tabs into one shared bundle; the optional
        // favorites tabs are not included.
        groupListFragment.onSaveInstanceState(outState);

        itemListFragment.onSaveInstanceState(outState);

        shoppingListFragment.onSaveInstanceState(outState);
    }

    /**
     * Method used to get a boolean value from the shared preferences of the application.
     * @param keyPreference A key to look up a certain value in the shared preferences.
     * @return A boolean value from the shared preferences, or false by default if it could not be found.
     */
    private boolean getSharedPreference(final String keyPreference)
    {
        // Reads from the private preference file "com.elrino.mycomics"; a missing key gives false,
        // which leaves the optional tab out.
        SharedPreferences sharedPrefs = getSharedPreferences("com.elrino.mycomics", Context.MODE_PRIVATE);
        return (sharedPrefs.getBoolean(keyPreference, false));
    }

    /**
     * Method used to create an application shortcut on the home screen and to any launcher programs.
     */
    private void createApplicationShortcut()
    {
        Intent resultIntent = new Intent(getApplicationContext(), NewReleasesActivity.class);
        // NEW_TASK with CLEAR_TOP makes the shortcut open this activity and clear any activities
        // stacked above an existing instance.
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        Intent addIntent = new Intent();
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, resultIntent);
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, "My Comics");
        addIntent.putExtra("duplicate", false);

        Parcelable icon = Intent.ShortcutIconResource.fromContext(getApplicationContext(), R.mipmap.ic_launcher_new);
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
        // Launchers that listen for this install action add the shortcut; if none listens, the
        // broadcast has no effect.
        addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        getApplicationContext().sendBroadcast(addIntent);
    }
}
