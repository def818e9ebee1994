/*
 * Shows the details form for one wish list item: title, release date, publisher, catalog number,
 * cost, three watch-location toggles and front and back photos. newInstance stores the page and
 * title as arguments, and onCreate reads them back. onCreateView inflates the views and wires the
 * listeners. loadWishListItemDetails writes into those views, so it has to run after onCreateView.
 * The edit mode held in editMode gates the toggles and photo taps. A new photo comes back through
 * onActivityResult, has its corners rounded, gets a random UUID name and replaces the front or
 * back image that the fields hold.
 */
package com.elrino.mycomics.free.fragments;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.PermissionChecker;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.elrino.mycomics.free.R;
import com.elrino.mycomics.free.constants.enums.ItemType;
import com.elrino.mycomics.free.constants.enums.WatchingLocation;
import com.elrino.mycomics.free.helpers.ImageHelper;
import com.elrino.mycomics.free.io.ImageIO;
import com.elrino.mycomics.free.io.ImageType;
import com.elrino.mycomics.free.model.WishListItem;

import java.text.NumberFormat;
import java.util.Calendar;
import java.util.UUID;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;

public class WishListItemDetailsFragment extends Fragment {

	private int pageNumber = -1;
	private String title = null;

	/**
	 * This is only set from the saved "EDIT_MODE" value in loadWishListItemDetails; while it is
	 * null, taps on toggles and photos do nothing.
	 */
	private String editMode = null;
	/**
	 * Read from the saved "POSITION" value; getInt gives 0 if that key is missing.
	 */
	private int position = -1;
	private WishListItem currentWishListItem = null;

	private EditText editTitle = null;
	EditText editDate = null;
	private EditText editPublisher = null;
	private EditText editCatalogNumber = null;
	private EditText editCost = null;

	/**
	 * Each flag mirrors the background drawn by toggleWatchingLocation. onCreateView resets it to
	 * false, and loadWishListItemDetails sets it from the item.
	 */
	private boolean isWatchingStore = false;
	private ImageView imgVwWatchingStore = null;

	private boolean isWatchingAmazon = false;
	private ImageView imgVwWatchingAmazon = null;

	private boolean isWatchingEbay = false;
	private ImageView imgVwWatchingEbay = null;

	private ImageView imgVwWishListItemImage1 = null;
	private ImageView imgVwWishListItemImage2 = null;

	private ImageView imgVwWishListItemReleaseDatePicker = null;

	/**
	 * These request codes tell apart the permission callback and the front and back camera
	 * results.
	 */
	private static final int MY_CAMERA_PERMISSION_CODE = 100;
	private static final int CAMERA_REQUEST_IMAGE_1 = 2001;
	private static final int CAMERA_REQUEST_IMAGE_2 = 2002;

	/**
	 * The image fields hold the bitmap on screen and its file name: either the item's stored name,
	 * or a UUID for a newly taken photo.
	 */
	private Bitmap imageFront = null;
	private String imageNameFront = null;
	private Bitmap imageBack = null;
	private String imageNameBack = null;

	public static WishListItemDetailsFragment newInstance(int page, String title) {
		WishListItemDetailsFragment fragmentFirst = new WishListItemDetailsFragment();
		Bundle args = new Bundle();
		args.putInt("PAGE_NUMBER", page);
		args.putString("TITLE", title);
		fragmentFirst.setArguments(args);
		return fragmentFirst;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pageNumber = getArguments().getInt("PAGE_NUMBER", 0);
		title = getArguments().getString("TITLE");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_wish_list_item_details, container, false);

		editTitle = view.findViewById(R.id.editTxt_wish_list_item_title);

		editDate = view.findViewById(R.id.editTxt_wish_list_item_release_date);

		editPublisher = view.findViewById(R.id.editTxt_wish_list_item_publisher);

		editCatalogNumber = view.findViewById(R.id.editTxt_wish_list_item_catalog_reference);

		editCost = view.findViewById(R.id.editTxt_wish_list_item_cost);

		imgVwWishListItemReleaseDatePicker = view.findViewById(R.id.imgVw_wish_list_item_release_date_picker);
		// The picker always opens on today's date, not on the date already in the field.
		imgVwWishListItemReleaseDatePicker.setOnClickListener(v -> {
			DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
					showDate(year, month, dayOfMonth);
				}

				// month is zero-based
				private void showDate(int year, int month, int day) {
					// For example, picking year Y, month index 0 and day 7 writes "Y/1/7"; there
					// is no zero padding.
					editDate.setText(new StringBuilder().append(year).append('/').append(month + 1).append("/").append(day));
				}
			};

			final Calendar calendar = Calendar.getInstance();
			DatePickerDialog dialog = new DatePickerDialog(getContext(),
					listener,
					calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH));

			// Dismissing the dialog by back or by a tap outside leaves the field unchanged.
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
		});

		//Defaults
		isWatchingStore = false;
		imgVwWatchingStore = view.findViewById(R.id.imgVw_wish_list_watching_image_shop);
		imgVwWatchingStore.setOnClickListener(v -> {
			// The flag is flipped first, so the redraw below shows the new state.
			if (isCurrentlyInEditMode()) {
				isWatchingStore = !isWatchingStore;
				toggleWatchingLocation(imgVwWatchingStore, isWatchingStore);
			}
		});

		isWatchingAmazon = false;
		imgVwWatchingAmazon = view.findViewById(R.id.imgVw_wish_list_watching_image_amazon);
		imgVwWatchingAmazon.setOnClickListener(v -> {
			if (isCurrentlyInEditMode()) {
				isWatchingAmazon = !isWatchingAmazon;
				toggleWatchingLocation(imgVwWatchingAmazon, isWatchingAmazon);
			}
		});

		isWatchingEbay = false;
		imgVwWatchingEbay = view.findViewById(R.id.imgVw_wish_list_watching_image_ebay);
		imgVwWatchingEbay.setOnClickListener(v -> {
			if (isCurrentlyInEditMode()) {
				isWatchingEbay = !isWatchingEbay;
				toggleWatchingLocation(imgVwWatchingEbay, isWatchingEbay);
			}
		});

		imgVwWishListItemImage1 = view.findViewById(R.id.imgVw_wish_list_item_image_front);
		imgVwWishListItemImage1.setOnClickListener(v -> {

			if (isCurrentlyInEditMode()) {
				// Without permission the camera is not launched and the user has to tap again. The
				// request goes through this fragment, so its result arrives at this fragment's
				// callback.
				if (PermissionChecker.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
						!= PackageManager.PERMISSION_GRANTED) {
					requestPermissions(
							new String[]{Manifest.permission.CAMERA},
							MY_CAMERA_PERMISSION_CODE);
				} else {
					// With no output location given, the camera app returns only a small thumbnail
					// bitmap in the result's "data" extra, which onActivityResult reads.
					Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					startActivityForResult(takePictureIntent, CAMERA_REQUEST_IMAGE_1);
				}
			}
		});

		imgVwWishListItemImage2 = view.findViewById(R.id.imgVw_wish_list_item_image_back);
		// This works the same as the front photo, but request code 2002 routes the result to the
		// back image.
		imgVwWishListItemImage2.setOnClickListener(v -> {
			if (isCurrentlyInEditMode()) {
				if (PermissionChecker.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
						!= PackageManager.PERMISSION_GRANTED) {
					requestPermissions(
							new String[]{Manifest.permission.CAMERA},
							MY_CAMERA_PERMISSION_CODE);
				} else {
					Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					startActivityForResult(takePictureIntent, CAMERA_REQUEST_IMAGE_2);
				}
			}
		});

		return view;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only the first result is checked, because only one permission is requested. The user is
		// told the outcome but the camera is not started.
		if (requestCode == MY_CAMERA_PERMISSION_CODE) {
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED)
				Toast.makeText(this.getContext(), "Permission Granted", Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(this.getContext(), "Permission Denied", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or data-less result changes nothing, and only a RESULT_OK with a matching
		// request code replaces an image.
		if (resultCode != RESULT_CANCELED && data != null) {
			Bundle extras = data.getExtras();
			Bitmap originalBitmap = (Bitmap) extras.get("data");
			// The corners are rounded with a radius of 15 before the bitmap is shown or kept.
			Bitmap roundedBitmap = ImageHelper.getRoundedCornerBitmap(originalBitmap, 15);
			// The new photo gets a fresh random name, which replaces the catalog number or stored
			// path previously held as the image name.
			String randomUUID = UUID.randomUUID().toString();

			if (requestCode == CAMERA_REQUEST_IMAGE_1 && resultCode == RESULT_OK) {

				this.imageNameFront = randomUUID;
				this.imageFront = roundedBitmap;
				imgVwWishListItemImage1.setImageBitmap(roundedBitmap);

			} else if (requestCode == CAMERA_REQUEST_IMAGE_2 && resultCode == RESULT_OK) {

				this.imageNameBack = randomUUID;
				this.imageBack = roundedBitmap;
				imgVwWishListItemImage2.setImageBitmap(roundedBitmap);

			}
		}
	}

	/**
	 * The on or off circle background is the only visible sign of a location's watch state.
	 */
	private void toggleWatchingLocation(ImageView view, boolean isWatching) {
		if (isWatching) {
			view.setBackground(getContext().getDrawable(R.drawable.bordered_background_circle_on_small));
		} else {
			view.setBackground(getContext().getDrawable(R.drawable.bordered_background_circle_off_small));
		}
	}

	public boolean isCurrentlyInEditMode() {
		// The match ignores case, so "edit" and "Edit" also enable editing.
		return (this.editMode != null && editMode.equalsIgnoreCase("EDIT"));
	}

	/**
	 * Without saved state, editMode and position keep their previous values. A null item only
	 * applies that saved state and leaves the form untouched.
	 */
	public void loadWishListItemDetails(Bundle savedInstanceState, WishListItem item) {

		if (savedInstanceState != null) {
			editMode = savedInstanceState.getString("EDIT_MODE");
			position = savedInstanceState.getInt("POSITION");
		}

		currentWishListItem = item;
		if (currentWishListItem != null) {
			editTitle.setText(currentWishListItem.getTitle());
			editDate.setText(currentWishListItem.getDate());
			editPublisher.setText(currentWishListItem.getPublisher());
			editCatalogNumber.setText(currentWishListItem.getCatalogNumber());
			// getCost() must be non-null here. It is shown in the currency format.
			editCost.setText(NumberFormat.getCurrencyInstance().format(currentWishListItem.getCost()));

			isWatchingStore = item.isWatching(WatchingLocation.STORE);
			toggleWatchingLocation(imgVwWatchingStore, isWatchingStore);

			isWatchingAmazon = item.isWatching(WatchingLocation.AMAZON);
			toggleWatchingLocation(imgVwWatchingAmazon, isWatchingAmazon);

			isWatchingEbay = item.isWatching(WatchingLocation.EBAY);
			toggleWatchingLocation(imgVwWatchingEbay, isWatchingEbay);

			// The front image file is named by the catalog number for catalog items and by the
			// front path for custom items. A null or empty name leaves the previous front image in
			// place.
			if (currentWishListItem.getType() == ItemType.CATALOG) {
				if (currentWishListItem.getCatalogNumber() != null
						&& !currentWishListItem.getCatalogNumber().isEmpty()) {
					imageNameFront = currentWishListItem.getCatalogNumber();
					imageFront = loadImage(imgVwWishListItemImage1, currentWishListItem.getCatalogNumber());
				}
			} else if (currentWishListItem.getType() == ItemType.CUSTOM) {
				if (currentWishListItem.getImagePathFront() != null
						&& !currentWishListItem.getImagePathFront().isEmpty()) {
					imageNameFront = currentWishListItem.getImagePathFront();
					imageFront = loadImage(imgVwWishListItemImage1, currentWishListItem.getImagePathFront());
				}
			}

			// The back image uses the back path for every item type.
			if (currentWishListItem.getImagePathBack() != null
					&& !currentWishListItem.getImagePathBack().isEmpty()) {
				imageNameBack = currentWishListItem.getImagePathBack();
				imageBack = loadImage(imgVwWishListItemImage2, currentWishListItem.getImagePathBack());
			}

		}
	}

	private Bitmap loadImage(ImageView view, String filename) {
		// The same bitmap that is shown is returned, so the caller can keep it in its image field.
		Bitmap bmp = ImageIO.getInstance().readBitmapFromFile(this.getContext(), filename, ImageType.PNG);

		view.setImageBitmap(bmp);

		return bmp;
	}

	/**
	 * Returns the title from the fragment's "TITLE" argument.
	 */
	public String getTitle() {
		return this.title;
	}

}
