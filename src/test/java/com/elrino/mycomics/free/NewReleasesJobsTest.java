/*
 * Robolectric tests of the main screen's jobs: picking a week and a group filter, opening a
 * group's items, long-press actions that fill the shopping list, wish list and favourites, the
 * shopping list's total, and how the scraper reads gallery markup. Each test drops the app's
 * singletons, serves rows through AppTestSupport and starts NewReleasesActivity, then polls with
 * waitFor because fetches run off the main thread. Helpers either long-press a real item or show
 * ItemsActionsDialogFragment directly with built arguments, so the matching and merging rules can
 * be checked on chosen titles and catalog numbers.
 */
package com.elrino.mycomics.free;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.elrino.mycomics.free.activity.FavoritesActivity;
import com.elrino.mycomics.free.activity.NewReleasesActivity;
import com.elrino.mycomics.free.constants.enums.ItemType;
import com.elrino.mycomics.free.database.DAOFavorites;
import com.elrino.mycomics.free.database.DAOResultsListItem;
import com.elrino.mycomics.free.database.DAOShoppingListItem;
import com.elrino.mycomics.free.database.DAOWishList;
import com.elrino.mycomics.free.fragments.GroupListFragment;
import com.elrino.mycomics.free.fragments.dialog.ItemsActionsDialogFragment;
import com.elrino.mycomics.free.model.FavoriteListItem;
import com.elrino.mycomics.free.model.GroupListItem;
import com.elrino.mycomics.free.model.ItemListItem;
import com.elrino.mycomics.free.model.ResultListItem;
import com.elrino.mycomics.free.model.ShoppingListItem;
import com.elrino.mycomics.free.model.WishListItem;
import com.elrino.mycomics.free.scraper.previewsworld.model.NewReleaseGalleryItem;
import com.elrino.mycomics.free.scraper.previewsworld.model.NewReleaseGroup;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.elrino.mycomics.free.AppTestSupport.launch;
import static com.elrino.mycomics.free.AppTestSupport.row;
import static com.elrino.mycomics.free.AppTestSupport.sampleWeek;
import static com.elrino.mycomics.free.AppTestSupport.waitFor;
import static com.elrino.mycomics.free.AppTestSupport.wednesday;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Browsing, item actions and the shopping list of the new-releases screen, each run from the launcher activity. */
@RunWith(RobolectricTestRunner.class)
public class NewReleasesJobsTest {
    /**
     * Expected start of every catalog page address; tests append a catalog number, as in
     * Catalog/JAN261001.
     */
    private static final String CATALOG_PAGE = "https://previewsworld.com/Catalog/";
    /**
     * Thumbnail address on the same local port, 18089, that AppTestSupport starts its server on.
     */
    private static final String THUMBNAIL = "http://127.0.0.1:18089/SiteImage/CatalogThumbnail/";

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so no DAO or manager bound to a previous test's application
        // survives.
        AppTestSupport.resetSingletons();
    }

    @Test
    public void searchAndSwipeFetchTheChosenWeekAndAFetchedWeekComesFromResults() {
        List<String> rows = new ArrayList<>(sampleWeek(wednesday(0)));
        // One row for each of the two earlier weeks, each in a different group, so every fetch can
        // be told apart by its single group name.
        rows.add(row(wednesday(-1), "NewReleases_IMAGECOMICS", "IMAGE COMICS", "Image Comics", "Gear Saints #1", "FEB261001", "$3.99"));
        rows.add(row(wednesday(-2), "NewReleases_DARKHORSECOMICS", "DARK HORSE COMICS", "Dark Horse Comics", "Tidewatch #6", "FEB262001", "$2.99"));
        AppTestSupport.serveRows(rows);
        NewReleasesActivity activity = launch();
        ListView groups = activity.findViewById(R.id.list_view_groups);
        Spinner dates = activity.findViewById(R.id.spinner_dates);
        waitFor(() -> groups.getCount() == 3);

        // The spinner runs next week, this week, then back, so index 2 is last week and index 3
        // two weeks back.
        dates.setSelection(2);
        activity.findViewById(R.id.imgVw_button_search).performClick();
        waitFor(() -> names(groups).equals(Collections.singletonList("IMAGE COMICS")));

        dates.setSelection(3);
        ((SwipeRefreshLayout.OnRefreshListener) groupFragment(activity)).onRefresh();
        // A pull-to-refresh on the group fragment fetches whatever week is now selected.
        waitFor(() -> names(groups).equals(Collections.singletonList("DARK HORSE COMICS")));

        // The site no longer lists anything: this week comes back from Results alone.
        AppTestSupport.serveRows(Collections.emptyList());
        // Index 1 is this week, already fetched at launch.
        dates.setSelection(1);
        activity.findViewById(R.id.imgVw_button_search).performClick();
        // No waitFor: the groups are in place as soon as the click returns, since nothing is
        // fetched.
        assertEquals(Arrays.asList("DC COMICS", "IMAGE COMICS", "DARK HORSE COMICS"), names(groups));
    }

    @Test
    public void tappingAGroupListsItsItemsOnceAndAnItemOpensItsCatalogPage() {
        AppTestSupport.serveRows(sampleWeek(wednesday(0)));
        NewReleasesActivity activity = launch();
        ListView items = openFirstGroup(activity);
        // Opening a group moves the pager to page 1, the item list.
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
        ItemListItem first = (ItemListItem) items.getItemAtPosition(0);
        // The item keeps its cost as the site's text, "$3.99".
        assertEquals(Arrays.asList("Starfall Knights #4", "JAN261001", "$3.99"),
                Arrays.asList(first.getTitle(), first.getCatalog(), first.getCost()));

        // The second tap fills the list at once from the cached items, no task run.
        ((ListView) activity.findViewById(R.id.list_view_groups)).performItemClick(null, 0, 0);
        // No wait: the cached items fill the list during the click.
        assertEquals(3, items.getCount());
        // assertSame shows the same object came back, not a fetched copy.
        assertSame(first, items.getItemAtPosition(0));

        items.performItemClick(null, 0, 0);
        // Tapping an item starts a VIEW intent for its catalog page.
        assertOpened(activity, "JAN261001");
    }

    @Test
    public void itemActionsFillTheListWishListAndFavourites() {
        // The third item's price has a thousands separator.
        List<String> rows = new ArrayList<>(sampleWeek(wednesday(0)));
        // Only the third sample row changes; matching the catalog number together with the tab and
        // price leaves every other row as it was.
        rows.replaceAll(line -> line.replace("JAN261003\t$3.99", "JAN261003\t$1,299.99"));
        AppTestSupport.serveRows(rows);
        // Written with commit, which writes at once, before the activity is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.elrino.mycomics", Context.MODE_PRIVATE)
                .edit().putBoolean("MCSL_STATE_DISPLAY_FAVORITES", true).commit();
        // Kept as a controller so the main screen can be paused, stopped and restarted around the
        // favourites screen.
        ActivityController<NewReleasesActivity> controller = Robolectric.buildActivity(NewReleasesActivity.class).setup();
        NewReleasesActivity activity = controller.get();
        ListView items = openFirstGroup(activity);
        DAOShoppingListItem shoppingList = DAOShoppingListItem.getInstance(activity);

        click(longPress(activity, items, 0), R.id.items_info_action_add_to_list);
        // The same item added twice merges into one row of quantity 2, which the List tab on
        // screen shows too.
        click(longPress(activity, items, 0), R.id.items_info_action_add_to_list);
        List<ShoppingListItem> stored = shoppingList.getAllShoppingListItems();
        assertEquals(1, stored.size());
        assertEquals(2, stored.get(0).getQuantity());
        ListView list = activity.findViewById(R.id.list_view_shopping_items);
        assertEquals(2, ((ShoppingListItem) list.getItemAtPosition(0)).getQuantity());

        click(longPress(activity, items, 2), R.id.items_info_action_add_to_wish_list);
        WishListItem wish = DAOWishList.getInstance(activity).getAllWishListItems().get(0);
        assertEquals(ItemType.CATALOG, wish.getType());
        assertEquals("JAN261003", wish.getCatalogNumber());
        // The wish entry of a catalog item keeps the catalog number, parses "$1,299.99" to 1299.99
        // and takes its front image path from the previews site's thumbnail address.
        assertEquals(new BigDecimal("1299.99"), wish.getCost());
        assertEquals("https://previewsworld.com/SiteImage/CatalogThumbnail/JAN261003.jpg", wish.getImagePathFront());

        click(longPress(activity, items, 0), R.id.items_info_action_add_to_favorites);
        Dialog coverB = longPress(activity, items, 1);
        // Once the first item is a favourite, the second item matches it, so both favourite
        // buttons are disabled.
        assertFalse(coverB.findViewById(R.id.items_info_action_add_to_favorites).isEnabled());
        assertFalse(coverB.findViewById(R.id.items_info_action_add_to_both).isEnabled());
        coverB.dismiss();

        // The Favourites screen in front: its Results tab adds one more, its NEW stores a favourite.
        ResultListItem result = new ResultListItem();
        result.setDate(wednesday(0));
        result.setTitle("Starfall Knights #4");
        result.setPublisher("DC Comics");
        result.setCatalog("JAN261001");
        result.setCost("$3.99");
        result.setUrlThumbnail(THUMBNAIL + "JAN261001.jpg");
        result.setCatalogReference(CATALOG_PAGE + "JAN261001");
        // Inserted directly so the Results tab has a row sharing the shopping row's catalog
        // number.
        DAOResultsListItem.getInstance(activity).insertResultsListItem(result);
        shadowOf(activity).clickMenuItem(R.id.action_favorites);
        // The main screen goes to the background while the favourites screen runs, as it would on
        // a device.
        controller.pause().stop();
        ActivityController<FavoritesActivity> favourites =
                Robolectric.buildActivity(FavoritesActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        ListView results = favourites.get().findViewById(R.id.list_view_items);
        // Long-pressing that result adds to the existing shopping row, raising it to quantity 3.
        results.getOnItemLongClickListener().onItemLongClick(results, results.getAdapter().getView(0, null, results), 0, 0);
        favourites.get().onOptionsItemSelected(new RoboMenuItem(R.id.action_subscriptions_add));
        // The add dialog is a platform fragment that appears only after its transaction runs.
        waitFor(() -> favourites.get().getFragmentManager().findFragmentByTag("Subscription Information") != null);
        Dialog add = ((DialogFragment) favourites.get().getFragmentManager().findFragmentByTag("Subscription Information")).getDialog();
        ((EditText) add.findViewById(R.id.favorites_info_edit_text_title)).setText("Deep Current");
        add.findViewById(R.id.favorites_info_action_save).performClick();
        favourites.pause();
        // Restarting and resuming the main screen must reload what the favourites screen changed.
        controller.restart().resume();

        // Back on the main screen both tabs show what is stored, and later adds still reach the List tab.
        assertEquals(3, ((ShoppingListItem) list.getItemAtPosition(0)).getQuantity());
        // 3 × 3.99 = 11.97.
        assertEquals("11.97", ((TextView) activity.findViewById(R.id.text_view_list_total)).getText().toString());
        ListView favouritesTab = activity.findViewById(R.id.list_view_favorites);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < favouritesTab.getCount(); i++) {
            shown.add(((FavoriteListItem) favouritesTab.getItemAtPosition(i)).getTitle());
        }
        // Both titles were stored upper-cased, and DEEP CURRENT sorts before STARFALL KNIGHTS.
        assertEquals(Arrays.asList("DEEP CURRENT", "STARFALL KNIGHTS"), shown);

        click(longPress(activity, items, 2), R.id.items_info_action_add_to_both);
        // Add to both puts the third item in the list as a second row and stores its series as a
        // favourite.
        assertEquals(2, list.getCount());
        assertEquals(new BigDecimal("1299.99"), ((ShoppingListItem) list.getItemAtPosition(1)).getCost());
        // THE LANTERN KEEPER comes in third, after the two favourites already stored.
        assertEquals(Arrays.asList("DEEP CURRENT", "STARFALL KNIGHTS", "THE LANTERN KEEPER"), favouriteTitles(activity));
    }

    @Test
    public void shoppingListLowersAndRemovesRowsKeepsTheTotalAndSurvivesARestart() throws Exception {
        AppTestSupport.serveRows(sampleWeek(wednesday(0)));
        DAOShoppingListItem dao = DAOShoppingListItem.getInstance(RuntimeEnvironment.getApplication());
        dao.insertShoppingListItem(shoppingItem("DC Comics", "Starfall Knights #4", "JAN261001", "3.99", 2));
        // Stored before launch, so the starting total is 2 × 3.99 + 17.99 = 25.97.
        dao.insertShoppingListItem(shoppingItem("Image Comics", "Clockwork Harbor Vol. 2 TP", "JAN262002", "17.99", 1));
        ActivityController<NewReleasesActivity> controller = Robolectric.buildActivity(NewReleasesActivity.class).setup();
        NewReleasesActivity activity = controller.get();
        ListView list = activity.findViewById(R.id.list_view_shopping_items);
        TextView total = activity.findViewById(R.id.text_view_list_total);
        assertEquals("25.97", total.getText().toString());

        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        // A long press lowers the quantity by one: 25.97 − 3.99 = 21.98.
        assertEquals("21.98", total.getText().toString());
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        // At quantity 1 a long press removes the row: 21.98 − 3.99 = 17.99.
        assertEquals(1, list.getCount());
        assertEquals("17.99", total.getText().toString());

        controller.pause().stop().destroy();
        // Destroying the activity and dropping the singletons makes the relaunch read the list
        // back from the database.
        AppTestSupport.resetSingletons();
        activity = launch();
        list = activity.findViewById(R.id.list_view_shopping_items);
        assertEquals(1, list.getCount());
        assertEquals("17.99", ((TextView) activity.findViewById(R.id.text_view_list_total)).getText().toString());

        // A tap on a shopping row opens its stored catalog page.
        list.performItemClick(null, 0, 0);
        assertOpened(activity, "JAN262002");
    }

    // ----- rules -----

    @Test
    public void dateSpinnerHoldsFiveWednesdaysNewestFirstWithThisWeekSelected() {
        AppTestSupport.serveRows(sampleWeek(wednesday(0)));
        Spinner dates = launch().findViewById(R.id.spinner_dates);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < dates.getCount(); i++) {
            shown.add((String) dates.getItemAtPosition(i));
        }
        // Five Wednesdays: next week, this week and the three before, newest first.
        assertEquals(Arrays.asList(wednesday(1), wednesday(0), wednesday(-1), wednesday(-2), wednesday(-3)), shown);
        assertEquals(wednesday(0), dates.getSelectedItem());
    }

    @Test
    public void groupFilterSplitsComicAndOtherGroupsWhenFetchedAndFromResults() {
        List<String> rows = new ArrayList<>(sampleWeek(wednesday(0)));
        rows.add(row(wednesday(-1), "NewReleases_IMAGECOMICS", "IMAGE COMICS", "Image Comics", "Gear Saints #1", "FEB261001", "$3.99"));
        // Last week gets a comic group and an APPAREL group from the same publisher, so the filter
        // has both kinds to split.
        rows.add(row(wednesday(-1), "NewReleases_APPAREL", "APPAREL", "Image Comics", "Gear Saints T-Shirt", "FEB265001", "$19.99"));
        AppTestSupport.serveRows(rows);
        NewReleasesActivity activity = launch();
        ListView groups = activity.findViewById(R.id.list_view_groups);
        Spinner filter = activity.findViewById(R.id.spinner_groups);
        waitFor(() -> groups.getCount() == 3);

        filter.setSelection(1);
        // Filter position 1 shows the groups that are not comics; this week's only one is
        // MERCHANDISE.
        waitFor(() -> names(groups).equals(Collections.singletonList("MERCHANDISE")));
        ((Spinner) activity.findViewById(R.id.spinner_dates)).setSelection(2);
        activity.findViewById(R.id.imgVw_button_search).performClick();
        // The filter stays applied while another week is fetched.
        waitFor(() -> names(groups).equals(Collections.singletonList("APPAREL")));

        AppTestSupport.serveRows(Collections.emptyList());
        filter.setSelection(0);
        // With nothing served, switching back to comics must be answered from the results of last
        // week's fetch.
        waitFor(() -> names(groups).equals(Collections.singletonList("IMAGE COMICS")));
    }

    @Test
    public void favouriteDropsTheIssueNumberAndMatchesTheSeriesOfThatPublisherInAnyCase() {
        AppTestSupport.serveRows(sampleWeek(wednesday(0)));
        NewReleasesActivity activity = launch();
        // The trailing issue number is dropped and the title upper-cased; a title with no issue
        // number, such as the Vol. 2 TP, is kept whole.
        click(showActions(activity, "Tidewatch #7", "Dark Horse Comics", "JAN263001", "2.99"), R.id.items_info_action_add_to_favorites);
        click(showActions(activity, "Clockwork Harbor Vol. 2 TP", "Image Comics", "JAN262002", "17.99"), R.id.items_info_action_add_to_favorites);
        assertEquals(Arrays.asList("TIDEWATCH", "CLOCKWORK HARBOR VOL. 2 TP"), favouriteTitles(activity));

        // A later issue of the same series and publisher, in lower case, already matches, so the
        // button is disabled.
        assertFalse(favouriteEnabled(activity, "tidewatch #8", "dark horse comics"));
        // "Annual #1" leaves TIDEWATCH ANNUAL, which is not the stored series.
        assertTrue(favouriteEnabled(activity, "Tidewatch Annual #1", "Dark Horse Comics"));
        // The same series under another publisher does not match.
        assertTrue(favouriteEnabled(activity, "Tidewatch #7", "Image Comics"));
    }

    @Test
    public void addToListMergesByCatalogNumberInAnyCaseAndTotalsCostTimesQuantity() {
        AppTestSupport.serveRows(sampleWeek(wednesday(0)));
        NewReleasesActivity activity = launch();
        click(showActions(activity, "Tidewatch #7", "Dark Horse Comics", "JAN263001", "2.99"), R.id.items_info_action_add_to_list);
        // Catalog numbers merge whatever their case, so this raises the first row to 2.
        click(showActions(activity, "Tidewatch #7", "Dark Horse Comics", "jan263001", "2.99"), R.id.items_info_action_add_to_list);
        click(showActions(activity, "Tidewatch #7", "Dark Horse Comics", "JAN263009", "2.99"), R.id.items_info_action_add_to_list);

        List<String> stored = new ArrayList<>();
        for (ShoppingListItem item : DAOShoppingListItem.getInstance(activity).getAllShoppingListItems()) {
            stored.add(item.getCatalogNumber() + " x" + item.getQuantity());
        }
        assertEquals(Arrays.asList("JAN263001 x2", "JAN263009 x1"), stored);
        // 2 × 2.99 + 1 × 2.99 = 8.97.
        assertEquals("8.97", ((TextView) activity.findViewById(R.id.text_view_list_total)).getText().toString());
    }

    @Test
    public void galleryMarkupIsReadFromItsDivsOverTheDmdAttributes() {
        // Inline markup: the first item carries the inner divs as well as dmd- attributes, the
        // second only the attributes.
        Element section = Jsoup.parse("<div id='NewReleases_DCCOMICS'><div class='GroupName'>DC COMICS</div>"
                + "<div class='nrGalleryItem' dmd-title='attr title' dmd-pub='attr pub' dmd-cat='ATTR1'><div class='nrgIC'>"
                + "<div class='nrGalleryItemDmdNo'><a href='/Catalog/JAN261001'>JAN261001</a></div>"
                + "<div class='nrGalleryItemPublisher'>DC Comics</div>"
                + "<div class='nrgGrp'><div class='nrGalleryItemTitle'>Starfall Knights #4</div>"
                + "<div class='nrGalleryItemSRP'>$3.99</div></div></div></div>"
                + "<div class='nrGalleryItem' dmd-title='Bare Title' dmd-pub='Bare Pub' dmd-cat='JAN269999'></div></div>")
                .selectFirst("div[id=NewReleases_DCCOMICS]");
        assertEquals("DC COMICS", new NewReleaseGroup(section).getName());

        Elements items = section.select("div[class=nrGalleryItem]");
        NewReleaseGalleryItem full = new NewReleaseGalleryItem(items.get(0));
        // Where the inner divs exist, their text wins over the attributes.
        assertEquals(Arrays.asList("JAN261001", "DC Comics", "Starfall Knights #4", "$3.99"),
                Arrays.asList(full.getCatalog(), full.getPublisher(), full.getTitle(), full.getCost()));
        NewReleaseGalleryItem bare = new NewReleaseGalleryItem(items.get(1));
        // Without the divs the attributes are used, and the cost, with no attribute of its own
        // here, is null.
        assertEquals(Arrays.asList("JAN269999", "Bare Pub", "Bare Title", null),
                Arrays.asList(bare.getCatalog(), bare.getPublisher(), bare.getTitle(), bare.getCost()));
    }

    // ----- helpers -----

    private static Fragment groupFragment(NewReleasesActivity activity) {
        // The group list is a support fragment and is also the refresh listener that the swipe
        // test calls.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof GroupListFragment) {
                return fragment;
            }
        }
        throw new AssertionError("no group list");
    }

    private static List<String> names(ListView groups) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < groups.getCount(); i++) {
            names.add(((GroupListItem) groups.getItemAtPosition(i)).getName());
        }
        return names;
    }

    /** Waits for this week's comic groups, taps the first and waits for its three items. */
    private static ListView openFirstGroup(NewReleasesActivity activity) {
        ListView groups = activity.findViewById(R.id.list_view_groups);
        // The sample week has three comic groups, the first holding three items.
        waitFor(() -> groups.getCount() == 3);
        groups.performItemClick(null, 0, 0);
        ListView items = activity.findViewById(R.id.list_view_items);
        waitFor(() -> items.getCount() == 3);
        return items;
    }

    /** Shows the actions dialog with the arguments that a long press on an item passes. */
    private static Dialog showActions(NewReleasesActivity activity, String title, String publisher, String catalog, String cost) {
        Bundle args = new Bundle();
        args.putString("THUMBNAIL_URL", THUMBNAIL + catalog + ".jpg");
        args.putString("CATALOG_URL", CATALOG_PAGE + catalog);
        args.putString("TITLE", title);
        args.putString("PUBLISHER", publisher);
        args.putString("DATE", wednesday(0));
        args.putString("CATALOG", catalog);
        args.putString("COST", cost);
        args.putInt("QUANTITY", 1);
        ItemsActionsDialogFragment dialog = new ItemsActionsDialogFragment();
        dialog.setArguments(args);
        // Shown on the platform fragment manager under the same tag that longPress looks up.
        dialog.show(activity.getFragmentManager(), "Items Actions");
        // Polls because show() only commits the fragment later.
        waitFor(() -> dialog.getDialog() != null && dialog.getDialog().isShowing());
        return dialog.getDialog();
    }

    private static boolean favouriteEnabled(NewReleasesActivity activity, String title, String publisher) {
        // A fixed catalog number and price; only the title and publisher decide the favourite
        // buttons.
        Dialog dialog = showActions(activity, title, publisher, "JAN260000", "1.00");
        boolean enabled = dialog.findViewById(R.id.items_info_action_add_to_favorites).isEnabled();
        // The add-to-both button must follow the favourites button.
        assertEquals(enabled, dialog.findViewById(R.id.items_info_action_add_to_both).isEnabled());
        dialog.dismiss();
        // Waits for the dismissal so no earlier Items Actions dialog is still up for the next
        // lookup.
        waitFor(() -> !dialog.isShowing());
        return enabled;
    }

    private static Dialog longPress(NewReleasesActivity activity, ListView items, int position) {
        // Passes a null view, so the listener has only the position to go on.
        items.getOnItemLongClickListener().onItemLongClick(items, null, position, 0);
        waitFor(() -> activity.getFragmentManager().findFragmentByTag("Items Actions") != null);
        return ((DialogFragment) activity.getFragmentManager().findFragmentByTag("Items Actions")).getDialog();
    }

    private static void click(Dialog dialog, int buttonId) {
        // performClick returns true only when a click listener ran, so this also checks the button
        // is wired.
        assertTrue(dialog.findViewById(buttonId).performClick());
        // Every action is expected to close the dialog.
        waitFor(() -> !dialog.isShowing());
    }

    private static void assertOpened(NewReleasesActivity activity, String catalog) {
        // Takes the next started activity, so each call consumes one started intent.
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(CATALOG_PAGE + catalog, view.getDataString());
    }

    private static List<String> favouriteTitles(NewReleasesActivity activity) {
        List<String> titles = new ArrayList<>();
        for (FavoriteListItem favourite : DAOFavorites.getInstance(activity).getAllFavoriteItems()) {
            titles.add(favourite.getTitle());
        }
        return titles;
    }

    private static ShoppingListItem shoppingItem(String publisher, String title, String catalog, String cost, int quantity) {
        // Builds an unsaved row dated this week, with the thumbnail and catalog addresses used
        // throughout the tests.
        ShoppingListItem item = new ShoppingListItem();
        item.setDate(wednesday(0));
        item.setPublisher(publisher);
        item.setTitle(title);
        item.setCatalogNumber(catalog);
        item.setCost(new BigDecimal(cost));
        item.setQuantity(quantity);
        item.setUrlThumbnail(THUMBNAIL + catalog + ".jpg");
        item.setUrlCatalog(CATALOG_PAGE + catalog);
        return item;
    }
}
