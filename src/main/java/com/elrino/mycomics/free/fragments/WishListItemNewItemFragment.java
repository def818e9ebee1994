/*
 * Collects a custom wish-list entry from a form page: text fields, a release-date picker, three
 * watching-location toggles and two camera photos for the front and back. Listeners set up in
 * onCreateView write into this fragment's fields, and onActivityResult keeps each captured photo
 * under a fresh UUID name. The Add button turns all of that into a WishListItem through
 * createWishListItem, which also writes the photos as PNG files, and hands the item to
 * DAOWishList. Cancel blanks the text fields and moves the wish-list view pager back to page 0.
 * The view fields are only assigned in onCreateView, so clearFields, the toggles and
 * createWishListItem need the view to exist first.
 */
package com.elrino.mycomics.free.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.PermissionChecker;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.elrino.mycomics.free.R;
import com.elrino.mycomics.free.constants.enums.ItemType;
import com.elrino.mycomics.free.constants.enums.WatchingLocation;
import com.elrino.mycomics.free.database.DAOWishList;
import com.elrino.mycomics.free.helpers.ImageHelper;
import com.elrino.mycomics.free.io.ImageIO;
import com.elrino.mycomics.free.io.ImageType;
import com.elrino.mycomics.free.managers.ViewPagerManager;
import com.elrino.mycomics.free.model.WishListItem;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.UUID;

public class WishListItemNewItemFragment extends Fragment {

    /**
     * Request code that both photo views pass to requestPermissions. onRequestPermissionsResult
     * only shows a grant or denial toast, so the user must tap the photo again to start the
     * camera.
     */
    private static final int MY_CAMERA_PERMISSION_CODE = 100;
    /**
     * The two capture request codes tell onActivityResult which slot a returned photo fills: front
     * for IMAGE_1, back for IMAGE_2.
     */
    private static final int CAMERA_REQUEST_IMAGE_1 = 2001;
    private static final int CAMERA_REQUEST_IMAGE_2 = 2002;

    /**
     * pageNumber and title are filled from the arguments bundle in onCreate, and title is read
     * back through getTitle.
     */
    private int pageNumber = -1;
    private String title = null;
    private String updateMethod = null;

    private EditText editTitle = null;
    EditText editDate = null;
    private EditText editPublisher = null;
    private EditText editCatalogNumber = null;
    private EditText editCost = null;

    /**
     * Each watching flag pairs with its ImageView. toggleWatchingLocation flips the flag and swaps
     * the view's background, and createWishListItem copies the flag into the item.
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

    private Button btnWishListItemAdd = null;
    private Button btnWishListItemCancel = null;

    /**
     * Each bitmap and its name are set together in onActivityResult. createWishListItem writes a
     * file and sets an image path only when the bitmap is non-null.
     */
    private Bitmap imageFront = null;
    private String imageNameFront = null;
    private Bitmap imageBack = null;
    private String imageNameBack = null;

    public WishListItemNewItemFragment() {

    }

    /**
     * Stores the page number and title under "PAGE_NUMBER" and "TITLE", the keys onCreate reads
     * back, so the fragment must be built through this method for its arguments to exist.
     */
    public static WishListItemNewItemFragment newInstance(int pageNumber, String title) {
        WishListItemNewItemFragment fragment = new WishListItemNewItemFragment();
        Bundle args = new Bundle();
        args.putInt("PAGE_NUMBER", pageNumber);
        args.putString("TITLE", title);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The default of 0 applies only when the bundle has no "PAGE_NUMBER" key.
        pageNumber = getArguments().getInt("PAGE_NUMBER", 0);
        title = getArguments().getString("TITLE");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wish_list_item_new_item, container, false);
        // Captured so the lambdas below can call this fragment's methods and pass it as the
        // context owner.
        final WishListItemNewItemFragment fragment = this;

        editTitle = view.findViewById(R.id.editTxt_wish_list_item_title);
        editDate = view.findViewById(R.id.editTxt_wish_list_item_release_date);
        editPublisher = view.findViewById(R.id.editTxt_wish_list_item_publisher);
        editCatalogNumber = view.findViewById(R.id.editTxt_wish_list_item_catalog_reference);
        editCost = view.findViewById(R.id.editTxt_wish_list_item_cost);

        imgVwWishListItemReleaseDatePicker = view.findViewById(R.id.imgVw_wish_list_item_release_date_picker);
        // Each tap builds a fresh listener and dialog, and the picker opens on today's date taken
        // from Calendar.
        imgVwWishListItemReleaseDatePicker.setOnClickListener(tempView -> {
            DatePickerDialog.OnDateSetListener ondate = new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    showDate(year, month, dayOfMonth);
                }

                private void showDate(int year, int month, int day) {
                    // The field holds year/month/day, with the picker's zero-based month moved to
                    // 1-12. createWishListItem stores that text unchanged.
                    editDate.setText(new StringBuilder().append(year).append('/')
                            .append(month + 1).append('/').append(day));
                }
            };

            // Calendar.MONTH is zero-based like the picker's month, so it is passed through
            // unchanged; showDate adds 1 only for display, e.g. March arrives as 2 and shows as 3.
            Calendar cal = Calendar.getInstance();
            DatePickerDialog picker = new DatePickerDialog(fragment.getContext(), ondate, cal.get(Calendar.YEAR),
                    cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
            picker.setCancelable(true);
            picker.setCanceledOnTouchOutside(true);
            picker.show();
        });

        // Each flag is reset whenever the view is created, so the first tap on a location always
        // turns watching on.
        isWatchingStore = false;
        imgVwWatchingStore = view.findViewById(R.id.imgVw_wish_list_watching_image_shop);
        imgVwWatchingStore.setOnClickListener(tempView -> fragment.toggleWatchingLocation(WatchingLocation.STORE));

        isWatchingAmazon = false;
        imgVwWatchingAmazon = view.findViewById(R.id.imgVw_wish_list_watching_image_amazon);
        imgVwWatchingAmazon.setOnClickListener(tempView -> fragment.toggleWatchingLocation(WatchingLocation.AMAZON));

        isWatchingEbay = false;
        imgVwWatchingEbay = view.findViewById(R.id.imgVw_wish_list_watching_image_ebay);
        imgVwWatchingEbay.setOnClickListener(tempView -> fragment.toggleWatchingLocation(WatchingLocation.EBAY));

        imgVwWishListItemImage1 = view.findViewById(R.id.imgVw_wish_list_item_image_front);
        imgVwWishListItemImage1.setOnClickListener(tempView -> {
            // Without camera permission a tap only asks for it. No capture starts until a later
            // tap after the permission has been granted.
            if (PermissionChecker.checkSelfPermission(fragment.getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                fragment.requestPermissions(new String[]{Manifest.permission.CAMERA}, MY_CAMERA_PERMISSION_CODE);
            } else {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Started from the fragment so that the result comes back to this fragment's
                // onActivityResult with CAMERA_REQUEST_IMAGE_1.
                fragment.startActivityForResult(intent, CAMERA_REQUEST_IMAGE_1);
            }
        });

        imgVwWishListItemImage2 = view.findViewById(R.id.imgVw_wish_list_item_image_back);
        imgVwWishListItemImage2.setOnClickListener(tempView -> {
            if (PermissionChecker.checkSelfPermission(fragment.getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                fragment.requestPermissions(new String[]{Manifest.permission.CAMERA}, MY_CAMERA_PERMISSION_CODE);
            } else {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                fragment.startActivityForResult(intent, CAMERA_REQUEST_IMAGE_2);
            }
        });

        btnWishListItemAdd = view.findViewById(R.id.btn_wish_list_item_add);
        // createWishListItem also writes any captured photos to files before the DAO insert runs.
        btnWishListItemAdd.setOnClickListener(tempView -> {
            WishListItem item = fragment.createWishListItem();
            DAOWishList dao = DAOWishList.getInstance(fragment.getContext());
            dao.insertWishListItem(item);
        });

        btnWishListItemCancel = view.findViewById(R.id.btn_wish_list_item_cancel);
        btnWishListItemCancel.setOnClickListener(tempView -> {
            fragment.clearFields();
            // Page 0 of the pager registered in ViewPagerManager under "VIEW_PAGER_WISH_LIST".
            ViewPagerManager.getInstance().getViewPager("VIEW_PAGER_WISH_LIST").setCurrentItem(0);
        });

        // Set values to defaults
        clearFields();

        return view;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case MY_CAMERA_PERMISSION_CODE:
                // An empty grantResults array, which arrives when a request is interrupted, counts
                // as denied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getContext(), "Permission Granted", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getContext(), "Permission Denied", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled capture delivers no picture
        if (data == null || data.getExtras() == null) {
            return;
        }

        // With no output URI on the ACTION_IMAGE_CAPTURE intent, the camera returns a small bitmap
        // under the "data" extra. It is passed to ImageHelper.getRoundedCornerBitmap with 15.
        Bitmap bmp = (Bitmap) data.getExtras().get("data");
        Bitmap rndBitmap = ImageHelper.getRoundedCornerBitmap(bmp, 15);
        // A random UUID string later becomes the file name. A new capture for the same slot
        // replaces both the name and the bitmap, so only the last photo per slot is saved.
        String imgName = UUID.randomUUID().toString();

        if (requestCode == CAMERA_REQUEST_IMAGE_1) {
            // Any result other than RESULT_OK leaves the slot and its image view unchanged.
            if (resultCode == Activity.RESULT_OK) {
                imageNameFront = imgName;
                imageFront = rndBitmap;
                imgVwWishListItemImage1.setImageBitmap(rndBitmap);
            }
        } else if (requestCode == CAMERA_REQUEST_IMAGE_2) {
            if (resultCode == Activity.RESULT_OK) {
                imageNameBack = imgName;
                imageBack = rndBitmap;
                imgVwWishListItemImage2.setImageBitmap(rndBitmap);
            }
        }
    }


    // ******************************************************************
    //
    // PRIVATES
    //
    // ******************************************************************
    private void toggleWatchingLocation(WatchingLocation location) {
        // Flips only the flag for the given location and sets the on or off circle background to
        // match. Any other WatchingLocation value changes nothing.
        if (location == WatchingLocation.STORE) {
            isWatchingStore = !isWatchingStore;
            if (isWatchingStore) {
                imgVwWatchingStore.setBackground(getContext().getDrawable(R.drawable.bordered_background_circle_on_small));
            } else {
                imgVwWatchingStore.setBackground(getContext().getDrawable(R.drawable.bordered_background_circle_off_small));
            }
        } else if (location == WatchingLocation.AMAZON) {
            isWatchingAmazon = !isWatchingAmazon;
            if (isWatchingAmazon) {
                imgVwWatchingAmazon.setBackground(getContext().getDrawable(R.drawable.bordered_background_circle_on_small));
            } else {
                imgVwWatchingAmazon.setBackground(getContext().getDrawable(R.drawable.bordered_background_circle_off_small));
            }
        } else if (location == WatchingLocation.EBAY) {
            isWatchingEbay = !isWatchingEbay;
            if (isWatchingEbay) {
                imgVwWatchingEbay.setBackground(getContext().getDrawable(R.drawable.bordered_background_circle_on_small));
            } else {
                imgVwWatchingEbay.setBackground(getContext().getDrawable(R.drawable.bordered_background_circle_off_small));
            }
        }
    }

    /**
     * Resets only the five text fields. The watching flags, photos and their image views keep
     * their current state.
     */
    public void clearFields() {
        editTitle.setText("");
        editDate.setText("");
        editPublisher.setText("");
        editCatalogNumber.setText("");
        editCost.setText("");
    }

    /**
     * Builds the item from the current form with type CUSTOM. The title, date, publisher and
     * catalog text are stored exactly as typed.
     */
    private WishListItem createWishListItem() {
        WishListItem item = new WishListItem();

        item.setType(ItemType.CUSTOM);
        item.setTitle(editTitle.getText().toString());
        item.setDate(editDate.getText().toString());
        item.setPublisher(editPublisher.getText().toString());
        item.setCatalogNumber(editCatalogNumber.getText().toString());

        // Every dollar sign is stripped before parsing, e.g. "$12.50" becomes "12.50" and a cost
        // of 12.50.
        String costText = editCost.getText().toString();
        if (costText.contains("$")) {
            costText = costText.replace("$", "");
        }

        // Empty text, or anything BigDecimal cannot parse such as "1,000" or "abc", falls back to
        // a cost of 0.00.
        try {
            item.setCost(new BigDecimal(costText));
        } catch (NumberFormatException nfe) {
            item.setCost(new BigDecimal("0.00"));
        }

        item.setWatchingLocation(WatchingLocation.STORE, isWatchingStore);
        item.setWatchingLocation(WatchingLocation.AMAZON, isWatchingAmazon);
        item.setWatchingLocation(WatchingLocation.EBAY, isWatchingEbay);

        // The photo is written as a PNG under its UUID name while the item is being built, so the
        // file exists before the insert. The item also keeps a reference to the front image view.
        if (imageFront != null) {
            item.setImagePathFront(imageNameFront);
            item.setImgVwFrontImage(imgVwWishListItemImage1);

            ImageIO io = ImageIO.getInstance();
            io.writeImageToFile(getContext(), imageNameFront, ImageType.PNG, imageFront);
        }

        if (imageBack != null) {
            item.setImagePathBack(imageNameBack);
            item.setImgVwBackImage(imgVwWishListItemImage2);

            ImageIO io = ImageIO.getInstance();
            io.writeImageToFile(getContext(), imageNameBack, ImageType.PNG, imageBack);
        }

        return item;
    }

    // ******************************************************************
    //
    // SETTERS AND GETTERS
    //
    // ******************************************************************
    public String getTitle() {
        return title;
    }
}
