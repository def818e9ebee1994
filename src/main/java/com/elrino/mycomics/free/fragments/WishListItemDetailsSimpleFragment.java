/*
 * Shows and edits one wish-list item: text fields for title, release date, publisher, catalog
 * number and cost, three watching-location toggles, and front and back photos. The caller hands
 * the item in with setWishListItem before the view exists. onCreateView then fills the views from
 * it through loadWishListItemDetails. From then on every text watcher and click listener writes
 * changes straight into that same WishListItem object, which getWishListItem returns. Photos come
 * from the camera app: a tap checks the camera permission and launches a capture with a per-side
 * request code. onActivityResult then puts the returned thumbnail in the matching view and records
 * a fresh UUID as that side's image path.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.elrino.mycomics.free.R;
import com.elrino.mycomics.free.constants.enums.WatchingLocation;
import com.elrino.mycomics.free.helpers.ImageHelper;
import com.elrino.mycomics.free.io.ImageIO;
import com.elrino.mycomics.free.io.ImageType;
import com.elrino.mycomics.free.model.WishListItem;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.UUID;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;

public class WishListItemDetailsSimpleFragment extends Fragment {

    /**
     * Page index and title come from the arguments in onCreate; getTitle exposes the title.
     */
    private int pageNumber = -1;
    private String title = null;
    private int wishListPosition = -1;

    /**
     * The single mutable item that all listeners edit in place. It is the reference passed to
     * setWishListItem, so whoever holds that object sees each edit without a separate save step.
     */
    private WishListItem currentWishListItem = null;

    private EditText editTitle = null;
    /**
     * Also written by the date picker listener through the captured fragment reference.
     */
    EditText editDate = null;
    private EditText editPublisher = null;
    private EditText editCatalogNumber = null;
    private EditText editCost = null;

    private ImageView imgVwWishListItemReleaseDatePicker = null;

    /**
     * Icons for the three watching locations; each icon's background shows whether the item
     * watches that location.
     */
    private ImageView imgVwWatchingStore = null;
    private ImageView imgVwWatchingAmazon = null;
    private ImageView imgVwWatchingEbay = null;

    /**
     * Front and back photo views, each paired with a rotate icon and a delete icon.
     */
    private ImageView imgVwWishListItemImage1 = null;
    private ImageView imgVwWishListItemImage2 = null;
    private ImageView imgVwRotateImage1 = null;
    private ImageView imgVwDeleteImage1 = null;
    private ImageView imgVwRotateImage2 = null;
    private ImageView imgVwDeleteImage2 = null;

    private Button btnDeleteWishListItem = null;

    /**
     * Request codes that tell onActivityResult which photo slot a capture belongs to, and let
     * onRequestPermissionsResult match the camera permission reply.
     */
    private static final int CAMERA_REQUEST_IMAGE_1 = 2001;
    private static final int CAMERA_REQUEST_IMAGE_2 = 2002;
    private static final int MY_CAMERA_PERMISSION_CODE = 100;

    /**
     * Stores the page number and title in the arguments Bundle. onCreate reads them back through
     * getArguments, so the fragment has to be built here rather than with the bare constructor.
     */
    public static WishListItemDetailsSimpleFragment newInstance(int pageNumber, String pageTitle) {
        WishListItemDetailsSimpleFragment wishListItemDetailsSimpleFragment = new WishListItemDetailsSimpleFragment();
        Bundle args = new Bundle();
        args.putInt("PAGE_NUMBER", pageNumber);
        args.putString("TITLE", pageTitle);
        wishListItemDetailsSimpleFragment.setArguments(args);
        return wishListItemDetailsSimpleFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to page 0 when the key is missing, replacing the -1 field default.
        pageNumber = getArguments().getInt("PAGE_NUMBER", 0);
        title = getArguments().getString("TITLE");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout resource that'll be returned
        View view = inflater.inflate(R.layout.fragment_wish_list_item_details_simple, container, false);


        // Captured so the lambdas and anonymous listeners below can reach the fragment. Inside an
        // anonymous class such as the date listener, this would mean the listener itself.
        WishListItemDetailsSimpleFragment fragment = this;

        editTitle = view.findViewById(R.id.editTxt_wish_list_item_title);
        // Each watcher below copies its field's text into currentWishListItem as it changes, so
        // the item must be set before the user types. The equality check skips the setter when
        // loadWishListItemDetails puts back the value the item already holds.
        editTitle.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                if (!currentWishListItem.getTitle().equals(s.toString())) {
                    currentWishListItem.setTitle(s.toString());
                }
            }
        });
        editDate = view.findViewById(R.id.editTxt_wish_list_item_release_date);
        editDate.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                if (!currentWishListItem.getDate().equals(s.toString())) {
                    currentWishListItem.setDate(s.toString());
                }
            }
        });
        editPublisher = view.findViewById(R.id.editTxt_wish_list_item_publisher);
        editPublisher.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                if (!currentWishListItem.getPublisher().equals(s.toString())) {
                    currentWishListItem.setPublisher(s.toString());
                }
            }
        });
        editCatalogNumber = view.findViewById(R.id.editTxt_wish_list_item_catalog_reference);
        editCatalogNumber.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                if (!currentWishListItem.getCatalogNumber().equals(s.toString())) {
                    currentWishListItem.setCatalogNumber(s.toString());
                }
            }
        });
        editCost = view.findViewById(R.id.editTxt_wish_list_item_cost);
        editCost.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // BigDecimal equality includes scale, so typing 12.5 and then 12.50 counts as a
                // change and stores the new scale. An empty field, a lone minus sign or a lone dot
                // throws NumberFormatException, and the stored cost stays as it was.
                try {
                    if (!currentWishListItem.getCost().equals(new BigDecimal(s.toString()))) {
                        currentWishListItem.setCost(new BigDecimal(s.toString()));
                    }
                } catch (NumberFormatException nfe) {
                    // keep the previous cost while the text is not a valid number
                }
            }
        });

        imgVwWishListItemReleaseDatePicker = view.findViewById(R.id.imgVw_wish_list_item_release_date_picker);

        // Opens a date picker preset to today. The chosen date is written into editDate, and that
        // text change reaches the item through the editDate watcher.
        imgVwWishListItemReleaseDatePicker.setOnClickListener(v -> {
            DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
                    showDate(selectedYear, selectedMonth, selectedDay);
                }
                // For example, day 5 of the third month arrives as month 2 and is written as
                // year/3/5, with no zero padding.
                private void showDate(int year, int month, int day) {
                    // Update editDate with the picked date; the picker's month is zero-based
                    fragment.editDate.setText(new StringBuilder().append(year)
                            .append('/').append(month + 1).append('/').append(day));
                }
            };
            Calendar calendar = Calendar.getInstance();
            DatePickerDialog datePickerDialog = new DatePickerDialog(fragment.getContext(),
                    datePickerListener, calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            // Back press or a tap outside closes the dialog without touching the date.
            datePickerDialog.setCancelable(true);
            datePickerDialog.setCanceledOnTouchOutside(true);
            datePickerDialog.show();
        });
        imgVwWatchingStore = view.findViewById(R.id.imgVw_wish_list_watching_image_shop);
        // Each watching icon flips the item's flag for its location, then reads the flag back to
        // pick the on or off background, so the icon and the item stay in step.
        imgVwWatchingStore.setOnClickListener(v -> {
            currentWishListItem.setWatchingLocation(WatchingLocation.STORE, !currentWishListItem.isWatching(WatchingLocation.STORE));
            toggleWatchingLocation(fragment.imgVwWatchingStore, currentWishListItem.isWatching(WatchingLocation.STORE));
        });
        imgVwWatchingAmazon = view.findViewById(R.id.imgVw_wish_list_watching_image_amazon);
        imgVwWatchingAmazon.setOnClickListener(v -> {
            currentWishListItem.setWatchingLocation(WatchingLocation.AMAZON, !currentWishListItem.isWatching(WatchingLocation.AMAZON));
            toggleWatchingLocation(fragment.imgVwWatchingAmazon, currentWishListItem.isWatching(WatchingLocation.AMAZON));
        });
        imgVwWatchingEbay = view.findViewById(R.id.imgVw_wish_list_watching_image_ebay);
        imgVwWatchingEbay.setOnClickListener(v -> {
            currentWishListItem.setWatchingLocation(WatchingLocation.EBAY, !currentWishListItem.isWatching(WatchingLocation.EBAY));
            toggleWatchingLocation(fragment.imgVwWatchingEbay, currentWishListItem.isWatching(WatchingLocation.EBAY));
        });

        imgVwWishListItemImage1 = view.findViewById(R.id.imgVw_wish_list_item_image_front);
        // Without camera permission the tap only asks for it and starts no capture, so the user
        // taps again after granting. With permission, the capture starts with the front-image
        // request code.
        imgVwWishListItemImage1.setOnClickListener(v -> {
            if (PermissionChecker.checkSelfPermission(fragment.getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                fragment.requestPermissions(
                        new String[]{Manifest.permission.CAMERA}, MY_CAMERA_PERMISSION_CODE);
            } else {
                fragment.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA_REQUEST_IMAGE_1);
            }
        });
        imgVwWishListItemImage2 = view.findViewById(R.id.imgVw_wish_list_item_image_back);
        // Same flow as the front image, tagged with the back-image request code.
        imgVwWishListItemImage2.setOnClickListener(v -> {
            if (PermissionChecker.checkSelfPermission(fragment.getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                fragment.requestPermissions(
                        new String[]{Manifest.permission.CAMERA}, MY_CAMERA_PERMISSION_CODE);
            } else {
                fragment.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA_REQUEST_IMAGE_2);
            }
        });
        imgVwRotateImage1 = view.findViewById(R.id.imgVw_rotate_image_1);
        // Passes the view and 90 to ImageHelper; the item's image path is not touched.
        imgVwRotateImage1.setOnClickListener(v -> {
            ImageHelper.rotateImageByX(fragment.imgVwWishListItemImage1, 90);
        });
        imgVwDeleteImage1 = view.findViewById(R.id.imgVw_delete_image_1);
        // Clearing the path to null makes loadWishListItemDetails skip this slot on the next load,
        // and the view shows the placeholder drawable meanwhile.
        imgVwDeleteImage1.setOnClickListener(v -> {
            currentWishListItem.setImagePathFront(null);
            imgVwWishListItemImage1.setImageDrawable(fragment.getActivity().getDrawable(R.drawable.loading_2));
        });
        imgVwRotateImage2 = view.findViewById(R.id.imgVw_rotate_image_2);
        imgVwRotateImage2.setOnClickListener(v -> {
            ImageHelper.rotateImageByX(fragment.imgVwWishListItemImage2, 90);
        });
        imgVwDeleteImage2 = view.findViewById(R.id.imgVw_delete_image_2);
        imgVwDeleteImage2.setOnClickListener(v -> {
            currentWishListItem.setImagePathBack(null);
            imgVwWishListItemImage2.setImageDrawable(fragment.getActivity().getDrawable(R.drawable.loading_2));
        });
        btnDeleteWishListItem = view.findViewById(R.id.btn_delete_wish_list_item);
        btnDeleteWishListItem.setOnClickListener(view1 -> {

        });
        // Check that we already have some data
        // to setup the layout with
        if (this.currentWishListItem != null) {
            loadWishListItemDetails(this.currentWishListItem);
        }
        return view;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Only reports the outcome; a granted permission does not start the capture whose tap
        // triggered the request.
        switch (requestCode) {
            case MY_CAMERA_PERMISSION_CODE:
                // An empty result array, as when the request is interrupted, is treated as a
                // denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this.getContext(), "Permission Granted, You are now able to take photos of the item(s) on your wish list!", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this.getContext(), "Permission Denied, You will NOT be able to take photos of the item(s) on your wish list!", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled captures and replies without an Intent are ignored. The data extra holds the
        // small thumbnail bitmap that ACTION_IMAGE_CAPTURE returns when no output file was given.
        if (resultCode != RESULT_CANCELED && data != null) {
            Bitmap photo = (Bitmap) data.getExtras().get("data");

            // Corners are rounded with radius 15 before display. The UUID becomes the image path
            // on the item. No file is written here: the item receives the id plus the ImageView
            // holding the bitmap.
            photo = ImageHelper.getRoundedCornerBitmap(photo, 15);
            String imageId = UUID.randomUUID().toString();

            // The request code picks the slot: 2001 fills the front view and 2002 the back. A
            // result code that is neither RESULT_OK nor RESULT_CANCELED matches neither branch, so
            // nothing is recorded.
            if (requestCode == CAMERA_REQUEST_IMAGE_1 && resultCode == RESULT_OK) {
                // Get Image
                imgVwWishListItemImage1.setImageBitmap(photo);

                currentWishListItem.setImagePathFront(imageId);
                currentWishListItem.setImgVwFrontImage(imgVwWishListItemImage1);
            } else if (requestCode == CAMERA_REQUEST_IMAGE_2 && resultCode == RESULT_OK) {
                // Get Image
                imgVwWishListItemImage2.setImageBitmap(photo);

                currentWishListItem.setImagePathBack(imageId);
                currentWishListItem.setImgVwBackImage(imgVwWishListItemImage2);
            }
        }
    }

    /**
     * Marks a location as watched or not by swapping the icon's circular background between the on
     * and off drawables; the icon image itself stays the same.
     */
    private void toggleWatchingLocation(ImageView imgVwWatchingLocation, boolean watching) {
        if (watching) {
            imgVwWatchingLocation.setBackground(getContext().getDrawable(R.drawable.bordered_background_circle_on_small));
        } else {
            imgVwWatchingLocation.setBackground(getContext().getDrawable(R.drawable.bordered_background_circle_off_small));
        }
    }

    /**
     * Reads the PNG stored under imagePath through ImageIO, shows it in the given view and returns
     * that same bitmap.
     */
    private Bitmap loadImage(ImageView imgVwImage, String imagePath) {
        Bitmap imgBitmapStored = ImageIO.getInstance().readBitmapFromFile(getContext(), imagePath, ImageType.PNG);

        imgVwImage.setImageBitmap(imgBitmapStored);

        return imgBitmapStored;
    }

    /**
     * Stores the item, then pushes each value into its view. Setting text fires the watchers
     * above, which mostly find the value already held and skip the setter. Cost is shown through
     * toPlainString: a value held as 1E+1 appears as 10. Because BigDecimal equality includes
     * scale, the cost watcher then stores it back as 10 with scale 0. Image slots with a null or
     * empty path keep whatever the layout shows.
     */
    private void loadWishListItemDetails(WishListItem wishListItem) {

        this.currentWishListItem = wishListItem;

        if (this.currentWishListItem != null) {
            this.editTitle.setText(this.currentWishListItem.getTitle());
            this.editDate.setText(this.currentWishListItem.getDate());
            this.editPublisher.setText(this.currentWishListItem.getPublisher());
            this.editCatalogNumber.setText(this.currentWishListItem.getCatalogNumber());
            this.editCost.setText(String.format(this.currentWishListItem.getCost().toPlainString(), NumberFormat.getCurrencyInstance()));

            toggleWatchingLocation(imgVwWatchingStore, this.currentWishListItem.isWatching(WatchingLocation.STORE));
            toggleWatchingLocation(imgVwWatchingAmazon, this.currentWishListItem.isWatching(WatchingLocation.AMAZON));
            toggleWatchingLocation(imgVwWatchingEbay, this.currentWishListItem.isWatching(WatchingLocation.EBAY));

            if (this.currentWishListItem.getImagePathFront() != null && !this.currentWishListItem.getImagePathFront().isEmpty()) {
                loadImage(this.imgVwWishListItemImage1, this.currentWishListItem.getImagePathFront());
            }
            if (this.currentWishListItem.getImagePathBack() != null && !this.currentWishListItem.getImagePathBack().isEmpty()) {
                loadImage(this.imgVwWishListItemImage2, this.currentWishListItem.getImagePathBack());
            }
        }
    }

    public void setWishListPosition(int wishListPosition) {
        this.wishListPosition = wishListPosition;
    }

    /**
     * Returns the live item the listeners have been editing, with every edit made so far.
     */
    public WishListItem getWishListItem() {
        return currentWishListItem;
    }

    /**
     * Only stores the reference. The views are filled from it when onCreateView runs, so calling
     * this after the view exists does not refresh them.
     */
    public void setWishListItem(WishListItem wishListItem) {
        this.currentWishListItem = wishListItem;
    }

    /**
     * Returns the page title read from the arguments in onCreate, or null before onCreate has run.
     */
    public String getTitle(){
        return this.title;
    }
}
