/*
 * Robolectric tests drive the app from its main activity through the settings screen, drawer,
 * toolbar menu, reset dialog and ads, checking results through shadows of the alarm and
 * notification managers, toasts, started intents, shared preferences and the SQLite tables. setUp
 * runs AppTestSupport.resetSingletons before each test, then fetches the application and its alarm
 * shadow. launch serves a sample week of rows and waits for the groups list to fill. Other screens
 * are reached by clicking a menu item and then building the activity from the intent it started,
 * so each click must come before follow or nextScreen, which consume that intent. The remaining
 * helpers format stored configurations and alarms as comparable strings, drive spinners and
 * pickers, seed one row per table and count rows.
 */
package com.elrino.mycomics.free;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.elrino.mycomics.free.activity.NewReleasesActivity;
import com.elrino.mycomics.free.activity.SettingsActivity;
import com.elrino.mycomics.free.broadcastreceiver.FavoritesBroadcastReceiver;
import com.elrino.mycomics.free.broadcastreceiver.NewReleaseBroadcastReceiver;
import com.elrino.mycomics.free.database.DAONotificationConfigurations;
import com.elrino.mycomics.free.database.MyComicsListSQLiteHelper;
import com.elrino.mycomics.free.fragments.dialog.VerifyActionDialogFragment;
import com.elrino.mycomics.free.io.ImageIO;
import com.elrino.mycomics.free.io.ImageType;
import com.elrino.mycomics.free.model.NotificationConfiguration;
import com.elrino.mycomics.free.notifications.NotificationServiceManager;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static com.elrino.mycomics.free.constants.NotificationConstants.FAVORITES;
import static com.elrino.mycomics.free.constants.NotificationConstants.WEEKLY;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings and weekly notification, database reset, drawer and menu navigation, ads and the shortcut. */
@RunWith(RobolectricTestRunner.class)
public class SettingsAndNavigationTest {
    /**
     * Table order fixes the order of the counts string, so "[1, 1, 1, 1, 1]" means one row in each
     * of these tables, as seed inserts.
     */
    private static final String[] TABLES = {"shopping_list_items", "favorite_list_items", "wish_list_items",
            "result_list_items", "notification_configurations"};
    /**
     * Toolbar menu ids, matched by index with the expected screen names in drawerAndMenuNavigate
     * and the banner ids in bannersShowAndLaunchRequestsShortcut.
     */
    private static final int[] MENU = {R.id.action_favorites, R.id.action_wishlist, R.id.action_settings};
    private Application app;
    /**
     * Shadow of the system AlarmManager, which records alarms the app schedules so tests can peek
     * at them, fire them and check that none remain.
     */
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetSingletons();
        app = RuntimeEnvironment.getApplication();
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    // Schedule stored per service, weekly alarm posts the notification, switch states come back.
    @Test
    public void settingsScheduleTheWeeklyNotificationAndTheFavoritesAlarm() throws Exception {
        // Timestamps are taken before and after opening settings, so a minute rolling over
        // mid-launch still matches the stored default time.
        NewReleasesActivity main = launch();
        String before = clock(Calendar.getInstance());
        SettingsActivity settings = openSettings(main);
        List<String> now = Arrays.asList(before, clock(Calendar.getInstance()));
        // Both services start disabled, with a default day and time equal to the moment settings
        // opened, in the 12-hour form the clock helpers produce.
        for (String name : new String[]{WEEKLY, FAVORITES}) {
            assertFalse(config(name).isEnabled());
            assertTrue(now.contains(clock(config(name))));
        }

        View weekly = settings.getSupportFragmentManager().findFragmentById(R.id.fragment_notify_config_weekly).getView();
        // Position 3 is Wednesday, because the spinner lists Sunday first; indicator index 1 is
        // PM, which gives "every Wednesday at 7:05 PM".
        select(weekly, R.id.spinner_day, 3);
        pick(weekly, R.id.number_picker_hour, 7);
        pick(weekly, R.id.number_picker_minute, 5);
        select(weekly, R.id.spinner_time_of_day_indicator, 1);
        assertEquals("New releases: every Wednesday at 7:05 PM", configText(settings));

        // Turning the switch on stores the service as enabled and schedules its alarm from the
        // values chosen above.
        settings.findViewById(R.id.switch_notify_service_weekly).performClick();
        ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(NewReleaseBroadcastReceiver.class.getName(), target(alarm));
        // Calendar.WEDNESDAY is 4 and 7:05 PM is hour of day 19, hence "4 19:05".
        assertEquals("4 19:05", when(alarm));
        // The toast shows the first trigger as a yyyy-MM-dd date followed by 07:05 PM.
        assertTrue(ShadowToast.getTextOfLatestToast().matches(".*every Wednesday at \\d{4}-\\d\\d-\\d\\d 07:05 PM"));
        assertTrue(config(WEEKLY).isEnabled());

        // Firing delivers the broadcast to NewReleaseBroadcastReceiver; waitFor polls until
        // exactly one notification has been posted.
        alarms.fireAlarm(alarm);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        AppTestSupport.waitFor(() -> shadowOf(manager).getAllNotifications().size() == 1);
        Notification posted = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(NewReleasesActivity.class.getName(),
                shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());

        // A second click turns the service off, which must cancel its alarm and store it as
        // disabled.
        settings.findViewById(R.id.switch_notify_service_weekly).performClick();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertFalse(config(WEEKLY).isEnabled());
        // The weekly alarm is already gone, so the next scheduled alarm can only be the favourites
        // one.
        settings.findViewById(R.id.switch_notify_service_favorites).performClick();
        assertEquals(FavoritesBroadcastReceiver.class.getName(), target(alarms.peekNextScheduledAlarm()));
        assertTrue(config(FAVORITES).isEnabled());

        // A new settings activity reads its state back from the stored configurations rather than
        // from the previous screen.
        SettingsActivity reopened = openSettings(main);
        assertFalse(((Switch) reopened.findViewById(R.id.switch_notify_service_weekly)).isChecked());
        assertTrue(((Switch) reopened.findViewById(R.id.switch_notify_service_favorites)).isChecked());
        assertEquals("New releases: every Wednesday at 7:05 PM", configText(reopened));
    }

    // Display switches, Apply restarts the launcher with the extra tabs; rule: results follow favourites off.
    @Test
    public void displaySwitchesApplyRestartsWithFavoritesAndResultsTabs() throws Exception {
        SettingsActivity settings = openSettings(launch());
        Button apply = settings.findViewById(R.id.button_diaplay_apply_changes);
        Switch favorites = settings.findViewById(R.id.switch_display_favorites);
        Switch results = settings.findViewById(R.id.switch_display_favorites_results);
        // Apply stays disabled until a switch changes, and the results switch is disabled while
        // favourites are off.
        assertFalse(apply.isEnabled() || results.isEnabled());
        favorites.performClick();
        results.performClick();
        // Each switch writes its preference immediately, before Apply is pressed.
        assertTrue(apply.isEnabled() && pref("MCSL_STATE_DISPLAY_FAVORITES") && pref("MCSL_STATE_DISPLAY_FAVORITES_RESULTS"));

        apply.performClick();
        // Apply starts the launcher activity with FLAG_ACTIVITY_CLEAR_TOP; building that intent
        // shows the tabs the new preferences produce.
        Intent restart = shadowOf(settings).getNextStartedActivity();
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        NewReleasesActivity restarted = Robolectric.buildActivity(NewReleasesActivity.class, restart).setup().get();
        waitForGroups(restarted);
        TabLayout tabs = restarted.findViewById(R.id.view_pager_tab);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(String.valueOf(tabs.getTabAt(i).getText()));
        }
        // The two enabled switches add Favorites and Results after the three standard tabs.
        assertEquals(Arrays.asList("Groups", "Items", "List", "Favorites", "Results"), titles);

        // Turning favourites off also unchecks results and stores it as false.
        favorites.performClick();
        assertFalse(results.isChecked() || pref("MCSL_STATE_DISPLAY_FAVORITES_RESULTS"));
    }

    // "Clear thumbnails" deletes the images that ImageIO wrote, at each press.
    @Test
    public void clearThumbnailsDeletesCachedImages() throws Exception {
        SettingsActivity settings = openSettings(launch());
        // The file path is taken once and reused, so both rounds check the same cached image.
        File image = ImageIO.getInstance().getImageFile(app, "STK1", ImageType.PNG);
        // Two rounds show the button deletes newly written images on every press, not just the
        // first.
        for (int press = 0; press < 2; press++) {
            ImageIO.getInstance().writeImageToFile(app, "STK1", ImageType.PNG, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
            assertTrue(image.exists());
            settings.findViewById(R.id.button_cleanup_thumbnails).performClick();
            // waitFor polls, so the deletion does not have to finish inside the click.
            AppTestSupport.waitFor(() -> !image.exists());
        }
    }

    // Rule: the configuration fragment maps each day name of its spinner to the Calendar day.
    @Test
    public void configurationFragmentStoresTheCalendarDayOfEachName() throws Exception {
        View favorites = openSettings(launch()).getSupportFragmentManager()
                .findFragmentById(R.id.fragment_notify_config_favorites).getView();
        // Indexed by spinner position; each selection is saved right away, so reading the
        // favourites configuration after it gives the stored day.
        int[] stored = new int[7];
        for (int position = 0; position < 7; position++) {
            select(favorites, R.id.spinner_day, position);
            stored[position] = config(FAVORITES).getDayOfWeek();
        }
        // Position 0 stores Sunday (1) and position 6 stores Saturday (7).
        assertArrayEquals(new int[]{Calendar.SUNDAY, Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY,
                Calendar.THURSDAY, Calendar.FRIDAY, Calendar.SATURDAY}, stored);
    }

    // Rule: 12-hour time with AM/PM becomes the alarm's hour of day, repeated weekly, and a time already
    // past this week is next week's; an unknown name is disabled.
    @Test
    public void serviceManagerConvertsAmPmAndRepeatsWeekly() {
        // One hour ago on today's weekday is already past for this week, so the alarm must fall up
        // to seven days ahead.
        Calendar hourAgo = Calendar.getInstance();
        hourAgo.add(Calendar.HOUR_OF_DAY, -1);
        NotificationConfiguration past = new NotificationConfiguration();
        past.setName(WEEKLY);
        past.setDayOfWeek(hourAgo.get(Calendar.DAY_OF_WEEK));
        // Calendar.HOUR is 0 for twelve o'clock, while the configuration stores 1 to 12, so 0
        // becomes 12.
        past.setHourOfDay(hourAgo.get(Calendar.HOUR) == 0 ? 12 : hourAgo.get(Calendar.HOUR));
        past.setMinuteOfHour(hourAgo.get(Calendar.MINUTE));
        past.setTimeOfDayIndicator(hourAgo.get(Calendar.AM_PM));
        NotificationServiceManager.enableNotification(app, past, NewReleaseBroadcastReceiver.class);
        long in = alarms.peekNextScheduledAlarm().getTriggerAtMs() - System.currentTimeMillis();
        assertTrue(in > 0 && in < AlarmManager.INTERVAL_DAY * 7);

        // Each row is {12-hour value, AM/PM index, expected hour of day}: 12 AM gives 0, 7 AM
        // gives 7, 12 PM gives 12 and 7 PM gives 19.
        for (int[] c : new int[][]{{12, 0, 0}, {7, 0, 7}, {12, 1, 12}, {7, 1, 19}}) {
            NotificationConfiguration config = new NotificationConfiguration();
            config.setName(WEEKLY);
            config.setDayOfWeek(Calendar.FRIDAY);
            config.setHourOfDay(c[0]);
            config.setMinuteOfHour(30);
            config.setTimeOfDayIndicator(c[1]);
            NotificationServiceManager.enableNotification(app, config, NewReleaseBroadcastReceiver.class);
            // Friday is 6 in Calendar, so the last row expects "6 19:30".
            assertEquals(Calendar.FRIDAY + " " + c[2] + ":30", when(alarms.peekNextScheduledAlarm()));
            assertEquals(AlarmManager.INTERVAL_DAY * 7, alarms.peekNextScheduledAlarm().getIntervalMs());
        }
        // A name with no stored configuration reports as disabled.
        assertFalse(NotificationServiceManager.isServiceEnabled(app, "NO_SUCH_SERVICE"));
    }

    // "reset database" empties every table and the List tab after confirmation, also when the
    // screen turned meanwhile, and leaves them usable; cancel keeps the data.
    @Test
    public void resetDatabaseEmptiesEveryTableOnlyAfterConfirmation() throws Exception {
        // Seeding before launch gives the List tab one shopping item and every table one row.
        seed();
        AppTestSupport.serveRows(AppTestSupport.sampleWeek(AppTestSupport.wednesday(0)));
        ActivityController<NewReleasesActivity> controller = Robolectric.buildActivity(NewReleasesActivity.class).setup();
        NewReleasesActivity main = controller.get();
        assertEquals(1, ((ListView) main.findViewById(R.id.list_view_shopping_items)).getCount());
        // The reset menu item opens the confirmation dialog; cancelling it must leave each count
        // at 1.
        shadowOf(main).clickMenuItem(R.id.reset_database);
        confirmDialog(main).findViewById(R.id.btn_verify_action_cancel).performClick();
        assertEquals("[1, 1, 1, 1, 1]", counts());

        // The dialog is opened, then the activity is recreated as on rotation; the restored
        // fragment is found by its tag in the new activity and confirmed there.
        shadowOf(main).clickMenuItem(R.id.reset_database);
        main = controller.recreate().get();
        // The list is fetched from the recreated activity before confirming, so its count
        // afterwards shows it refreshed.
        ListView list = main.findViewById(R.id.list_view_shopping_items);
        confirmDialog(main).findViewById(R.id.btn_verify_action_continue).performClick();
        assertEquals("[0, 0, 0, 0, 0]", counts());
        assertEquals(0, list.getCount());
        assertEquals("0.00", ((TextView) main.findViewById(R.id.text_view_list_total)).getText().toString());
        // Seeding again succeeds after the reset, showing every table still exists and accepts
        // rows.
        seed();
        assertEquals("[1, 1, 1, 1, 1]", counts());
    }

    // Drawer and menu navigation, mail choosers with their thank-you message, sponsor link, back.
    @Test
    public void drawerAndMenuNavigate() throws Exception {
        NewReleasesActivity main = launch();
        Menu drawerMenu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        ViewPager pager = main.findViewById(R.id.viewpager);
        // The shopping list entry selects pager page 2 and new releases selects page 0; the
        // favourites and wish list entries start separate activities.
        drawerMenu.performIdentifierAction(R.id.my_shopping_list, 0);
        assertEquals(2, pager.getCurrentItem());
        drawerMenu.performIdentifierAction(R.id.new_releases, 0);
        assertEquals(0, pager.getCurrentItem());
        drawerMenu.performIdentifierAction(R.id.my_favorites_list, 0);
        assertEquals("FavoritesActivity", nextScreen(main));
        drawerMenu.performIdentifierAction(R.id.my_wish_list_list, 0);
        assertEquals("WishListActivity", nextScreen(main));
        String[] screens = {"FavoritesActivity", "WishListActivity", "SettingsActivity"};
        for (int i = 0; i < MENU.length; i++) {
            shadowOf(main).clickMenuItem(MENU[i]);
            assertEquals(screens[i], nextScreen(main));
        }

        // Each mail item starts a chooser for a result; its wrapped email intent names exactly one
        // address from resources, and RESULT_OK produces the matching thank-you toast.
        int[] mailItems = {R.id.submit_idea, R.id.ask_questions};
        String[] addresses = {main.getString(R.string.email_address_thoughts), main.getString(R.string.email_address_questions)};
        String[] thanks = {"Thank you for your feedback.", "Thank you for your question(s)."};
        for (int i = 0; i < mailItems.length; i++) {
            drawerMenu.performIdentifierAction(mailItems[i], 0);
            Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            assertArrayEquals(new String[]{addresses[i]},
                    ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringArrayExtra(Intent.EXTRA_EMAIL));
            shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, null);
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith(thanks[i]));
        }

        // The sponsor entry starts an activity whose data is the sponsor's web address.
        drawerMenu.performIdentifierAction(R.id.sponser_bedrock_city_comics, 0);
        assertEquals("https://www.bedrockcitycomics.com", shadowOf(main).getNextStartedActivity().getDataString());

        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // Opening without animation makes the drawer count as open at once.
        drawer.openDrawer(GravityCompat.START, false);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // With the drawer open, back closes it instead of finishing the activity.
        main.onBackPressed();
        // Robolectric draws no frames: let the close animation's time pass, then draw once to settle it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        main.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START) || main.isFinishing());
        // With the drawer closed, back finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    // Each screen's banner is the ad view, shown; the launch asks for the home-screen shortcut.
    @Test
    public void bannersShowAndLaunchRequestsShortcut() throws Exception {
        NewReleasesActivity main = launch();
        assertBanner(main, R.id.adVw_new_release_activity_ad);
        int[] banners = {R.id.adVw_favorites_activity_ad, R.id.adVw_wish_list_activity_ad, R.id.adVw_settings_activity_ad};
        for (int i = 0; i < MENU.length; i++) {
            shadowOf(main).clickMenuItem(MENU[i]);
            // follow builds each screen from the intent the menu click started, so its banner can
            // be checked.
            assertBanner(follow(main), banners[i]);
        }

        // The loop keeps the last INSTALL_SHORTCUT broadcast; if none was sent, shortcut stays
        // null and the next line throws a NullPointerException.
        Intent shortcut = null;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            shortcut = "com.android.launcher.action.INSTALL_SHORTCUT".equals(sent.getAction()) ? sent : shortcut;
        }
        assertEquals(app.getString(R.string.app_name), shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        // The default is true, so a missing "duplicate" extra fails this check.
        assertFalse(shortcut.getBooleanExtra("duplicate", true));
        Intent.ShortcutIconResource icon = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
        assertEquals(app.getResources().getResourceName(R.mipmap.ic_launcher_new), icon.resourceName);
        Intent opens = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(NewReleasesActivity.class.getName(), opens.getComponent().getClassName());
    }

    /**
     * The sample week dated on a Wednesday is served before launch so the groups list can fill;
     * the method returns only once it has rows.
     */
    private NewReleasesActivity launch() {
        AppTestSupport.serveRows(AppTestSupport.sampleWeek(AppTestSupport.wednesday(0)));
        NewReleasesActivity main = AppTestSupport.launch();
        waitForGroups(main);
        return main;
    }

    private static void waitForGroups(Activity main) {
        AppTestSupport.waitFor(() -> ((ListView) main.findViewById(R.id.list_view_groups)).getCount() > 0);
    }

    /**
     * clickMenuItem records the started intent, which follow then consumes to build the settings
     * activity.
     */
    private static SettingsActivity openSettings(NewReleasesActivity main) throws Exception {
        shadowOf(main).clickMenuItem(R.id.action_settings);
        return (SettingsActivity) follow(main);
    }

    /**
     * Takes the next started intent, loads its component class by name and runs the full
     * create-start-resume setup; if no activity was started, next is null and this throws.
     */
    @SuppressWarnings("unchecked")
    private static Activity follow(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /**
     * A short class name such as ".activity.FavoritesActivity" becomes "FavoritesActivity"; this
     * also consumes the started intent.
     */
    private static String nextScreen(Activity from) {
        return shadowOf(from).getNextStartedActivity().getComponent().getShortClassName().replace(".activity.", "");
    }

    /**
     * The view must both be an AdView and be visible.
     */
    private static void assertBanner(Activity screen, int id) {
        assertTrue(screen.findViewById(id) instanceof AdView && screen.findViewById(id).getVisibility() == View.VISIBLE);
    }

    /**
     * Summary text of the weekly configuration fragment, such as "New releases: every Wednesday at
     * 7:05 PM".
     */
    private static String configText(SettingsActivity settings) {
        View weekly = settings.getSupportFragmentManager().findFragmentById(R.id.fragment_notify_config_weekly).getView();
        return ((TextView) weekly.findViewById(R.id.text_view_notify_configs_values)).getText().toString();
    }

    /**
     * setSelection posts its item-selected callback, so the main looper is idled to let the
     * fragment store the choice before the caller reads it.
     */
    private static void select(View parent, int spinnerId, int position) {
        ((Spinner) parent.findViewById(spinnerId)).setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * setValue does not notify the listener, so the listener held by the shadow is called directly
     * with the old and new values.
     */
    private static void pick(View parent, int pickerId, int value) {
        NumberPicker picker = parent.findViewById(pickerId);
        int old = picker.getValue();
        picker.setValue(value);
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, old, value);
    }

    /**
     * Reads the stored row each time, so it reflects the latest write made through the UI.
     */
    private NotificationConfiguration config(String name) {
        return DAONotificationConfigurations.getInstance(app).getNotificationConfiguration(name);
    }

    /** Day, 12-hour clock and AM/PM index, as the configuration stores them. */
    private static String clock(Calendar now) {
        // For example, Wednesday 13:05 gives "4 1:05 1" and 00:30 on a Sunday gives "1 12:30 0".
        int hour = now.get(Calendar.HOUR) == 0 ? 12 : now.get(Calendar.HOUR);
        return String.format("%d %d:%02d %d", now.get(Calendar.DAY_OF_WEEK), hour, now.get(Calendar.MINUTE), now.get(Calendar.AM_PM));
    }

    /**
     * Same format as the Calendar overload, so a stored configuration can be compared with the
     * current time.
     */
    private static String clock(NotificationConfiguration c) {
        return String.format("%d %d:%02d %d", c.getDayOfWeek(), c.getHourOfDay(), c.getMinuteOfHour(), c.getTimeOfDayIndicator());
    }

    /**
     * Uses the 24-hour HOUR_OF_DAY with no AM/PM index, so 7:05 PM on Wednesday reads "4 19:05".
     */
    private static String when(ScheduledAlarm alarm) {
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        return String.format("%d %d:%02d", at.get(Calendar.DAY_OF_WEEK), at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE));
    }

    /**
     * Class name of the receiver the alarm's PendingIntent is aimed at.
     */
    private static String target(ScheduledAlarm alarm) {
        return shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName();
    }

    /**
     * A missing key reads as false, the same as a switch that is off.
     */
    private boolean pref(String key) {
        return app.getSharedPreferences("com.elrino.mycomics", Context.MODE_PRIVATE).getBoolean(key, false);
    }

    /**
     * Idling first lets the pending fragment transaction commit, so the dialog fragment can be
     * found under its "Verify Actions" tag.
     */
    private static Dialog confirmDialog(NewReleasesActivity main) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((VerifyActionDialogFragment) main.getSupportFragmentManager().findFragmentByTag("Verify Actions")).getDialog();
    }

    /**
     * The unnamed inserts give every column in table order, while the wish list insert names its
     * columns; one row goes into each table in TABLES.
     */
    private void seed() {
        MyComicsListSQLiteHelper helper = new MyComicsListSQLiteHelper(app);
        SQLiteDatabase db = helper.getWritableDatabase();
        db.execSQL("insert into shopping_list_items values (null, '1/7/2026', 'C1', 'P', 'T', '3.99', 1, 'u', 'u')");
        db.execSQL("insert into favorite_list_items values (null, 'T', 'P', 'true')");
        db.execSQL("insert into wish_list_items (type, title, date, cost) values ('COMIC', 'T', '1/7/2026', '3.99')");
        db.execSQL("insert into result_list_items values (null, '1/7/2026', 'C1', 'P', 'T', '3.99', 'u', 'u')");
        db.execSQL("insert into notification_configurations values ('X', 0, 1, 1, 0, 0)");
        helper.close();
    }

    /**
     * Counts rows in TABLES order and returns the list's string form, such as "[0, 0, 0, 0, 0]"
     * after a reset.
     */
    private String counts() {
        MyComicsListSQLiteHelper helper = new MyComicsListSQLiteHelper(app);
        List<Long> rows = new ArrayList<>();
        for (String table : TABLES) {
            rows.add(DatabaseUtils.queryNumEntries(helper.getReadableDatabase(), table));
        }
        helper.close();
        return rows.toString();
    }
}
