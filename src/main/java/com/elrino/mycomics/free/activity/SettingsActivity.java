/*
 * Runs the settings screen where the user switches the weekly and favorites notification services
 * on or off, changes how favorites are displayed, clears cached thumbnails and sees an optional ad
 * banner. onCreate reads the current states, sets each switch, and only then attaches its
 * listener. A listener saves its boolean to the "com.elrino.mycomics" preferences file and then
 * does one of two things. A notification switch schedules or cancels a service through
 * NotificationServiceManager. A display switch enables the Apply button, which relaunches the
 * app's launcher activity. Feature flags decide whether the notification switches act or show a
 * dialog, and whether the ad loads.
 */
package com.elrino.mycomics.free.activity;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.elrino.mycomics.free.R;
import com.elrino.mycomics.free.broadcastreceiver.FavoritesBroadcastReceiver;
import com.elrino.mycomics.free.broadcastreceiver.NewReleaseBroadcastReceiver;
import com.elrino.mycomics.free.constants.ApplicationFeatures;
import com.elrino.mycomics.free.constants.NotificationConstants;
import com.elrino.mycomics.free.constants.SettingsConstants;
import com.elrino.mycomics.free.database.DAONotificationConfigurations;
import com.elrino.mycomics.free.fragments.NotificationConfigurationsFragment;
import com.elrino.mycomics.free.fragments.dialog.SimpleNotificationDialogFragment;
import com.elrino.mycomics.free.model.NotificationConfiguration;
import com.elrino.mycomics.free.notifications.NotificationServiceManager;
import com.elrino.mycomics.free.tasks.PurgeImagesAsyncTask;

import java.util.Calendar;

/**
 * Settings screen for the two notification services, the favorites display options, the thumbnail
 * cache and the ad banner. Every switch state is kept in the "com.elrino.mycomics" SharedPreferences
 * file.
 */
public class SettingsActivity extends AppCompatActivity {

    // region >>>>> Fields:

    private Button btnDisplayApplyChanges = null;
    private Button btnClearThumbnails = null;

    private Switch switchNotifySvcWeekly = null;
    private Switch switchNotifySvcFavorites = null;
    private Switch switchDisplayFavorites = null;
    private Switch switchDisplayFavoritesResults = null;

    /**
     * Label for the results switch; it is enabled and disabled together with that switch, so both
     * look inactive while favorites display is off.
     */
    private TextView txtViewDisplayFavoritesResults = null;

    /**
     * Fragments declared in the layout, looked up by id once setContentView has inflated it.
     */
    private NotificationConfigurationsFragment fragmentNotifyConfigWeekly = null;
    private NotificationConfigurationsFragment fragmentNotifyConfigFavorites = null;

    /**
     * Start-up values only; the listeners never update them, so after a toggle they may differ
     * from what the switches show.
     */
    private boolean switchStateNotifySvcWeekly = false;
    private boolean switchStateNotifySvcFavorites = false;
    private boolean switchStateDisplayFavorites = false;
    private boolean switchStateDisplayFavoritesResults = false;

    // Advertisements.
    private AdView adView = null;

    // endregion >>>>>>>>>>

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // Get fragments.
        fragmentNotifyConfigWeekly = (NotificationConfigurationsFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_notify_config_weekly);
        fragmentNotifyConfigFavorites = (NotificationConfigurationsFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_notify_config_favorites);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("My Comics Shopping List");
        actionBar.setSubtitle("Settings");

        // Get switch states.
        switchStateNotifySvcWeekly = NotificationServiceManager.isServiceEnabled(this, NotificationConstants.WEEKLY);
        switchStateNotifySvcFavorites = NotificationServiceManager.isServiceEnabled(this, NotificationConstants.FAVORITES);
        // Display preferences that were never saved read as false, so on a fresh install both
        // display switches start off.
        switchStateDisplayFavorites = getSharedPreference(SettingsConstants.SHARED_PREFS_MCSL_STATE_DISPLAY_FAVORITES);
        switchStateDisplayFavoritesResults = getSharedPreference(SettingsConstants.SHARED_PREFS_MCSL_STATE_DISPLAY_FAVORITES_RESULTS);

        // Setup Weekly New Releases Service Notification switch button.
        switchNotifySvcWeekly = (Switch) findViewById(R.id.switch_notify_service_weekly);
        // The state is set before the listener is attached, so restoring it does not write
        // preferences or reschedule a service; the same order is used for every switch below.
        switchNotifySvcWeekly.setChecked(switchStateNotifySvcWeekly);
        switchNotifySvcWeekly.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // With the feature on, the new state is saved first and then the service is
                // scheduled or cancelled, so the stored flag is written even if scheduling later
                // fails.
                if (ApplicationFeatures.isFeatureEnabled(ApplicationFeatures.isNewReleaseServiceEnabled)){
                    if (isChecked){
                        updateSharedPreference(SettingsConstants.SHARED_PREFS_MCSL_STATE_SVC_NOTIFY_NEW_RELEASE, isChecked);
                        // Enable a Notification service for new releases.
                        enableNotificationServiceNewReleases();
                    } else {
                        updateSharedPreference(SettingsConstants.SHARED_PREFS_MCSL_STATE_SVC_NOTIFY_NEW_RELEASE, isChecked);
                        // Disable a Notification service for new releases.
                        disableNotificationServiceNewReleases();
                    }

                } else {
                    if (isChecked){
                        // Trace: with the feature off, checking the switch shows the dialog, then
                        // setChecked(false) fires this listener again with isChecked false, and
                        // that second call does nothing, so nothing is saved or scheduled.
                        new SimpleNotificationDialogFragment().show(getSupportFragmentManager(), "Notification");
                        switchNotifySvcWeekly.setChecked(false);
                    }
                }
            }
        });

        // Setup Favorites Service Notification switch button.
        switchNotifySvcFavorites = (Switch) findViewById(R.id.switch_notify_service_favorites);
        switchNotifySvcFavorites.setChecked(switchStateNotifySvcFavorites);
        switchNotifySvcFavorites.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Same flow as the weekly switch, but with the favorites flag, the subscription
                // preference key and the favorites service.
                if (ApplicationFeatures.isFeatureEnabled(ApplicationFeatures.isNewFavoritesServiceEnabled)){
                    if (isChecked){
                        updateSharedPreference(SettingsConstants.SHARED_PREFS_MCSL_STATE_SVC_NOTIFY_NEW_SUBSCRIPTION, isChecked);
                        // Enable a Notification service for Favorites.
                        enableNotificationServiceFavorites();
                    } else {
                        updateSharedPreference(SettingsConstants.SHARED_PREFS_MCSL_STATE_SVC_NOTIFY_NEW_SUBSCRIPTION, isChecked);
                        // Disable a Notification service for Favorites.
                        disableNotificationServiceFavorites();
                    }

                } else {
                    if (isChecked){
                        new SimpleNotificationDialogFragment().show(getSupportFragmentManager(), "Notification");
                        switchNotifySvcFavorites.setChecked(false);
                    }
                }
            }
        });

        // Setup Display Favorites switch button.
        switchDisplayFavorites = (Switch) findViewById(R.id.switch_display_favorites);
        switchDisplayFavorites.setChecked(switchStateDisplayFavorites);
        switchDisplayFavorites.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Display changes take effect only after the app restarts, so each toggle enables
                // the Apply button instead of acting at once.
                updateSharedPreference(SettingsConstants.SHARED_PREFS_MCSL_STATE_DISPLAY_FAVORITES, isChecked);
                btnDisplayApplyChanges.setEnabled(true);
                // Configure the Display Favorites Results switch: usable only while favorites show.
                txtViewDisplayFavoritesResults.setEnabled(isChecked);
                switchDisplayFavoritesResults.setEnabled(isChecked);
                // Turning favorites off also unchecks the results switch, which fires its own
                // listener: false is stored for results, and Apply is enabled again.
                if (!isChecked) { switchDisplayFavoritesResults.setChecked(false); }
            }
        });

        // Assigned after the favorites listener that uses it; this is fine because that listener
        // only runs on toggles after onCreate returns.
        txtViewDisplayFavoritesResults = (TextView) findViewById(R.id.textview_display_favorites_results);

        // Setup Display Favorites Results switch button.
        switchDisplayFavoritesResults = (Switch) findViewById(R.id.switch_display_favorites_results);
        switchDisplayFavoritesResults.setChecked(switchStateDisplayFavoritesResults);
        switchDisplayFavoritesResults.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateSharedPreference(SettingsConstants.SHARED_PREFS_MCSL_STATE_DISPLAY_FAVORITES_RESULTS, isChecked);
                btnDisplayApplyChanges.setEnabled(true);
            }
        });

        // The results option depends on favorites display. It stays disabled until the favorites
        // switch is turned on, and that listener enables it.
        if (!switchStateDisplayFavorites) {
            txtViewDisplayFavoritesResults.setEnabled(false);
            switchDisplayFavoritesResults.setEnabled(false);
        }

        // Display "Apply Changes" button and call restartApplication() to refresh configuration settings.
        btnDisplayApplyChanges = (Button) findViewById(R.id.button_diaplay_apply_changes);
        // Starts disabled, so Apply is usable only after at least one display switch has changed
        // on this screen.
        btnDisplayApplyChanges.setEnabled(false);
        btnDisplayApplyChanges.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored display preferences are already committed at this point; the button only
                // relaunches the app so they are picked up.
                restartApplication();
            }
        });

        // Clear Thumbnail cache.
        btnClearThumbnails = (Button) findViewById(R.id.button_cleanup_thumbnails);
        btnClearThumbnails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The application context is passed so the background task does not keep a
                // reference to this activity.
                new PurgeImagesAsyncTask(getApplicationContext()).execute();
            }
        });

        adView = (AdView) findViewById(R.id.adVw_settings_activity_ad);

        // When ads are enabled, the SDK is initialised and the banner gets a listener and a
        // request.
        if (ApplicationFeatures.isFeatureEnabled(ApplicationFeatures.isAdvertisementsEnabled)) {
            // Initialize ads.
            MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                }

                @Override
                public void onAdOpened() {
                }

                @Override
                public void onAdLeftApplication() {
                }

                @Override
                public void onAdClosed() {
                }

                @Override
                public void onAdClicked() {
                }
            });

            // A request built with default options, loaded into the layout's banner.
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
        else {
            // GONE rather than INVISIBLE, so the hidden banner takes no layout space.
            adView.setVisibility(View.GONE);
        }

    }

    // region >>>>> Private methods:

    /**
     * Saves a preference state to the SharedPreferences file.
     */
    private void updateSharedPreference(String key, boolean value) {
        // commit() writes synchronously, so the value is on disk before the service is scheduled
        // or the app is restarted.
        SharedPreferences sharedPrefs = this.getSharedPreferences("com.elrino.mycomics", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * Gets a preference state from the SharedPreferences file.
     */
    private boolean getSharedPreference(String key) {
        SharedPreferences sharedPrefs = this.getSharedPreferences("com.elrino.mycomics", Context.MODE_PRIVATE);
        // A missing key returns false.
        return sharedPrefs.getBoolean(key, false);
    }

    /**
     * Posts the weekly new-releases notification, which opens NewReleasesActivity.
     */
    public static void showNewReleasesNotification(Context context) {

        // Oreo and later require a notification channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Called on every post; creating a channel whose id already exists keeps the existing
            // channel and the settings the user changed on it.
            NotificationChannel mChannel = new NotificationChannel(
                    SettingsConstants.NOTIFICATION_CHANNEL_ID, "MCSL_Channel", NotificationManager.IMPORTANCE_DEFAULT);
            mChannel.setDescription("My Comics Shopping List Notification Channel");

            NotificationManager notificationManager = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(mChannel);
        }

        // Build the notification.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context.getApplicationContext(), SettingsConstants.NOTIFICATION_CHANNEL_ID);
        // The same channel id is passed to the builder, so on Oreo and later the notification goes
        // to the channel created above.
        mBuilder.setSmallIcon(R.drawable.exclamation_mark_blue_icon);
        mBuilder.setContentTitle("MyComicsShoppingList - New Releases!");
        mBuilder.setContentText("Next week's releases are available! Check 'em out!");
        mBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);

        // Creates a start activity intent for the notification.
        Intent intent = new Intent(context.getApplicationContext(), NewReleasesActivity.class);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context.getApplicationContext());
        // Adds the parent activities declared in the manifest, so Back from NewReleasesActivity
        // goes to its parent instead of leaving the app.
        stackBuilder.addParentStack(NewReleasesActivity.class);
        stackBuilder.addNextIntent(intent);
        // Request code 0 with FLAG_UPDATE_CURRENT, so repeated posts reuse one PendingIntent and
        // update its extras rather than creating new ones.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(resultPendingIntent);

        // Dismiss the notification when the user taps the notification.
        mBuilder.setAutoCancel(true);

        // Sends the notification to the notifications manager.
        NotificationManager notificationManager = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // The id is the current time in seconds, so later posts do not replace earlier ones; two
        // posts in the same second share an id, and the second replaces the first.
        notificationManager.notify((int) (System.currentTimeMillis() / 1000), mBuilder.build());
    }

    /**
     * Enables the NewRelease Notification Service.
     */
    private void enableNotificationServiceNewReleases() {

        // Get the stored configuration.
        NotificationConfiguration config = DAONotificationConfigurations.getInstance(getApplicationContext())
                .getNotificationConfiguration(NotificationConstants.WEEKLY);
        // The stored weekly configuration and the receiver class are handed over; the returned
        // string is shown after "at" in the toast.
        String status = NotificationServiceManager.enableNotification(
                this.getApplicationContext(), config, NewReleaseBroadcastReceiver.class);
        // Example: if the configuration's day is Calendar.MONDAY (2), the toast reads
        // "...scheduled to run every Monday at " followed by the returned string.
        Toast.makeText(this,
                "'Weekly New Release' notification has been scheduled to run every " +
                        getDayOfWeek(config.getDayOfWeek()) + " at " + status,
                Toast.LENGTH_LONG).show();
    }

    /**
     * Disables the NewRelease Notification Service.
     */
    private void disableNotificationServiceNewReleases() {
        // Cancels using the same WEEKLY key and receiver class that enabling used.
        NotificationServiceManager.disableNotification(this.getApplicationContext(), NotificationConstants.WEEKLY, NewReleaseBroadcastReceiver.class);
        Toast.makeText(this, "'Weekly New Release' notification has been cancelled", Toast.LENGTH_LONG).show();
    }

    /**
     * Enables the Favorites Notification Service.
     */
    private void enableNotificationServiceFavorites() {

        // Get the stored configuration.
        NotificationConfiguration config = DAONotificationConfigurations.getInstance(getApplicationContext())
                .getNotificationConfiguration(NotificationConstants.FAVORITES);
        // Same as the weekly case, but it reads the FAVORITES configuration and uses
        // FavoritesBroadcastReceiver.
        String status = NotificationServiceManager.enableNotification(
                this.getApplicationContext(), config, FavoritesBroadcastReceiver.class);
        Toast.makeText(this,
                "'My Favorites' notification has been scheduled to run every " +
                        getDayOfWeek(config.getDayOfWeek()) + " at " + status,
                Toast.LENGTH_LONG).show();
    }

    /**
     * Disables the Favorites Notification Service.
     */
    private void disableNotificationServiceFavorites() {
        // Cancels using the FAVORITES key and the receiver class that enabling used.
        NotificationServiceManager.disableNotification(this.getApplicationContext(), NotificationConstants.FAVORITES, FavoritesBroadcastReceiver.class);
        Toast.makeText(this, "'My Favorites' notification has been cancelled", Toast.LENGTH_LONG).show();
    }

    /**
     * Method used to restart the application.
     */
    private void restartApplication() {
        // Gets the package's launcher intent, the same one used to start the app from the home
        // screen.
        Intent i = getBaseContext().getPackageManager()
                .getLaunchIntentForPackage( getBaseContext().getPackageName() );
        // FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing instance of the
        // launcher activity, including this one, and creates that activity afresh.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

    /**
     * Gets the day of week name.
     */
    private String getDayOfWeek(int dayOfWeek) {
        // Maps java.util.Calendar constants, SUNDAY = 1 through SATURDAY = 7, to English names;
        // for example, 4 returns "Wednesday".
        switch (dayOfWeek) {
            case Calendar.SUNDAY:
                return "Sunday";
            case Calendar.MONDAY:
                return "Monday";
            case Calendar.TUESDAY:
                return "Tuesday";
            case Calendar.WEDNESDAY:
                return "Wednesday";
            case Calendar.THURSDAY:
                return "Thursday";
            case Calendar.FRIDAY:
                return "Friday";
            case Calendar.SATURDAY:
                return "Saturday";
        }
        // Any value outside 1 to 7 falls through to this, so it appears in the toast text
        // unchanged.
        return "ERROR";
    }

    // endregion >>>>> Private methods
}
