/*
 * Robolectric tests of the favourites feature from end to end: the favourites screen opened from
 * the main menu, the alarm that checks the week's releases against stored favourites, and the
 * check task run on its own. Each test first drops the app's singletons and serves this week's
 * sample rows through AppTestSupport, so the DAOs open against the test's own application. Results
 * are read back through the DAOs (stored, resultTitles) and the shadow notification manager, and
 * waitFor pumps the main looper while background tasks finish.
 */
package com.elrino.mycomics.free;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;

import com.elrino.mycomics.free.activity.FavoritesActivity;
import com.elrino.mycomics.free.activity.NewReleasesActivity;
import com.elrino.mycomics.free.activity.SettingsActivity;
import com.elrino.mycomics.free.database.DAOFavorites;
import com.elrino.mycomics.free.database.DAOResultsListItem;
import com.elrino.mycomics.free.database.DAOShoppingListItem;
import com.elrino.mycomics.free.model.FavoriteListItem;
import com.elrino.mycomics.free.model.ResultListItem;
import com.elrino.mycomics.free.model.ShoppingListItem;
import com.elrino.mycomics.free.tasks.CheckFavoritesAsyncTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.elrino.mycomics.free.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {
    /**
     * Set anew in setUp; every DAO in the test is fetched against it.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Must come before getApplication and any DAO use, or an instance bound to a previous
        // test's application would be reused.
        AppTestSupport.resetSingletons();
        app = RuntimeEnvironment.getApplication();
        // Rows are dated with this week's Wednesday, the date the check and the results tab are
        // expected to look at.
        AppTestSupport.serveRows(AppTestSupport.sampleWeek(AppTestSupport.wednesday(0)));
        // A device has a default notification tone; the check plays it after posting.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Settings.System.DEFAULT_NOTIFICATION_URI),
                new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    @Test
    public void favouritesScreenFromMenuAddsFlipsModifiesRemovesAndClears() {
        // Favourites are stored straight through the DAO, so the screen must load them from the
        // database.
        DAOFavorites dao = DAOFavorites.getInstance(app);
        dao.insertFavoriteListItem(favourite("Tidewatch", "Dark Horse Comics", true));
        dao.insertFavoriteListItem(favourite("Starfall Knights", "Kitbash Toys", false));
        NewReleasesActivity main = Robolectric.buildActivity(NewReleasesActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_favorites);
        // Built from the intent the menu click started, so the screen is reached the way a user
        // reaches it.
        FavoritesActivity activity = Robolectric.buildActivity(FavoritesActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ListView list = activity.findViewById(R.id.list_view_favorites);
        // The list fills off the main thread, so the count is polled; the enabled and the disabled
        // row must be drawn in different colours.
        waitFor(() -> list.getCount() == 2);
        assertNotEquals(rowColour(list, 0), rowColour(list, 1));

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_subscriptions_add));
        Dialog add = dialog(activity, "Subscription Information");
        ((EditText) add.findViewById(R.id.favorites_info_edit_text_title)).setText("lantern keeper");
        Spinner publishers = add.findViewById(R.id.favorites_info_spinner_publisher);
        List<Object> offered = new ArrayList<>();
        for (int i = 0; i < publishers.getCount(); i++) {
            offered.add(publishers.getItemAtPosition(i));
        }
        // Position 0 is "All Publishers", so setSelection(2) below picks DC Comics.
        assertEquals(Arrays.asList("All Publishers", "Dark Horse Comics", "DC Comics", "IDW Publishing",
                "Image Comics", "Marvel Comics"), offered);
        publishers.setSelection(2);
        add.findViewById(R.id.favorites_info_action_save).performClick();
        // Titles and publishers come back upper-cased and in publisher order: "DARK" sorts before
        // "DC" because A comes before C.
        assertEquals(Arrays.asList("DARK HORSE COMICS/TIDEWATCH/true", "DC COMICS/LANTERN KEEPER/true",
                "KITBASH TOYS/STARFALL KNIGHTS/false"), stored());

        // The row just added flips in the database too.
        list.performItemClick(null, 2, 0);
        dialog(activity, "Favorites Actions").findViewById(R.id.favorites_info_action_enable_disable).performClick();
        // Flipping the new row writes to the database, not only to the row on screen.
        assertEquals("DC COMICS/LANTERN KEEPER/false", stored().get(1));
        assertFalse(((FavoriteListItem) list.getItemAtPosition(2)).isEnabled());

        list.performItemClick(null, 1, 0);
        dialog(activity, "Favorites Actions").findViewById(R.id.favorites_info_action_modify).performClick();
        Dialog edit = dialog(activity, "Favorites Information");
        EditText title = edit.findViewById(R.id.favorites_info_edit_text_title);
        // The modify dialog opens with the stored, upper-cased title.
        assertEquals("STARFALL KNIGHTS", title.getText().toString());
        // A publisher that the list does not hold (a merchandise maker) shows as "All Publishers".
        assertEquals(0, ((Spinner) edit.findViewById(R.id.favorites_info_spinner_publisher)).getSelectedItemPosition());
        title.setText("starfall saga");
        ((Spinner) edit.findViewById(R.id.favorites_info_spinner_publisher)).setSelection(4);
        // Position 4 of the publisher list is Image Comics, so the edited favourite becomes the
        // last stored row.
        edit.findViewById(R.id.favorites_info_action_save).performClick();
        assertEquals("IMAGE COMICS/STARFALL SAGA/false", stored().get(2));
        // The row on screen keeps position 1 with its new title, even though the stored order has
        // moved it to the end.
        assertEquals("STARFALL SAGA", ((FavoriteListItem) list.getItemAtPosition(1)).getTitle());

        list.performItemClick(null, 0, 0);
        dialog(activity, "Favorites Actions").findViewById(R.id.favorites_info_action_remove).performClick();
        // A long press removes a row as well: after Tidewatch was removed, position 0 holds
        // Starfall Saga, which goes too.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        assertEquals(Arrays.asList("DC COMICS/LANTERN KEEPER/false"), stored());
        assertEquals(1, list.getCount());

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_subscriptions_clear));
        // This confirmation lives in the support fragment manager, not the platform one that
        // dialog() searches, so it is looked up here.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("Verify Actions") != null);
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("Verify Actions"))
                .getDialog().findViewById(R.id.btn_verify_action_continue).performClick();
        assertEquals(0, stored().size());
        assertEquals(0, list.getCount());
    }

    @Test
    public void favouritesAlarmStoresMatchesAndItsNotificationOpensResultsTab() {
        List<String> rows = new ArrayList<>(AppTestSupport.sampleWeek(AppTestSupport.wednesday(0)));
        // Adds a DC Comics statue whose title starts with the favourite's title and whose price
        // carries a thousands separator.
        rows.add(AppTestSupport.row(AppTestSupport.wednesday(0), "NewReleases_DCCOMICS", "DC COMICS", "DC Comics",
                "Starfall Knights Statue", "JAN261009", "$1,299.99"));
        AppTestSupport.serveRows(rows);
        DAOFavorites.getInstance(app).insertFavoriteListItem(favourite("Starfall Knights", "DC Comics", true));
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ((Switch) settings.findViewById(R.id.switch_notify_service_favorites)).setChecked(true);
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        waitFor(() -> notifications().size() == 1);

        // The notification's pending intent holds a stack of intents; the last one is the screen
        // that opens, and it must land on page 1 of the favourites pager.
        Intent[] stack = shadowOf(notifications().get(0).contentIntent).getSavedIntents();
        FavoritesActivity activity = Robolectric.buildActivity(FavoritesActivity.class, stack[stack.length - 1]).setup().get();
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.viewpager_favorites)).getCurrentItem());
        ListView results = activity.findViewById(R.id.list_view_items);
        // The matches load into the Results tab in the background, so the count of three is
        // polled.
        waitFor(() -> results.getCount() == 3);
        assertEquals("Starfall Knights #4", ((ResultListItem) results.getItemAtPosition(0)).getTitle());

        // Two long presses on the same result merge into one shopping row of quantity 2 rather
        // than two rows.
        for (int i = 0; i < 2; i++) {
            results.getOnItemLongClickListener().onItemLongClick(results, results.getAdapter().getView(0, null, results), 0, 0);
        }
        List<ShoppingListItem> shopping = DAOShoppingListItem.getInstance(app).getAllShoppingListItems();
        assertEquals(1, shopping.size());
        assertEquals(2, shopping.get(0).getQuantity());
        // A price with a thousands separator goes in as its number.
        results.getOnItemLongClickListener().onItemLongClick(results, results.getAdapter().getView(2, null, results), 2, 0);
        // get(1) is the statue added by the third press; "$1,299.99" must be stored as 1299.99.
        assertEquals(new BigDecimal("1299.99"), DAOShoppingListItem.getInstance(app).getAllShoppingListItems().get(1).getCost());

        results.performItemClick(null, 0, 0);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // A tap opens the catalog page on the previews site built from the item's catalog number.
        assertEquals("https://previewsworld.com/Catalog/JAN261001", view.getDataString());

        // Back starts NewReleasesActivity instead of only closing this screen.
        activity.onBackPressed();
        assertEquals(NewReleasesActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void checkMatchesEnabledFavouritesByPublisherGroupAndTitleAfterClearingResults() throws Exception {
        // Only the first favourite should match: its title and publisher differ only in case,
        // Tidewatch is disabled, Unknown Press has no group, and Clockwork Harbor is not a DC
        // Comics release in the sample week.
        check(favourite("the LANTERN keeper", "dc COMICS", true),
                favourite("Tidewatch", "Dark Horse Comics", false),
                favourite("Moonlit Detective", "Unknown Press", true),
                favourite("Clockwork Harbor", "DC Comics", true));
        assertEquals(Arrays.asList("The Lantern Keeper #1"), resultTitles());
        assertEquals(1, notifications().size());

        // Results are cleared before each check, so a run matching nothing leaves none; the
        // notification already posted stays and no new one is added.
        check(favourite("Tidewatch", "Dark Horse Comics", false));
        assertEquals(0, resultTitles().size());
        assertEquals(1, notifications().size());

        // No player for the tone (the sound set to none): the match is still stored and posted.
        ShadowMediaPlayer.resetStaticState();
        // Cancels the earlier notification so the count below counts only this run.
        app.getSystemService(NotificationManager.class).cancelAll();
        check(favourite("Clockwork Harbor", "DC Comics", true), favourite("the LANTERN keeper", "dc COMICS", true));
        // The same match gives one result again, not two, since the table is cleared before
        // storing.
        assertEquals(Arrays.asList("The Lantern Keeper #1"), resultTitles());
        assertEquals(1, notifications().size());

        // A week whose page lists no comic groups matches nothing.
        AppTestSupport.resetSingletons();
        // Only next week's rows are served, so this week's fetch finds no groups.
        AppTestSupport.serveRows(AppTestSupport.sampleWeek(AppTestSupport.wednesday(1)));
        check(favourite("the LANTERN keeper", "dc COMICS", true));
        assertEquals(0, resultTitles().size());
        // Still one: the notification from the previous run is not cancelled here, and an empty
        // check posts none.
        assertEquals(1, notifications().size());
    }

    private void check(FavoriteListItem... favourites) {
        // A new task each call, since an AsyncTask can be executed only once.
        CheckFavoritesAsyncTask task = new CheckFavoritesAsyncTask(app);
        task.execute(favourites);
        // Polls until FINISHED, a state also reached when doInBackground throws.
        waitFor(() -> task.getStatus() == AsyncTask.Status.FINISHED);
        // An exception in doInBackground ends the task as cancelled (on a device, the app crashes).
        assertFalse(task.isCancelled());
    }

    /**
     * Builds an unsaved favourite; the case of title and publisher does not matter, since stored
     * values come back upper-cased.
     */
    private static FavoriteListItem favourite(String title, String publisher, boolean enabled) {
        FavoriteListItem item = new FavoriteListItem();
        item.setTitle(title);
        item.setPublisher(publisher);
        item.setEnabled(enabled);
        return item;
    }

    /**
     * Looks in the platform fragment manager, where these dialogs are shown, and waits because
     * showing one commits later.
     */
    private Dialog dialog(android.app.Activity activity, String tag) {
        waitFor(() -> activity.getFragmentManager().findFragmentByTag(tag) != null);
        return ((android.app.DialogFragment) activity.getFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    /**
     * Reads the background colour of a freshly built row view; a background that is not a
     * ColorDrawable throws ClassCastException.
     */
    private static int rowColour(ListView list, int position) {
        return ((ColorDrawable) list.getAdapter().getView(position, null, list).getBackground()).getColor();
    }

    /**
     * Each stored favourite as publisher/title/enabled, in the order the DAO returns them.
     */
    private List<String> stored() {
        List<String> rows = new ArrayList<>();
        for (FavoriteListItem item : DAOFavorites.getInstance(app).getAllFavoriteItems()) {
            rows.add(item.getPublisher() + "/" + item.getTitle() + "/" + item.isEnabled());
        }
        return rows;
    }

    private List<String> resultTitles() {
        List<String> titles = new ArrayList<>();
        for (ResultListItem item : DAOResultsListItem.getInstance(app).getAllResultsListItems()) {
            titles.add(item.getTitle());
        }
        return titles;
    }

    /**
     * Every notification the shadow manager holds, including ones posted by earlier checks in the
     * same test.
     */
    private List<Notification> notifications() {
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
    }
}
