/*
 * Shows a small dialog with two actions, View and Delete, for one wish list item, using the
 * argument bundle it was launched with. onCreateDialog keeps that bundle and wires each button to
 * its action. Both actions first dismiss this dialog. View passes the same bundle unchanged to the
 * details dialog. Delete decodes the item and its list position from the bundle and removes them
 * from the shared wish list adapter fetched from AdapterManager.
 */
package com.elrino.mycomics.free.fragments.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.elrino.mycomics.free.R;
import com.elrino.mycomics.free.adapter.array.WishListArrayAdapter;
import com.elrino.mycomics.free.helpers.ItemHelper;
import com.elrino.mycomics.free.managers.AdapterManager;
import com.elrino.mycomics.free.model.WishListItem;

public class WishListActionsDialogFragment extends DialogFragment {
    private AlertDialog    alertDialog            = null;
    private Button         btnView                = null;
    private Button         btnDelete              = null;
    /**
     * Arguments kept from onCreateDialog so either action can reuse them; the actions expect the
     * serialized item under WISH_LIST_ITEM and its list position under
     * WISH_LIST_SELECTED_POSITION.
     */
    Bundle                 bndlPassThroughArguments = null;

    @Override
    public Dialog onCreateDialog( Bundle savedInstanceState ) {
        this.bndlPassThroughArguments = this.getArguments( );
        LayoutInflater inflater = this.getActivity( ).getLayoutInflater( );
        View view = inflater.inflate( R.layout.dialog_wish_list_actions_information, null );

        AlertDialog.Builder builder = new AlertDialog.Builder( this.getActivity( ) );
        builder.setView( view );
        builder.setCancelable( true );

        builder.setCustomTitle( inflater.inflate( R.layout.dialog_wish_list_custom_view_title, null ) );

        this.btnView = (Button) view.findViewById( R.id.wish_list_info_action_view );
        this.btnView.setOnClickListener( v -> this.viewWishListItem( ) );

        this.btnDelete = (Button) view.findViewById( R.id.wish_list_info_action_delete );
        this.btnDelete.setOnClickListener( v -> this.deleteWishListItem( ) );

        // Kept in a field so that dismissDialog can close the dialog from inside the button
        // handlers.
        this.alertDialog = builder.create( );
        return this.alertDialog;
    }

    private void dismissDialog( ) {
        this.alertDialog.dismiss( );
    }

    private void viewWishListItem( ) {
        this.dismissDialog( );

        WishListItemDetailsDialogFragment wishListItemDetailsDialogFragment = new WishListItemDetailsDialogFragment( );
        // Passing the same bundle lets the details dialog find the item and its position under the
        // same keys.
        wishListItemDetailsDialogFragment.setArguments( this.bndlPassThroughArguments );
        wishListItemDetailsDialogFragment.show( this.getFragmentManager( ), "Wish List Item Details" );
    }

    private void deleteWishListItem( ) {
        this.dismissDialog( );

        WishListItem wishListItem = (WishListItem) ItemHelper.convertObjectFromByteArray( this.bndlPassThroughArguments.getByteArray( "WISH_LIST_ITEM" ) );
        int wishListPosition = this.bndlPassThroughArguments.getInt( "WISH_LIST_SELECTED_POSITION" );

        WishListArrayAdapter wishListArrayAdapter = (WishListArrayAdapter) AdapterManager.getInstance( ).getArrayAdapter( "WishListArrayAdapter" );
        // The adapter gets both the item and its position, and the notify call afterwards makes
        // the list view redraw without that row.
        wishListArrayAdapter.remove( wishListItem, wishListPosition );
        wishListArrayAdapter.notifyDataSetChanged( );
    }
}
