/*
 * Shows an action menu for one favorite, driven by the arguments bundle its caller sets: "ID",
 * "TITLE", "PUBLISHER", "ENABLED" and "POSITION", the row's index in the favorites list. Each
 * button first dismisses the dialog, then flips the enabled flag, opens
 * FavoritesItemDialogFragment with the same bundle for editing, or deletes the entry. Flip and
 * delete change both DAOFavorites and the FavoritesListArrayAdapter registered in AdapterManager,
 * which is then told to redraw.
 */
package com.elrino.mycomics.free.fragments.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.elrino.mycomics.free.R;
import com.elrino.mycomics.free.adapter.array.FavoritesListArrayAdapter;
import com.elrino.mycomics.free.database.DAOFavorites;
import com.elrino.mycomics.free.managers.AdapterManager;
import com.elrino.mycomics.free.model.FavoriteListItem;

public class FavoritesActionsDialogFragment extends DialogFragment {

    /**
     * Kept so the button handlers can dismiss the dialog built in onCreateDialog; it stays null
     * until that method runs.
     */
    private AlertDialog alertDialog = null;

    private Button btnEnableDisable = null;
    private Button btnModify = null;
    private Button btnRemove = null;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View layout = inflater.inflate(R.layout.dialog_favorites_actions_information, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(layout);
        builder.setCancelable(true);

        builder.setCustomTitle(inflater.inflate(R.layout.dialog_favorites_actions_custom_view_title, null));

        btnEnableDisable = layout.findViewById(R.id.favorites_info_action_enable_disable);
        btnEnableDisable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enableDisableSubscription();
            }
        });

        btnModify = layout.findViewById(R.id.favorites_info_action_modify);
        btnModify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modifyFavorite();
            }
        });

        btnRemove = layout.findViewById(R.id.favorites_info_action_remove);
        btnRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeFavorite();
            }
        });

        // Create the dialog
        alertDialog = builder.create();
        return alertDialog;
    }


    private void dismissDialog() {
        alertDialog.dismiss();
    }

    /**
     * The item is rebuilt from the bundle, so the flip starts from the "ENABLED" value the caller
     * passed, not from the stored row.
     */
    private void enableDisableSubscription() {
        dismissDialog();

        // Create favorites object from the arguments bundle
        FavoriteListItem item = createFavorite(getArguments());
        // e.g. a bundle with ENABLED true saves and shows false.
        item.setEnabled(!item.isEnabled());

        // Update the item in the database
        DAOFavorites dao = DAOFavorites.getInstance(getActivity().getApplicationContext());
        dao.updateFavorite(item);

        // Update the item at the given index
        FavoritesListArrayAdapter adapter = (FavoritesListArrayAdapter)AdapterManager.getInstance().getArrayAdapter("FavoritesListArrayAdapter");
        // "POSITION" must still index the same row, because updateItem replaces whatever is at
        // that index.
        adapter.updateItem(getArguments().getInt("POSITION"), item);

        // Show changes
        adapter.notifyDataSetChanged();
    }

    private void modifyFavorite() {
        // Dismiss this dialog
        dismissDialog();

        // Reuse the original arguments bundle
        Bundle originalBundle = getArguments();

        // The bundle is passed on unchanged. FavoritesItemDialogFragment reads "EDIT_MODE" from
        // it, so the caller's bundle must already carry that key.
        FavoritesItemDialogFragment dialog = new FavoritesItemDialogFragment();
        dialog.setArguments(originalBundle);
        dialog.show(getFragmentManager(), "Favorites Information");
    }

    private void removeFavorite() {
        // Dismiss this dialog
        dismissDialog();

        // Create favorites object from the arguments bundle
        FavoriteListItem item = createFavorite(getArguments());

        // Remove item from database
        DAOFavorites dao = DAOFavorites.getInstance(getActivity().getApplicationContext());
        // Only the bundle's ID decides which stored favorite is deleted; the list row is chosen
        // separately by "POSITION".
        dao.deleteFavorite(item.getId());

        // Remove the item at the given index
        FavoritesListArrayAdapter adapter = (FavoritesListArrayAdapter)AdapterManager.getInstance().getArrayAdapter("FavoritesListArrayAdapter");
        adapter.removeItem(getArguments().getInt("POSITION"));

        // Show changes
        adapter.notifyDataSetChanged();
    }

    /**
     * Absent keys take Bundle defaults: 0 for ID, null for the strings and false for ENABLED.
     */
    private FavoriteListItem createFavorite(Bundle bundle) {
        FavoriteListItem item = new FavoriteListItem();

        item.setId(bundle.getLong("ID"));
        item.setTitle(bundle.getString("TITLE"));
        item.setPublisher(bundle.getString("PUBLISHER"));
        item.setEnabled(bundle.getBoolean("ENABLED"));

        return item;
    }
}
