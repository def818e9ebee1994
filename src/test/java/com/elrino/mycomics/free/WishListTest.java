/*
 * Robolectric tests drive the wish list screen through its menu, dialogs, list taps and long-press
 * actions, and check both what the list shows and what DAOWishList stores. ContactsApp is
 * registered under the contacts authority so that the share actions can resolve a picked contact
 * to phone numbers and email addresses. ShadowActivity records the intents that are started and
 * the permissions that are requested, and ShadowSmsManager records the last text sent. setUp
 * resets the app's singletons and the last sent text before each test, so no assertion sees state
 * left by an earlier test. The helpers at the end open dialogs, find them by fragment tag, fill
 * their fields and check the started contact pick and email chooser.
 */
package com.elrino.mycomics.free;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.app.DialogFragment;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.elrino.mycomics.free.activity.NewReleasesActivity;
import com.elrino.mycomics.free.activity.WishListActivity;
import com.elrino.mycomics.free.constants.enums.ItemType;
import com.elrino.mycomics.free.constants.enums.WatchingLocation;
import com.elrino.mycomics.free.database.DAOWishList;
import com.elrino.mycomics.free.helpers.ItemHelper;
import com.elrino.mycomics.free.io.ImageIO;
import com.elrino.mycomics.free.io.ImageType;
import com.elrino.mycomics.free.managers.SelectedWishListItemManager;
import com.elrino.mycomics.free.model.WishListItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WishListTest {

    /** The device's contacts app: contact 1 has one number and one address, contact 2 two of each. */
    public static class ContactsApp extends ContentProvider {
        /**
         * Returning true tells the framework that the provider loaded, so queries can reach it.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Each row below holds three values (the number or address, its type and a null), so
            // the cursor fits only a three-column projection in that order, since
            // MatrixCursor.addRow throws when the counts differ.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Any selection argument other than "2", such as contact 1's id, gets the single-row
            // answers.
            boolean two = "2".equals(args[0]);
            // URIs other than the phone and email data URIs get an empty cursor that still has the
            // requested columns.
            if (uri.equals(Phone.CONTENT_URI)) {
                cursor.addRow(new Object[]{two ? "555-0201" : "555-0101", Phone.TYPE_MOBILE, null});
                if (two) {
                    cursor.addRow(new Object[]{"555-0202", Phone.TYPE_HOME, null});
                }
            } else if (uri.equals(Email.CONTENT_URI)) {
                cursor.addRow(new Object[]{two ? "kim@home.example" : "jo@home.example", Email.TYPE_HOME, null});
                if (two) {
                    cursor.addRow(new Object[]{"kim@work.example", Email.TYPE_WORK, null});
                }
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Insert, delete and update change nothing, because the tests only read contacts.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Fetched again in every setUp, after the singletons are reset.
     */
    private DAOWishList dao;

    @Before
    public void setUp() throws Exception {
        // The reset runs before getInstance, so the DAO fetched next is obtained after the reset.
        AppTestSupport.resetSingletons();
        dao = DAOWishList.getInstance(RuntimeEnvironment.getApplication());
        // Clearing here makes the assertNull checks on sent texts depend only on sends within the
        // current test.
        sms().clearLastSentTextMessageParams();
    }

    @Test
    public void wishListAddsEditsDeletesSelectsAndClearsItsItems() {
        // The screen is reached through the start screen's menu, so it gets the intent the app
        // itself builds.
        WishListActivity activity = openWishList();

        View full = addDialog(activity);
        type(full, "Star Rider", "Image", "xyz9", "4.50");
        // The shop and eBay icons set the two marks that are read back after the reload as
        // "EBAY,STORE".
        full.findViewById(R.id.imgVw_wish_list_watching_image_shop).performClick();
        full.findViewById(R.id.imgVw_wish_list_watching_image_ebay).performClick();
        full.findViewById(R.id.btn_close_wish_list_item).performClick();
        View titleOnly = addDialog(activity);
        // "4x" is not a number, so the cost is read back as 0.00, and the title is stored
        // upper-cased as "LONE TITLE".
        type(titleOnly, "Lone Title", null, null, "4x");
        titleOnly.findViewById(R.id.btn_close_wish_list_item).performClick();
        // The list counts both new items straight after the dialogs close, without a reload.
        assertEquals(2, list(activity).getCount());

        // A reload reads the rows back, ordered by publisher and title, with their watching marks.
        activity = Robolectric.buildActivity(WishListActivity.class).setup().get();
        ListView list = list(activity);
        assertEquals(2, list.getCount());
        // Lone Title has no publisher typed, so it sorts ahead of Star Rider's "Image".
        WishListItem lone = (WishListItem) list.getItemAtPosition(0);
        WishListItem star = (WishListItem) list.getItemAtPosition(1);
        assertEquals("LONE TITLE", lone.getTitle());
        assertEquals(new BigDecimal("0.00"), lone.getCost());
        assertEquals("STAR RIDER", star.getTitle());
        assertEquals("XYZ9", star.getCatalogNumber());
        // BigDecimal.equals compares scale, so the typed "4.50" must come back with two decimals;
        // a value of 4.5 would fail this check.
        assertEquals(new BigDecimal("4.50"), star.getCost());
        assertEquals("EBAY,STORE", star.getWatchingLocations());

        // Tapping a row makes it the selected item held by SelectedWishListItemManager.
        shadowOf(list).performItemClick(1);
        assertEquals(star, SelectedWishListItemManager.getInstance().getWishListItem());

        // A long press opens the "Items Actions" dialog, and its info action opens the details
        // dialog filled from the item.
        longPress(activity, 1).findViewById(R.id.wish_list_info_action_view).performClick();
        View details = dialogView(activity, "Wish List Item Details");
        assertEquals("STAR RIDER", ((EditText) details.findViewById(R.id.editTxt_wish_list_item_title)).getText().toString());
        // Only the title and cost are retyped, so the publisher and catalog number keep their
        // stored values.
        type(details, "Star Rider Annual", null, null, "5");
        // Amazon is added to the existing two marks, which gives "AMAZON,EBAY,STORE".
        details.findViewById(R.id.imgVw_wish_list_watching_image_amazon).performClick();
        details.findViewById(R.id.btn_close_wish_list_item).performClick();
        List<WishListItem> stored = dao.getAllWishListItems();
        assertEquals(2, stored.size());
        // The same id shows that the edit updated the row in place rather than adding a new one.
        assertEquals(star.getId(), stored.get(1).getId());
        assertEquals("STAR RIDER ANNUAL", stored.get(1).getTitle());
        // "5" keeps scale 0, so it equals new BigDecimal("5") but not 5.00.
        assertEquals(new BigDecimal("5"), stored.get(1).getCost());
        assertEquals("AMAZON,EBAY,STORE", stored.get(1).getWatchingLocations());
        // The shown item keeps the title as typed, while the stored row holds it upper-cased.
        assertEquals("Star Rider Annual", ((WishListItem) list.getItemAtPosition(1)).getTitle());

        // Deleting position 0 removes Lone Title from both the list and the table.
        longPress(activity, 0).findViewById(R.id.wish_list_info_action_delete).performClick();
        assertEquals(1, list.getCount());
        assertEquals(1, dao.getAllWishListItems().size());

        shadowOf(activity).clickMenuItem(R.id.action_wish_list_clear);
        // Clearing asks for confirmation first; only the continue button empties the list and the
        // table.
        dialogView(activity, "Verify Actions").findViewById(R.id.btn_verify_action_continue).performClick();
        assertEquals(0, list.getCount());
        assertEquals(0, dao.getAllWishListItems().size());
    }

    // Native graphics, as the start command draws: a stored cover is decoded from its file.
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shareSendsTheSelectedItemToThePickedContact() {
        // Queries that the activity makes under the contacts authority now reach ContactsApp.
        Robolectric.setupContentProvider(ContactsApp.class, ContactsContract.AUTHORITY);
        // The item is stored before the screen opens, so the list loads it on creation.
        dao.insertWishListItem(item("Moon Knight", "abc123"));
        WishListActivity activity = openWishList();
        ShadowActivity shadow = shadowOf(activity);
        // Contact 1 has one number and one address, so no choice dialog comes between the pick and
        // the send.
        Intent contact = new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, 1));

        // Without READ_CONTACTS a share item asks for it, with SEND_SMS, instead of the pick.
        shadow.clickMenuItem(R.id.action_share_email);
        // Whatever this menu tap started is not the contact pick, and it is then cleared so that
        // later reads see only new starts.
        assertNotEquals(Intent.ACTION_PICK, shadow.getNextStartedActivityForResult().intent.getAction());
        shadow.clearNextStartedActivities();
        assertEquals(WishListActivity.CONTACT_PERMISSION_CODE, shadow.getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.SEND_SMS},
                shadow.getLastRequestedPermission().requestedPermissions);
        // Only READ_CONTACTS is granted here, so SMS sending stays denied for the next steps.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);

        // The pick still happens, but with no row selected, the result only shows this toast.
        shadow.receiveResult(pickContact(activity, R.id.action_share_sms, WishListActivity.PICK_CONTACT_FOR_SMS_RESULT_CODE), Activity.RESULT_OK, contact);
        assertTrue(ShadowToast.showedToast("Please select an item from the list before trying to send a message"));

        shadowOf(list(activity)).performItemClick(0);
        // Email needs no SMS permission.
        shadow.receiveResult(pickContact(activity, R.id.action_share_email, WishListActivity.PICK_CONTACT_FOR_EMAIL_RESULT_CODE), Activity.RESULT_OK, contact);
        assertEmailChooser(shadow, "jo@home.example");
        shadow.receiveResult(pickContact(activity, R.id.action_share_sms, WishListActivity.PICK_CONTACT_FOR_SMS_RESULT_CODE), Activity.RESULT_OK, contact);
        // With contacts readable but SMS denied, the text share asks for SEND_SMS alone and sends
        // nothing.
        assertArrayEquals(new String[]{Manifest.permission.SEND_SMS}, shadow.getLastRequestedPermission().requestedPermissions);
        assertNull(sms().getLastSentTextMessageParams());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SEND_SMS);
        shadow.receiveResult(pickContact(activity, R.id.action_share_sms, WishListActivity.PICK_CONTACT_FOR_SMS_RESULT_CODE), Activity.RESULT_OK, contact);
        // 555-0101 is contact 1's only number in ContactsApp.
        assertEquals("555-0101", sms().getLastSentTextMessageParams().getDestinationAddress());
        assertTrue(sms().getLastSentTextMessageParams().getText().contains("MOON KNIGHT"));

        // A picture message without a stored image goes out as the text alone; with one, as a send
        // of the image through the FileProvider.
        sms().clearLastSentTextMessageParams();
        shadow.receiveResult(pickContact(activity, R.id.action_share_mms, WishListActivity.PICK_CONTACT_FOR_MMS_RESULT_CODE), Activity.RESULT_OK, contact);
        assertEquals("555-0101", sms().getLastSentTextMessageParams().getDestinationAddress());
        // The file is named by the stored, upper-cased catalog number, "ABC123", which the
        // picture-message path then finds.
        ImageIO.getInstance().writeImageToFile(activity, "ABC123", ImageType.PNG, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        shadow.receiveResult(pickContact(activity, R.id.action_share_mms, WishListActivity.PICK_CONTACT_FOR_MMS_RESULT_CODE), Activity.RESULT_OK, contact);
        // With a stored image, the picture message is an started ACTION_SEND activity rather than
        // an SmsManager text.
        Intent mms = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mms.getAction());
        assertEquals("555-0101", mms.getStringExtra("address"));
        assertEquals("content://com.elrino.mycomics.fileprovider/images/ABC123.png", mms.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        // The wish list shown again, and a tap on the item, read the stored cover.
        ListView shown = list(Robolectric.buildActivity(WishListActivity.class).setup().get());
        shadowOf(shown).performItemClick(0);
        // A width of 4 matches the 4x4 bitmap that was written, which shows that the file was
        // decoded rather than a default image shown.
        assertEquals(4, ((BitmapDrawable) ((ImageView) shown.getChildAt(0).findViewById(R.id.image_view_item_image)).getDrawable()).getBitmap().getWidth());

        // Email still goes through the chooser once an image exists.
        shadow.receiveResult(pickContact(activity, R.id.action_share_email, WishListActivity.PICK_CONTACT_FOR_EMAIL_RESULT_CODE), Activity.RESULT_OK, contact);
        assertEmailChooser(shadow, "jo@home.example");
    }

    @Test
    public void contactWithSeveralNumbersOrAddressesUsesTheChosenOne() {
        Robolectric.setupContentProvider(ContactsApp.class, ContactsContract.AUTHORITY);
        // Both permissions are granted up front, so no request step comes between the pick and the
        // choice dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SEND_SMS, Manifest.permission.READ_CONTACTS);
        dao.insertWishListItem(item("Moon Knight", "abc123"));
        WishListActivity activity = Robolectric.buildActivity(WishListActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        // Contact 2 has two numbers and two addresses, so each share first asks which one to use.
        Intent contact = new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, 2));
        shadowOf(list(activity)).performItemClick(0);

        shadow.receiveResult(pickContact(activity, R.id.action_share_sms, WishListActivity.PICK_CONTACT_FOR_SMS_RESULT_CODE), Activity.RESULT_OK, contact);
        // Nothing is sent until a number is chosen.
        assertNull(sms().getLastSentTextMessageParams());
        ListView numbers = dialogView(activity, "Multiple Phone Number Selection").findViewById(R.id.lstVw_multiple_values);
        assertEquals(2, numbers.getCount());
        // Position 1 is expected to send to 555-0201, the number the provider returns first, while
        // the email dialog below expects position 1 to be the second address.
        shadowOf(numbers).performItemClick(1);
        assertEquals("555-0201", sms().getLastSentTextMessageParams().getDestinationAddress());

        shadow.receiveResult(pickContact(activity, R.id.action_share_email, WishListActivity.PICK_CONTACT_FOR_EMAIL_RESULT_CODE), Activity.RESULT_OK, contact);
        // No chooser starts until an address is chosen.
        assertNull(shadow.getNextStartedActivity());
        ListView addresses = dialogView(activity, "Multiple Email Address Selection").findViewById(R.id.lstVw_multiple_values);
        shadowOf(addresses).performItemClick(1);
        assertEmailChooser(shadow, "kim@work.example");
    }

    @Test
    public void wishListItemKeepsItsWatchingMarksThroughStorageAndByteForm() {
        WishListItem none = item("None", "n1");
        WishListItem some = item("Some", "s1");
        some.setWatchingLocation(WatchingLocation.EBAY, true);
        // Setting STORE to false leaves it out, so this item is stored with EBAY alone.
        some.setWatchingLocation(WatchingLocation.STORE, false);
        WishListItem all = item("All", "a1");
        for (WatchingLocation location : WatchingLocation.values()) {
            all.setWatchingLocation(location, true);
        }
        for (WishListItem item : new WishListItem[]{none, some, all}) {
            dao.insertWishListItem(item);
        }

        // All three share the publisher "DC", so they come back ordered by title: ALL, NONE, SOME.
        List<WishListItem> stored = dao.getAllWishListItems();
        assertEquals("AMAZON,EBAY,STORE", stored.get(0).getWatchingLocations());
        // An item with no marks is stored as null, not as an empty string.
        assertNull(stored.get(1).getWatchingLocations());
        assertEquals("EBAY", stored.get(2).getWatchingLocations());

        WishListItem sent = stored.get(2);
        // The round trip below succeeds with a View attached, so the item's byte form leaves the
        // view out.
        sent.setImgVwFrontImage(new ImageView(RuntimeEnvironment.getApplication()));
        WishListItem back = (WishListItem) ItemHelper.convertObjectFromByteArray(ItemHelper.convertObjectToByteArray(sent));
        assertEquals(sent.getId(), back.getId());
        assertEquals(ItemType.CATALOG, back.getType());
        assertEquals("SOME", back.getTitle());
        // 3.99 is the cost that item() gives every test item.
        assertEquals(new BigDecimal("3.99"), back.getCost());
        assertTrue(back.isWatching(WatchingLocation.EBAY));
        assertFalse(back.isWatching(WatchingLocation.STORE));
    }

    private static WishListActivity openWishList() {
        NewReleasesActivity start = AppTestSupport.launch();
        shadowOf(start).clickMenuItem(R.id.action_wishlist);
        // The activity is built from the intent the start screen started, so any extras that
        // screen sets are present.
        return Robolectric.buildActivity(WishListActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
    }

    private static WishListItem item(String title, String catalogNumber) {
        WishListItem item = new WishListItem();
        item.setType(ItemType.CATALOG);
        item.setTitle(title);
        item.setDate("2026/1/7");
        // Every item gets publisher "DC", so stored order among them depends on the title alone.
        item.setPublisher("DC");
        item.setCatalogNumber(catalogNumber);
        item.setCost(new BigDecimal("3.99"));
        return item;
    }

    private static ListView list(WishListActivity activity) {
        return activity.findViewById(R.id.list_view_wish_list);
    }

    private static View dialogView(WishListActivity activity, String tag) {
        // Dialog fragments are added by a transaction that runs on the main looper, so without
        // idling, findFragmentByTag would find nothing yet.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        // The decor view covers the whole dialog window, so findViewById reaches every field and
        // button in it.
        return dialog.getDialog().getWindow().getDecorView();
    }

    private static View addDialog(WishListActivity activity) {
        shadowOf(activity).clickMenuItem(R.id.action_wish_list_add);
        return dialogView(activity, "New Wish List Item");
    }

    private static View longPress(WishListActivity activity, int position) {
        ListView list = list(activity);
        // The listener is called directly, and getChildAt needs the row to be laid out, which
        // setup has already done.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position), position, 0);
        return dialogView(activity, "Items Actions");
    }

    /** Types the given texts; null leaves a field as it is. */
    private static void type(View dialog, String title, String publisher, String catalogNumber, String cost) {
        int[] ids = {R.id.editTxt_wish_list_item_title, R.id.editTxt_wish_list_item_publisher,
                R.id.editTxt_wish_list_item_catalog_reference, R.id.editTxt_wish_list_item_cost};
        String[] texts = {title, publisher, catalogNumber, cost};
        for (int i = 0; i < ids.length; i++) {
            if (texts[i] != null) {
                ((EditText) dialog.findViewById(ids[i])).setText(texts[i]);
            }
        }
    }

    /**
     * The returned intent lets receiveResult find the request code that the pick was started with,
     * so the result reaches onActivityResult under that code.
     */
    private static Intent pickContact(WishListActivity activity, int menuItem, int requestCode) {
        shadowOf(activity).clickMenuItem(menuItem);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, started.intent.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, started.intent.getData());
        assertEquals(requestCode, started.requestCode);
        // Cleared so that after the result, getNextStartedActivity sees only what the result
        // caused, such as the email chooser.
        shadowOf(activity).clearNextStartedActivities();
        return started.intent;
    }

    private static ShadowSmsManager sms() {
        // The shadow of the default SmsManager, whose last sent text the tests read and clear.
        return shadowOf(SmsManager.getDefault());
    }

    /** The one activity started since the pick is the email chooser. */
    private static void assertEmailChooser(ShadowActivity shadow, String address) {
        Intent chooser = shadow.getNextStartedActivity();
        // A second started activity would mean the share started more than the chooser.
        assertNull(shadow.getNextStartedActivity());
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{address}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("My Comics: Please keep an eye out...!", email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains("MOON KNIGHT"));
    }
}
