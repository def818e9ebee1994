/*
 * Edits one wish list item in a form dialog and writes it back to the shared wish list adapter.
 * onCreateDialog takes the item from saved state first, then from the arguments, and otherwise
 * starts a new one. It then attaches listeners to the fields and fills the form from the item, or
 * clears the form. Text watchers and the watching-location toggles write each change straight into
 * the held item, so that one object is the working copy. onSaveInstanceState serializes it with
 * its list position, and the close button either adds it to the list or replaces the entry at that
 * position.
 */
package com.elrino.mycomics.free.fragments.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.elrino.mycomics.free.R;
import com.elrino.mycomics.free.adapter.array.WishListArrayAdapter;
import com.elrino.mycomics.free.constants.enums.WatchingLocation;
import com.elrino.mycomics.free.helpers.ImageHelper;
import com.elrino.mycomics.free.helpers.ItemHelper;
import com.elrino.mycomics.free.io.ImageIO;
import com.elrino.mycomics.free.io.ImageType;
import com.elrino.mycomics.free.managers.AdapterManager;
import com.elrino.mycomics.free.model.WishListItem;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Calendar;

public class WishListItemDetailsDialogFragment extends DialogFragment {
    private AlertDialog    alertDialog           = null;
    private final static int CAMERA_REQUEST_IMAGE_1  = 2001;
    private final static int CAMERA_REQUEST_IMAGE_2  = 2002;
    private final static int MY_CAMERA_PERMISSION_CODE = 100;
    private int              pageNumber            = -1;
    private String title = null;

    /**
     * Index of the item in the wish list adapter; it stays -1 unless saved state or the arguments
     * supply it, and the close button uses it only when the item already has an id.
     */
    private int wishListPosition                  = -1;
    /**
     * Working copy that every field listener writes into; this object is what gets saved on
     * rotation and handed to the adapter on close.
     */
    private WishListItem wishListItem                = null;
    private EditText editTitle                    = null;
    EditText editDate                             = null;
    private EditText editPublisher                = null;
    private EditText editCatalogNumber            = null;
    private EditText editCost                     = null;
    private ImageView imgVwWishListItemReleaseDatePicker = null;
    private ImageView imgVwWatchingStore                 = null;
    private ImageView imgVwWatchingAmazon                = null;
    private ImageView imgVwWatchingEbay                  = null;
    private ImageView imgVwWishListItemImage1             = null;
    private Button btnCloseWishListItem                   = null;

    @Override
    public Dialog onCreateDialog( Bundle savedInstanceState ) {
        // Saved state is checked before the arguments so that edits made before a configuration
        // change survive; the arguments still hold the item as it was when first opened.
        if( savedInstanceState != null ) {
            if( savedInstanceState.containsKey( "WISH_LIST_ITEM" ) ) {
                this.wishListItem = (WishListItem) ItemHelper.convertObjectFromByteArray( savedInstanceState.getByteArray( "WISH_LIST_ITEM" ) );
            }

            if( savedInstanceState.containsKey( "WISH_LIST_SELECTED_POSITION" ) ) {
                this.wishListPosition = savedInstanceState.getInt( "WISH_LIST_SELECTED_POSITION" );
            }
        }else if( this.getArguments( ) != null ) {
            if( this.getArguments( ).containsKey( "WISH_LIST_ITEM" ) ) {
                this.wishListItem = (WishListItem) ItemHelper.convertObjectFromByteArray( this.getArguments( ).getByteArray( "WISH_LIST_ITEM" ) );
            }

            if( this.getArguments( ).containsKey( "WISH_LIST_SELECTED_POSITION" ) ) {
                this.wishListPosition = this.getArguments( ).getInt( "WISH_LIST_SELECTED_POSITION" );
            }
        }else {
            // Neither source holds an item: the blank form fills a new one.
            this.wishListItem = new WishListItem( );
        }

        LayoutInflater inflater = this.getActivity( ).getLayoutInflater( );
        View view = inflater.inflate( R.layout.dialog_wish_list_item_details_simple, null );

        this.editTitle = (EditText) view.findViewById( R.id.editTxt_wish_list_item_title );
        this.editTitle.addTextChangedListener( new TextWatcher( ) {
            @Override
            public void beforeTextChanged( CharSequence s, int start, int count, int after ) {
            }

            @Override
            public void onTextChanged( CharSequence s, int start, int before, int count ) {
                // Copies the text in only when it differs, trimmed; the comparison uses the
                // untrimmed text, so typing "abc " stores "abc" and the item never keeps edge
                // spaces.
                if( wishListItem.getTitle( ) == null || ( !wishListItem.getTitle( ).equals( s.toString( ) ) ) ) {
                    wishListItem.setTitle( s.toString( ).trim( ) );
                }
            }

            @Override
            public void afterTextChanged( Editable s ) {
            }
        } );

        this.editDate = (EditText) view.findViewById( R.id.editTxt_wish_list_item_release_date );
        // Disabled so the date can only come from the picker; the watcher below still fires when
        // the picker sets the text, and unlike the other fields it stores the text untrimmed.
        this.editDate.setEnabled( false );
        this.editDate.addTextChangedListener( new TextWatcher( ) {
            @Override
            public void beforeTextChanged( CharSequence s, int start, int count, int after ) {
            }

            @Override
            public void onTextChanged( CharSequence s, int start, int before, int count ) {
                if( wishListItem.getDate( ) == null || ( !wishListItem.getDate( ).equals( s.toString( ) ) ) ) {
                    wishListItem.setDate( s.toString( ) );
                }
            }

            @Override
            public void afterTextChanged( Editable s ) {
            }
        } );

        this.imgVwWishListItemReleaseDatePicker = (ImageView) view.findViewById( R.id.imgVw_wish_list_item_release_date_picker );
        // Captured because inside the anonymous listener below, this refers to the listener and
        // not to the fragment.
        WishListItemDetailsDialogFragment fragment = this;
        this.imgVwWishListItemReleaseDatePicker.setOnClickListener( v -> {
            DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener( ) {
                @Override
                public void onDateSet( DatePicker view, int year, int month, int dayOfMonth ) {
                    // the picker reports months starting at 0
                    showDate( year, month + 1, dayOfMonth );
                }

                private void showDate( int year, int month, int dayOfMonth ) {
                    // Builds year/month/day with no zero padding, so month 3 and day 7 come out as
                    // year/3/7, and the date watcher then stores that text on the item.
                    fragment.editDate.setText( new StringBuilder( ).append( year )
                                                                   .append( '/' )
                                                                   .append( month )
                                                                   .append( '/' )
                                                                   .append( dayOfMonth ) );
                }
            };

            Calendar now = Calendar.getInstance( );
            // The picker opens on today's date; Calendar.MONTH is zero-based like the picker's
            // month, so it is passed unchanged.
            DatePickerDialog datePicker = new DatePickerDialog( fragment.getContext( ), listener, now.get( Calendar.YEAR ), now.get( Calendar.MONTH ), now.get( Calendar.DAY_OF_MONTH ) );
            datePicker.setCancelable( true );
            datePicker.setCanceledOnTouchOutside( true );
            datePicker.show( );
        } );

        this.editPublisher = (EditText) view.findViewById( R.id.editTxt_wish_list_item_publisher );
        this.editPublisher.addTextChangedListener( new TextWatcher( ) {
            @Override
            public void beforeTextChanged( CharSequence s, int start, int count, int after ) {
            }

            @Override
            public void onTextChanged( CharSequence s, int start, int before, int count ) {
                if( wishListItem.getPublisher( ) == null || ( !wishListItem.getPublisher( ).equals( s.toString( ) ) ) ) {
                    wishListItem.setPublisher( s.toString( ).trim( ) );
                }
            }

            @Override
            public void afterTextChanged( Editable s ) {
            }
        } );

        this.editCatalogNumber = (EditText) view.findViewById( R.id.editTxt_wish_list_item_catalog_reference );
        this.editCatalogNumber.addTextChangedListener( new TextWatcher( ) {
            @Override
            public void beforeTextChanged( CharSequence s, int start, int count, int after ) {
            }

            @Override
            public void onTextChanged( CharSequence s, int start, int before, int count ) {
                if( wishListItem.getCatalogNumber( ) == null || ( !wishListItem.getCatalogNumber( ).equals( s.toString( ) ) ) ) {
                    wishListItem.setCatalogNumber( s.toString( ).trim( ) );
                }
            }

            @Override
            public void afterTextChanged( Editable s ) {
            }
        } );

        this.editCost = (EditText) view.findViewById( R.id.editTxt_wish_list_item_cost );
        this.editCost.addTextChangedListener( new TextWatcher( ) {
            @Override
            public void beforeTextChanged( CharSequence s, int start, int count, int after ) {
            }

            @Override
            public void onTextChanged( CharSequence s, int start, int before, int count ) {
                // The stored cost is a BigDecimal and the text is a String, so equals is false
                // whenever a cost exists and each parsable edit replaces the cost; typing 12.5,
                // for example, stores 12.5 with scale 1.
                if( wishListItem.getCost( ) == null || ( !wishListItem.getCost( ).equals( s.toString( ) ) ) ) {
                    try {
                        // An empty field or a lone "." makes the BigDecimal constructor throw
                        // NumberFormatException, which leaves the cost as it was.
                        wishListItem.setCost( new BigDecimal( s.toString( ) ) );
                    }catch( NumberFormatException e ) {
                        // keep the previous cost while the text is not a valid number
                    }
                }
            }

            @Override
            public void afterTextChanged( Editable s ) {
            }
        } );

        this.imgVwWatchingStore = (ImageView) view.findViewById( R.id.imgVw_wish_list_watching_image_shop );
        this.imgVwWatchingStore.setOnClickListener( v -> {
            // Flips the flag on the item first and then reads it back to paint the icon, so the
            // icon always shows what the item now holds.
            this.wishListItem.setWatchingLocation( WatchingLocation.STORE, !this.wishListItem.isWatching( WatchingLocation.STORE ) );
            this.toggleWatchingLocation( this.imgVwWatchingStore, this.wishListItem.isWatching( WatchingLocation.STORE ) );
        } );

        this.imgVwWatchingAmazon = (ImageView) view.findViewById( R.id.imgVw_wish_list_watching_image_amazon );
        this.imgVwWatchingAmazon.setOnClickListener( v -> {
            this.wishListItem.setWatchingLocation( WatchingLocation.AMAZON, !this.wishListItem.isWatching( WatchingLocation.AMAZON ) );
            this.toggleWatchingLocation( this.imgVwWatchingAmazon, this.wishListItem.isWatching( WatchingLocation.AMAZON ) );
        } );

        this.imgVwWatchingEbay = (ImageView) view.findViewById( R.id.imgVw_wish_list_watching_image_ebay );
        this.imgVwWatchingEbay.setOnClickListener( v -> {
            this.wishListItem.setWatchingLocation( WatchingLocation.EBAY, !this.wishListItem.isWatching( WatchingLocation.EBAY ) );
            this.toggleWatchingLocation( this.imgVwWatchingEbay, this.wishListItem.isWatching( WatchingLocation.EBAY ) );
        } );

        this.imgVwWishListItemImage1 = (ImageView) view.findViewById( R.id.imgVw_wish_list_item_image_front );

        this.btnCloseWishListItem = (Button) view.findViewById( R.id.btn_close_wish_list_item );
        this.btnCloseWishListItem.setOnClickListener( v -> {
            WishListArrayAdapter wishArrayAdapter = (WishListArrayAdapter) AdapterManager.getInstance( ).getArrayAdapter( "WishListArrayAdapter" );

            // An id of -1 marks an item not yet in the list, so it is appended; any other id
            // replaces the entry at wishListPosition.
            if( this.wishListItem.getId( ) == -1 ) {
                wishArrayAdapter.add( this.wishListItem );
            }else {
                wishArrayAdapter.updateItem( this.wishListPosition, this.wishListItem );
            }

            wishArrayAdapter.notifyDataSetChanged( );
            this.alertDialog.dismiss( );
        } );

        // This second pass fills the widgets, which exist only from this point on; the item itself
        // was already chosen above, with the same order of sources.
        if( savedInstanceState != null ) {
            this.restore( savedInstanceState );
        }else if( this.getArguments( ) != null ) {
            this.loadWishListItemDetails( (WishListItem) ItemHelper.convertObjectFromByteArray( this.getArguments( ).getByteArray( "WISH_LIST_ITEM" ) ) );
        }else {
            // With no source, the widgets are reset, and through the watchers the new item gets
            // empty text fields and a cost of 0.00.
            this.clearFields( );
        }

        AlertDialog.Builder builder = new AlertDialog.Builder( this.getActivity( ) );
        builder.setView( view );
        builder.setCancelable( true );

        builder.setCustomTitle( inflater.inflate( R.layout.dialog_wish_list_custom_view_title, null ) );

        this.alertDialog = builder.create( );
        return this.alertDialog;
    }

    @Override
    public void onSaveInstanceState( Bundle outState ) {
        super.onSaveInstanceState( outState );
        // Saves the working copy including edits not yet written to the adapter; onCreateDialog
        // and restore read these same two keys back.
        outState.putInt( "WISH_LIST_SELECTED_POSITION", this.wishListPosition );
        outState.putByteArray( "WISH_LIST_ITEM", ItemHelper.convertObjectToByteArray( this.wishListItem ) );
    }

    @Override
    public void onRequestPermissionsResult( int requestCode, String[] permissions, int[] grantResults ) {
        if( requestCode == 0 ) {
            // Reacts only to request code 0 and reports success only when the first two results
            // are both granted.
            if( grantResults.length > 0 && grantResults[ 0 ] == PackageManager.PERMISSION_GRANTED && grantResults[ 1 ] == PackageManager.PERMISSION_GRANTED ) {
                Toast.makeText( this.getActivity( ).getApplicationContext( ), "Permission Granted, You are now able to take photos of the item(s) on your wish list!", Toast.LENGTH_SHORT ).show( );
            }else {
                Toast.makeText( this.getActivity( ).getApplicationContext( ), "Permission Denied, You will NOT be able to take photos of the item(s) on your wish list!", Toast.LENGTH_SHORT ).show( );
            }
        }
    }

    /**
     * Re-reads the position, then passes the saved item to loadWishListItemDetails, which fills
     * the form from the held item; it must run after the widgets are bound, since filling sets
     * their text.
     */
    private void restore( Bundle savedInstanceState ) {
        if( savedInstanceState.containsKey( "WISH_LIST_SELECTED_POSITION" ) ) {
            this.wishListPosition = savedInstanceState.getInt( "WISH_LIST_SELECTED_POSITION" );
        }

        if( savedInstanceState.containsKey( "WISH_LIST_ITEM" ) ) {
            this.loadWishListItemDetails( (WishListItem) ItemHelper.convertObjectFromByteArray( savedInstanceState.getByteArray( "WISH_LIST_ITEM" ) ) );
        }
    }

    /**
     * Rotates by angle degrees through a Matrix; createBitmap sizes the output to the rotated
     * bounds with filtering on, so a 90 degree turn of a 400x300 bitmap gives 300x400.
     */
    private Bitmap rotateImage( Bitmap source, float angle ) {
        Matrix matrix = new Matrix( );
        matrix.postRotate( angle );

        return Bitmap.createBitmap( source, 0, 0, source.getWidth( ), source.getHeight( ), matrix, true );
    }

    private void clearFields( ) {
        this.editTitle.setText( "" );
        this.editDate.setText( "" );
        this.editPublisher.setText( "" );
        this.editCatalogNumber.setText( "" );
        // Setting 0.00 rather than empty text lets the cost watcher parse it, so a new item gets a
        // cost of 0.00 and not an unset one.
        this.editCost.setText( "0.00" );

        // All three location icons start painted off, whatever the held item's flags are.
        this.imgVwWatchingStore.setBackground( this.getContext( ).getDrawable( R.drawable.bordered_background_circle_off_small ) );
        this.imgVwWatchingAmazon.setBackground( this.getContext( ).getDrawable( R.drawable.bordered_background_circle_off_small ) );
        this.imgVwWatchingEbay.setBackground( this.getContext( ).getDrawable( R.drawable.bordered_background_circle_off_small ) );

        // A placeholder drawable is shown with its corners rounded by the same radius of 15 that
        // loadImage uses for stored images.
        Bitmap image = ( (BitmapDrawable) this.getContext( ).getDrawable( R.drawable.loading_3 ) ).getBitmap( );
        image = ImageHelper.getRoundedCornerBitmap( image, 15 );
        this.imgVwWishListItemImage1.setImageBitmap( image );
    }

    /**
     * Only the background changes, and the on or off choice follows the boolean passed in rather
     * than reading the item.
     */
    private void toggleWatchingLocation( ImageView watchingView, boolean isWatching ) {
        if( isWatching ) {
            watchingView.setBackground( this.getActivity( ).getApplicationContext( ).getDrawable( R.drawable.bordered_background_circle_on_small ) );
        }else {
            watchingView.setBackground( this.getActivity( ).getApplicationContext( ).getDrawable( R.drawable.bordered_background_circle_off_small ) );
        }
    }

    /**
     * Reads the file as a PNG through ImageIO, rounds its corners with radius 15, shows it in the
     * given view and also returns it to the caller.
     */
    private Bitmap loadImage( ImageView imgView, String location ) {
        Bitmap image = ImageIO.getInstance( ).readBitmapFromFile( this.getActivity( ).getApplicationContext( ), location, ImageType.PNG );
        image = ImageHelper.getRoundedCornerBitmap( image, 15 );
        imgView.setImageBitmap( image );
        return image;
    }

    /**
     * Fills every widget from the held item. Each setText passes through the watchers, which find
     * equal text and leave the item alone, except for cost, which is parsed back to the same
     * value.
     */
    private void loadWishListItemDetails( WishListItem item ) {
        if( this.wishListItem != null ) {
            this.editTitle.setText( this.wishListItem.getTitle( ) );
            this.editDate.setText( this.wishListItem.getDate( ) );
            this.editPublisher.setText( this.wishListItem.getPublisher( ) );
            this.editCatalogNumber.setText( this.wishListItem.getCatalogNumber( ) );
            // Shown via toPlainString, so a cost of 1E+2 reads as 100 rather than in exponent
            // form.
            this.editCost.setText( String.format( this.wishListItem.getCost( ).toPlainString( ), NumberFormat.getCurrencyInstance( ) ) );

            this.toggleWatchingLocation( this.imgVwWatchingStore, this.wishListItem.isWatching( WatchingLocation.STORE ) );
            this.toggleWatchingLocation( this.imgVwWatchingAmazon, this.wishListItem.isWatching( WatchingLocation.AMAZON ) );
            this.toggleWatchingLocation( this.imgVwWatchingEbay, this.wishListItem.isWatching( WatchingLocation.EBAY ) );

            // With no stored path, the image view keeps whatever the layout already shows. Catalog
            // items keep their image under the catalog number, custom items under the front path.
            if( this.wishListItem.getImagePathFront( ) != null && !this.wishListItem.getImagePathFront( ).isEmpty( ) ) {
                this.loadImage( this.imgVwWishListItemImage1, this.wishListItem.getImageFileName( ) );
            }
        }
    }

    /**
     * Returns the title field of this fragment, not the item title that the form edits through
     * wishListItem.
     */
    public String getTitle( ) {
        return this.title;
    }
}
