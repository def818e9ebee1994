/*
 * This is the wish list screen. It builds a one-page ViewPager that holds a WishListFragment and
 * registers the tab layout, pager, adapter and fragment with shared singleton managers under fixed
 * string keys, so other code can look them up. When the advertisements feature is on, it also
 * loads a banner ad. The options menu opens dialogs to add an item or clear every wish. The share
 * actions pick a contact, and onActivityResult then sends the item held by
 * SelectedWishListItemManager by SMS, picture message or email, or hands the choice to
 * MultipleSelectionDialogFragment when the contact has several numbers or addresses. Permission
 * requests come back to onRequestPermissionsResult, which only reports the outcome with a toast,
 * so nothing here resumes the interrupted share.
 */
package com.elrino.mycomics.free.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.elrino.mycomics.free.R;
import com.elrino.mycomics.free.actions.ClearAllWishesCustomAction;
import com.elrino.mycomics.free.adapter.page.MyComicsFragmentStatePagerAdapter;
import com.elrino.mycomics.free.constants.ApplicationFeatures;
import com.elrino.mycomics.free.database.DAOWishList;
import com.elrino.mycomics.free.fragments.WishListFragment;
import com.elrino.mycomics.free.fragments.dialog.MultipleSelectionDialogFragment;
import com.elrino.mycomics.free.fragments.dialog.SimpleNotificationDialogFragment;
import com.elrino.mycomics.free.fragments.dialog.VerifyActionDialogFragment;
import com.elrino.mycomics.free.fragments.dialog.WishListItemDetailsDialogFragment;
import com.elrino.mycomics.free.helpers.ItemHelper;
import com.elrino.mycomics.free.helpers.MessagingHelper;
import com.elrino.mycomics.free.io.ImageIO;
import com.elrino.mycomics.free.io.ImageType;
import com.elrino.mycomics.free.managers.AdapterManager;
import com.elrino.mycomics.free.managers.FragmentManager;
import com.elrino.mycomics.free.managers.SelectedWishListItemManager;
import com.elrino.mycomics.free.managers.TabLayoutManager;
import com.elrino.mycomics.free.managers.ViewPagerManager;
import com.elrino.mycomics.free.messaging.MessagingInformation;
import com.elrino.mycomics.free.model.WishListItem;

import java.io.File;
import java.util.ArrayList;

public class WishListActivity extends AppCompatActivity {

	/**
	 * Request codes given to startActivityForResult. Their values are distinct so the switch in
	 * onActivityResult can tell which pick or send returned.
	 */
	public static final int PICK_CONTACT_FOR_SMS_RESULT_CODE = 1000;
	public static final int PICK_CONTACT_FOR_MMS_RESULT_CODE = 2000;
	public static final int PICK_CONTACT_FOR_EMAIL_RESULT_CODE = 3000;
	public static final int SMS_RESULT_CODE = 4000;
	public static final int MMS_RESULT_CODE = 5000;
	public static final int EMAIL_RESULT_CODE = 6000;
	/**
	 * Permission request codes that onRequestPermissionsResult branches on to choose which toast
	 * to show.
	 */
	public static final int CONTACT_PERMISSION_CODE = 1;
	public static final int SMS_PERMISSION_CODE = 2;

	/**
	 * The tab layout, pager, adapter and fragment below are built in onCreate, and each is also
	 * registered in a shared manager singleton.
	 */
	private TabLayout tabLayout = null;
	private ViewPager viewPagerWishList = null;
	private MyComicsFragmentStatePagerAdapter myComicsFragmentStatePagerAdapter = null;
	private Fragment wishListFragment = null;
	private DAOWishList daoWishList = null;


	private AdView adView = null;


	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		// Nothing is restored beyond the framework's own state; the pager, fragment and manager
		// entries are rebuilt in onCreate.
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wish_list);

		// The DAO is obtained with the application context rather than the activity.
		daoWishList = DAOWishList.getInstance(this.getApplicationContext());

		ActionBar actionBar = getSupportActionBar();
		// getSupportActionBar returns null when the theme has no action bar, so this screen relies
		// on a theme that provides one.
		actionBar.setTitle("My Comics");
		actionBar.setSubtitle("Wish List");

		// One bordered TextView is created here and set as the custom view of each tab the
		// inflated layout already declares; if it declares none, the loop does nothing.
		TextView tab = new TextView(getApplicationContext());
		tab.setBackground(getApplicationContext().getDrawable(R.drawable.bordered_background));

		tabLayout = (TabLayout) findViewById(R.id.viewpager_tab_layout_wish_list);

		//Customize the tab appearance.
		for (int i = 0; i < tabLayout.getTabCount(); i++) {
			tabLayout.getTabAt(i).setCustomView(tab);
		}

		//Add the tab layout to the tab layout manager
		TabLayoutManager.getInstance().addTabLayout("WISH_LIST_ACTIVITY_TAB_LAYOUT", tabLayout);

		viewPagerWishList = (ViewPager) findViewById(R.id.viewpager_wish_list);
		// Keeps up to five pages on each side of the current page alive instead of letting the
		// pager destroy and recreate them.
		viewPagerWishList.setOffscreenPageLimit(5);

		//Add the view page wish_list view pager to the view page manager
		ViewPagerManager.getInstance().addViewPager("VIEW_PAGER_WISH_LIST", viewPagerWishList);

		// The adapter starts with an empty page list; the single wish list page is added below,
		// before the adapter is attached.
		myComicsFragmentStatePagerAdapter = new MyComicsFragmentStatePagerAdapter(this, getSupportFragmentManager(), new ArrayList<>());
		//Add the pager adapter to the adapter manager
		AdapterManager.getInstance().addFragmentStatePagerAdapter("WISH_LIST_FRAGMENT_PAGER_ADAPTER", myComicsFragmentStatePagerAdapter);

		Bundle fragmentBundle = new Bundle();
		// The page number and title go in under keys read from string resources, so the fragment
		// must read them with the same resource strings.
		fragmentBundle.putInt(getString(R.string.fragment_bundle_configuration_page_number), 0);
		fragmentBundle.putString(this.getString(R.string.fragment_bundle_configurations_title), getString(R.string.tab_name_wishlist));
		// Fragment.instantiate builds the fragment by class name and sets this bundle as its
		// arguments.
		wishListFragment =  Fragment.instantiate(this, WishListFragment.class.getName(), fragmentBundle);

		//Add the wish list fragment to the fragment manager
		FragmentManager.getInstance().addFragment("WISH_LIST_FRAGMENT", wishListFragment);

		//Add the fragment to fragment state pager adapter
		myComicsFragmentStatePagerAdapter.add(wishListFragment, getString(R.string.tab_name_wishlist));

		//Reference the adapter that handles the page transitions
		viewPagerWishList.setAdapter(myComicsFragmentStatePagerAdapter);
		// All three callbacks are empty, so page changes trigger nothing on this screen.
		viewPagerWishList.addOnPageChangeListener(
				new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

					}

					@Override
					public void onPageSelected(int position) {
					}

					@Override
					public void onPageScrollStateChanged(int state) {

					}
				});

		// Tells the attached pager that the page count changed after the fragment was added.
		myComicsFragmentStatePagerAdapter.notifyDataSetChanged();

		// The TabToView extra defaults to 0, the only page. ViewPager clamps a larger index to the
		// last page, so a value of 1 still shows the wish list. onBackPressed reads the same extra
		// again to decide where back leads.
		int tabID = getIntent().getIntExtra("TabToView", 0);
		//Navigate to the selected tab.
		viewPagerWishList.setCurrentItem(tabID);


		adView = findViewById(R.id.adVw_wish_list_activity_ad);
		// With advertisements disabled, the ad view is removed from layout and no ad request is
		// made.
		if(!ApplicationFeatures.isFeatureEnabled(ApplicationFeatures.isAdvertisementsEnabled)) {
			adView.setVisibility(View.GONE);
		} else {

			// Every listener callback is left empty, so ad load failures and clicks have no effect
			// on the screen.
			adView.setAdListener(new AdListener() {
				@Override
				public void onAdClicked() {
					// Code to be executed when the user clicks on an ad.
				}

				@Override
				public void onAdClosed() {
					// Code to be executed when the user is about to return
					// to the app after tapping on an ad.
				}

				@Override
				public void onAdFailedToLoad(int errorCode) {
					// Code to be executed when an ad request fails.
				}

				@Override
				public void onAdLeftApplication() {
					// Code to be executed when the user has left the app.
				}

				@Override
				public void onAdLoaded() {
					// Code to be executed when an ad finishes loading.
				}

				@Override
				public void onAdOpened() {
					// Code to be executed when an ad opens an overlay that
					// covers the screen.
				}
			});

			// A plain request with no extra targeting options.
			AdRequest adRequest = new AdRequest.Builder()
					.build();
			adView.loadAd(adRequest);

		}

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);


	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.wish_list_menu_main, menu);
		// Returning true makes the inflated menu visible.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();

		// For a new item, the details dialog receives a position and id of -1 and a blank
		// WishListItem serialized to bytes.
		if(id == R.id.action_wish_list_add) {
			Bundle extras = new Bundle();

			//Define bundle content
			extras.putInt("WISH_LIST_SELECTED_POSITION", -1);
			extras.putLong("WISH_LIST_ITEM_ID", -1);
			extras.putByteArray("WISH_LIST_ITEM", ItemHelper.convertObjectToByteArray(new WishListItem()));

			WishListItemDetailsDialogFragment wishListItemDetailsDialogFragment = new WishListItemDetailsDialogFragment();
			wishListItemDetailsDialogFragment.setArguments(extras);

			// The tag only names the dialog in the support fragment manager.
			wishListItemDetailsDialogFragment.show(getSupportFragmentManager(), "New Wish List Item");
		} else if (id == R.id.action_wish_list_clear) {
			// Clearing is not done here; it runs through the ClearAllWishesCustomAction handed to
			// the confirmation dialog.
			Bundle extras = new Bundle();

			//Define bundle content
			extras.putString("CUSTOM_MESSAGE", getResources().getString(R.string.default_value_action_verification_message_remove_all_wishes));

			VerifyActionDialogFragment verifyActionDialogFragment = new VerifyActionDialogFragment();
			verifyActionDialogFragment.setArguments(extras);
			verifyActionDialogFragment.setCustomActionContinue(new ClearAllWishesCustomAction());

			verifyActionDialogFragment.show(getSupportFragmentManager(), "Verify Actions");
		} else if (id == R.id.action_share_sms || id == R.id.action_share_mms || id == R.id.action_share_email) {
			// The SMS, MMS and email actions all share this check and request. If READ_CONTACTS is
			// missing, the picker is not opened, and the user has to choose the action again after
			// granting.
			if (checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
				// Reading the picked contact needs READ_CONTACTS; every share also checks SEND_SMS.
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.SEND_SMS}, CONTACT_PERMISSION_CODE);
			} else {
				// The picked contact comes back to onActivityResult under the matching request code.
				int requestCode = id == R.id.action_share_sms ? PICK_CONTACT_FOR_SMS_RESULT_CODE
						: id == R.id.action_share_mms ? PICK_CONTACT_FOR_MMS_RESULT_CODE : PICK_CONTACT_FOR_EMAIL_RESULT_CODE;
				// The contact picker returns the chosen contact's URI in data.getData(), which the
				// branches of onActivityResult pass to MessagingHelper.
				startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), requestCode);
			}
		}

		// Every path falls through to super, so the framework still handles items not matched
		// above, such as Home/Up.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Only requestCode and grantResults are read. For example, [GRANTED, DENIED] shows the denied
	 * toast, [GRANTED] alone shows the granted toast, and an empty array shows the denied toast.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

		// Shows the granted message only when every result asked for is granted.
		if(requestCode == CONTACT_PERMISSION_CODE) {
			//The email branch asks for READ_CONTACTS alone, so a second result is optional.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && (grantResults.length < 2 || grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
				Toast.makeText(getApplicationContext(), "Permission Granted, You are now able to select recipients from your contact list!", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getApplicationContext(), "Permission Denied, You will NOT be able to select recipients from your contact list!", Toast.LENGTH_SHORT).show();
			}
		} else if(requestCode == SMS_PERMISSION_CODE) {
			//The SMS permission may be requested on its own, so a second result is optional.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && (grantResults.length < 2 || grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
				Toast.makeText(getApplicationContext(), "Permission Granted, You are now able to text recipients items from your wish list!", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getApplicationContext(), "Permission Denied, You will NOT be able to text recipients items from your wish list!", Toast.LENGTH_SHORT).show();
			}
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The super call lets the support library forward results to any fragments whose requests
		// started them.
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode){
			case PICK_CONTACT_FOR_SMS_RESULT_CODE:
				// A cancelled contact pick leaves this case without doing anything.
				if (resultCode == Activity.RESULT_OK) {

					// The item comes from a shared singleton that is filled elsewhere, so it is
					// null when nothing has been chosen from the list.
					WishListItem wishListItem = SelectedWishListItemManager.getInstance().getWishListItem();
					if(wishListItem == null) {
						Toast.makeText(getApplicationContext(), "Please select an item from the list before trying to send a message", Toast.LENGTH_LONG).show();
					} else {
						// If SEND_SMS is missing, it is requested and this contact pick is
						// dropped, so the user must pick the contact again afterward.
						if (checkSelfPermission(Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {
							ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.SEND_SMS}, SMS_PERMISSION_CODE);

						} else {
							//Permission is granted
							MessagingInformation messageInformation = MessagingHelper.extractSMSContactInformation(getContentResolver(), data.getData());
							// With more than one number, the dialog does the choosing and sending.
							// The key and value lists are copied from the same map, so index i in
							// both lists refers to the same entry.
							if(messageInformation.getRecipientValueMap().size() > 1) {

								String textMessage = "Hey, I am looking for a copy of " + wishListItem.getTitle() + ". Can you keep an eye out for one and let me know if you find it?";

								Bundle extras = new Bundle();

								extras.putString("MESSAGE_TYPE", "SMS");
								extras.putString("MESSAGE_TITLE", "Multiple numbers found for the selected contact.  Which would you like to use?");
								extras.putString("MESSAGE", textMessage);
								extras.putStringArrayList("IDENTIFIER_LIST", new ArrayList<>(messageInformation.getRecipientValueMap().keySet()));
								extras.putStringArrayList("VALUE_LIST", new ArrayList<>(messageInformation.getRecipientValueMap().values()));

								MultipleSelectionDialogFragment multipleSelectionDialogFragment = new MultipleSelectionDialogFragment();
								multipleSelectionDialogFragment.setArguments(extras);
								multipleSelectionDialogFragment.show(getSupportFragmentManager(), "Multiple Phone Number Selection");
							} else {
								String textMessage = "Hey, I am looking for a copy of " + wishListItem.getTitle() + ". Can you keep an eye out for one and let me know if you find it?";

								// The first map entry's value is used as the recipient, and
								// sendSMS's boolean result picks the toast.
								if (MessagingHelper.sendSMS(messageInformation.getRecipientValueMap().firstEntry().getValue(), textMessage)) {
									Toast.makeText(getApplicationContext(), "Message Sent!", Toast.LENGTH_LONG).show();
								} else {
									Toast.makeText(getApplicationContext(), "Message Failed!", Toast.LENGTH_LONG).show();
								}
							}
						}
					}
				}

				break;
			case PICK_CONTACT_FOR_MMS_RESULT_CODE:
				if (resultCode == Activity.RESULT_OK) {

					WishListItem wishListItem = SelectedWishListItemManager.getInstance().getWishListItem();
					if (wishListItem == null) {
						Toast.makeText(getApplicationContext(), "Please select an item from the list before trying to send a message", Toast.LENGTH_LONG).show();
					} else {
						if (checkSelfPermission(Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {
							ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.SEND_SMS}, SMS_PERMISSION_CODE);

						} else {
							//Permission is granted
							MessagingInformation messageInformation = MessagingHelper.extractSMSContactInformation(getContentResolver(), data.getData());
							if (messageInformation.getRecipientValueMap().size() > 1) {
								String textMessage = "Hey, I am looking for a copy of " + wishListItem.getTitle() + ". Can you keep an eye out for one and let me know if you find it?";
								// The dialog receives the stored image file name, not a resolved
								// file, so it does its own lookup.
								String imagePath = wishListItem.getImageFileName();

								Bundle extras = new Bundle();

								//Define bundle content
								extras.putString("MESSAGE_TYPE", "MMS");
								extras.putString("MESSAGE_TITLE", "Multiple numbers found for the selected contact.  Which would you like to use?");
								extras.putString("MESSAGE", textMessage);
								extras.putString("FILENAME", imagePath);
								extras.putStringArrayList("IDENTIFIER_LIST", new ArrayList<>(messageInformation.getRecipientValueMap().keySet()));
								extras.putStringArrayList("VALUE_LIST", new ArrayList<>(messageInformation.getRecipientValueMap().values()));

								MultipleSelectionDialogFragment multipleSelectionDialogFragment = new MultipleSelectionDialogFragment();
								multipleSelectionDialogFragment.setArguments(extras);
								multipleSelectionDialogFragment.show(getSupportFragmentManager(), "Multiple Phone Number Selection");
							} else {
								String textMessage = "Hey, I am looking for a copy of " + wishListItem.getTitle() + ". Can you keep an eye out for one and let me know if you find it?";
								// The PNG is looked up as in the multiple-number case above.
								String filename = wishListItem.getImageFileName();
								// If the item's PNG does not exist, this case falls back to a
								// plain SMS with the same text and no picture.
								File imageToSend = ImageIO.getInstance().getImageFile(getApplicationContext(), filename, ImageType.PNG);
								if (imageToSend.exists()) {

									try {
										// FileProvider turns the private file into a content URI
										// under the given authority so the receiving app can read
										// it. It throws IllegalArgumentException when the file
										// lies outside the provider's configured paths, and the
										// catch below handles that.
										Uri attachedUri = FileProvider.getUriForFile(this, "com.elrino.mycomics.fileprovider", imageToSend);
										Intent sendIntent = new Intent(Intent.ACTION_SEND);
										// The recipient number is passed in the extra named
										// address, and the picture is passed as EXTRA_STREAM.
										sendIntent.putExtra("address", messageInformation.getRecipientValueMap().firstEntry().getValue());
										sendIntent.putExtra(Intent.EXTRA_TEXT, textMessage);
										sendIntent.putExtra(Intent.EXTRA_STREAM, attachedUri);
										sendIntent.setType("image/png");

										// When the messaging app returns, the MMS_RESULT_CODE case
										// below shows its toast.
										startActivityForResult(sendIntent, MMS_RESULT_CODE);
									} catch (Exception exception) {
										Toast.makeText(getApplicationContext(), "Picture Message Failed!", Toast.LENGTH_LONG).show();
									}
								} else {
									if (MessagingHelper.sendSMS(messageInformation.getRecipientValueMap().firstEntry().getValue(), textMessage)) {
										Toast.makeText(getApplicationContext(), "Mssage Sent!", Toast.LENGTH_LONG).show();
									} else {
										Toast.makeText(getApplicationContext(), "Message Failed!", Toast.LENGTH_LONG).show();
									}
								}
							}
						}
					}
				}

				break;
			case PICK_CONTACT_FOR_EMAIL_RESULT_CODE:

				// The email path checks READ_CONTACTS before reading addresses, and uses
				// extractEmailContactInformation in place of the SMS lookup.
				if (resultCode == Activity.RESULT_OK) {
					WishListItem wishListItem = SelectedWishListItemManager.getInstance().getWishListItem();

					if (wishListItem == null) {
						Toast.makeText(getApplicationContext(), "Please select an item from the list before trying to send an email.", Toast.LENGTH_LONG).show();
					} else {
						// Reading the contact's addresses needs READ_CONTACTS; email needs no SMS permission.
						if (checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
							ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, CONTACT_PERMISSION_CODE);

						} else {
							//Permission is granted
							MessagingInformation messageInformation = MessagingHelper.extractEmailContactInformation(getContentResolver(), data.getData());
							// With more than one address, the dialog receives the type EMAIL, the
							// text and the image file name, and sends once an address is chosen.
							if (messageInformation.getRecipientValueMap().size() > 1) {
								String textMessage = "Hey, I am looking for a copy of " + wishListItem.getTitle() + ". Can you keep an eye out for one and let me know if you find it?";
								String imagePath = wishListItem.getImageFileName();

								Bundle extras = new Bundle();

								//Define bundle content
								extras.putString("MESSAGE_TYPE", "EMAIL");
								extras.putString("MESSAGE_TITLE", "Multiple email addresses found for the selected contact.  Which would you like to use?");
								extras.putString("MESSAGE", textMessage);
								extras.putString("FILENAME", imagePath);
								extras.putStringArrayList("IDENTIFIER_LIST", new ArrayList<>(messageInformation.getRecipientValueMap().keySet()));
								extras.putStringArrayList("VALUE_LIST", new ArrayList<>(messageInformation.getRecipientValueMap().values()));

								MultipleSelectionDialogFragment multipleSelectionDialogFragment = new MultipleSelectionDialogFragment();
								multipleSelectionDialogFragment.setArguments(extras);
								multipleSelectionDialogFragment.show(getSupportFragmentManager(), "Multiple Email Address Selection");
							} else {
								String textMessage = "Hey, I am looking for a copy of " + wishListItem.getTitle() + ". Can you keep an eye out for one and let me know if you find it?";
								String filename = wishListItem.getImageFileName();
								// The same PNG lookup as the MMS path. A missing file leads to an
								// email without an attachment instead of failing.
								File imageToSend = ImageIO.getInstance().getImageFile(getApplicationContext(), filename, ImageType.PNG);

								if(imageToSend.exists()) {
									try {

										Uri attachedUri = FileProvider.getUriForFile(this, "com.elrino.mycomics.fileprovider", imageToSend);
										Intent sendIntent = new Intent(Intent.ACTION_SEND);
										// The message/rfc822 type limits the chooser to apps that
										// handle email messages.
										sendIntent.setType("message/rfc822");
										sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{messageInformation.getRecipientValueMap().firstEntry().getValue()});
										sendIntent.putExtra(Intent.EXTRA_SUBJECT, "My Comics: Please keep an eye out...!");
										sendIntent.putExtra(Intent.EXTRA_TEXT, textMessage);
										sendIntent.putExtra(Intent.EXTRA_STREAM, attachedUri);

										try {
											// The inner catch handles the case where no app can
											// take the intent. The outer catch covers other
											// failures, such as getUriForFile rejecting the file.
											startActivityForResult(Intent.createChooser(sendIntent, "Send email..."), EMAIL_RESULT_CODE);
										} catch (android.content.ActivityNotFoundException ex) {
											Toast.makeText(getApplicationContext(), "There are no email clients installed.", Toast.LENGTH_LONG).show();
										}
									} catch (Exception exception) {
										Toast.makeText(getApplicationContext(), "Email Failed To Send!", Toast.LENGTH_LONG).show();
									}
								} else {
									try {
										// Same email as above without EXTRA_STREAM, because there
										// is no image to attach.
										Intent sendIntent = new Intent(Intent.ACTION_SEND);
										sendIntent.setType("message/rfc822");
										sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{messageInformation.getRecipientValueMap().firstEntry().getValue()});
										sendIntent.putExtra(Intent.EXTRA_SUBJECT, "My Comics: Please keep an eye out...!");
										sendIntent.putExtra(Intent.EXTRA_TEXT, textMessage);

										try {
											startActivityForResult(Intent.createChooser(sendIntent, "Send email..."), EMAIL_RESULT_CODE);
										} catch (android.content.ActivityNotFoundException ex) {
											Toast.makeText(getApplicationContext(), "There are no email clients installed.", Toast.LENGTH_LONG).show();
										}
									} catch (Exception exception) {
										Toast.makeText(getApplicationContext(), "Email Failed To Send!", Toast.LENGTH_LONG).show();
									}
								}
							}
						}
					}
				}
				break;
			case MMS_RESULT_CODE:
				// Reached when the messaging app started for a picture message returns; the toast
				// is shown without reading resultCode.
				Toast.makeText(getApplicationContext(), "Picture Message Sent!", Toast.LENGTH_LONG).show();

				break;
			case EMAIL_RESULT_CODE:
				// As with the MMS case, the chooser's return shows this toast whatever resultCode
				// holds.
				Toast.makeText(getApplicationContext(), "Email Sent!", Toast.LENGTH_LONG).show();

				break;
		}

	}


	@Override
	public void onBackPressed() {
		// Default back handling runs first. Only when the screen was opened with TabToView equal
		// to 1 is NewReleasesActivity started and this activity finished.
		super.onBackPressed();

		int tabID = getIntent().getIntExtra("TabToView", 0);
		if(tabID == 1) {
			Intent intent = new Intent(this, NewReleasesActivity.class);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * Helper method to display a notification dialog to the user.
	 **/
	private void displayNotification() {

		// The dialog is shown without arguments, so its content is whatever
		// SimpleNotificationDialogFragment shows by default.
		SimpleNotificationDialogFragment simpleNotificationDialogFragment = new SimpleNotificationDialogFragment();
		simpleNotificationDialogFragment.show(getSupportFragmentManager(), "Notification");
	}

}
