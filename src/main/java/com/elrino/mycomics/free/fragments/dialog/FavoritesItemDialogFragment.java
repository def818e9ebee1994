/*
 * Creates or edits a favorite in a dialog whose behaviour depends on the "EDIT_MODE" argument.
 * "EDIT" pre-fills the form from the bundle, and saving updates the entry by "ID"; "NEW" starts
 * blank, and saving inserts a row and keeps the returned ID. The publisher spinner lists "All
 * Publishers" followed by the values of ComicBookGroupInfo.COMIC_GROUPS. loadPublishers and
 * getPublisherIndex build that list the same way, so their positions agree. After the database
 * write, updateFavoritesList mirrors the change in the shared FavoritesListArrayAdapter and the
 * dialog closes.
 */
package com.elrino.mycomics.free.fragments.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.elrino.mycomics.free.R;
import com.elrino.mycomics.free.adapter.array.FavoritesListArrayAdapter;
import com.elrino.mycomics.free.constants.ComicBookGroupInfo;
import com.elrino.mycomics.free.database.DAOFavorites;
import com.elrino.mycomics.free.managers.AdapterManager;
import com.elrino.mycomics.free.model.FavoriteListItem;

import java.util.ArrayList;
import java.util.Iterator;

public class FavoritesItemDialogFragment extends DialogFragment {

    private AlertDialog alertDialog = null;
    private ArrayAdapter<String> spinnerViewPublisherArrayAdapter = null;
    private Spinner spinnerViewPublisher = null;

    private EditText editTxtViewTitle = null;
    private EditText editTxtViewCatalog = null;
    private EditText editTextViewNumber = null;
    private CheckBox chkBoxEnabled = null;

    private Button btnCancel = null;
    private Button btnSave = null;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View layout = inflater.inflate(R.layout.dialog_favorites_information, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(layout);
        builder.setCancelable(true);

        // Get the title portion of the view
        builder.setCustomTitle(inflater.inflate(R.layout.dialog_favorites_custom_view_title, null));

        editTxtViewTitle = layout.findViewById(R.id.favorites_info_edit_text_title);
        // AllCaps is appended to the field's existing filters instead of replacing them, so
        // filters set in the layout still apply.
        InputFilter[] filters = editTxtViewTitle.getFilters();
        InputFilter[] newFilters = new InputFilter[filters.length+1];
        System.arraycopy(filters, 0, newFilters, 0, filters.length);
        newFilters[filters.length] = new InputFilter.AllCaps();
        editTxtViewTitle.setFilters(newFilters);

        editTxtViewCatalog = layout.findViewById(R.id.favorites_info_edit_text_catalog);
        filters = editTxtViewCatalog.getFilters();
        newFilters = new InputFilter[filters.length+1];
        System.arraycopy(filters, 0, newFilters, 0, filters.length);
        newFilters[filters.length] = new InputFilter.AllCaps();
        editTxtViewCatalog.setFilters(newFilters);

        // The number field gets no caps filter.
        editTextViewNumber = layout.findViewById(R.id.favorites_info_edit_text_number);

        // Load the publisher names into a new array adapter
        String[] rows = loadPublishers();
        // The spinner rows come from loadPublishers, with "All Publishers" at position 0.
        spinnerViewPublisherArrayAdapter = new ArrayAdapter<>(getActivity().getApplicationContext(), R.layout.spinner_item, rows);

        spinnerViewPublisher = layout.findViewById(R.id.favorites_info_spinner_publisher);
        spinnerViewPublisher.setAdapter(spinnerViewPublisherArrayAdapter);

        // Select the "All Publishers" option for this
        spinnerViewPublisher.setSelection(0);

        chkBoxEnabled = layout.findViewById(R.id.favorites_info_checkbox_enabled);

        // Fill in the values of an edited favorite
        setStartingValues();

        btnCancel = layout.findViewById(R.id.favorites_info_action_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });

        btnSave = layout.findViewById(R.id.favorites_info_action_save);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveFavoritesInformation();
            }
        });

        // Create the dialog
        alertDialog = builder.create();
        return alertDialog;
    }

    /**
     * Must run after the text fields, spinner adapter and checkbox are set, since it writes into
     * them. "EDIT_MODE" must be present because equalsIgnoreCase is called on it directly.
     */
    private void setStartingValues() {
        Bundle bundle = getArguments();

        // Any mode other than "EDIT", in any letter case, leaves the form at its defaults: empty
        // text, "All Publishers" and the checkbox as laid out.
        if (bundle.getString("EDIT_MODE").equalsIgnoreCase("EDIT")) {
            // Set dialog values
            editTxtViewTitle.setText(bundle.getString("TITLE"));
            // e.g. a "PUBLISHER" equal, ignoring case, to the second COMIC_GROUPS value selects
            // spinner position 2.
            spinnerViewPublisher.setSelection(getPublisherIndex(bundle.getString("PUBLISHER")));
            editTxtViewCatalog.setText(bundle.getString("CATALOG"));
            editTextViewNumber.setText(bundle.getString("NUMBER"));
            chkBoxEnabled.setChecked(getArguments().getBoolean("ENABLED"));
        }
    }

    private int getPublisherIndex(String pub) {
        // Rebuilds the same list as loadPublishers, so the returned index matches the spinner row.
        ArrayList<String> pubsList = new ArrayList<>();
        pubsList.add("All Publishers");
        pubsList.addAll(ComicBookGroupInfo.COMIC_GROUPS.values());

        int counter = 0;
        boolean breakLoop = false;
        Iterator<String> ite = pubsList.iterator();
        // counter counts the rows passed before a match, so it equals the match's position;
        // matching the first COMIC_GROUPS value stops with counter at 1.
        while (ite.hasNext() && !breakLoop) {
            String item = ite.next();
            if (item.equalsIgnoreCase(pub)) {
                // Toggle break
                breakLoop = true;
            } else {
                counter++;
            }
        }

        // With no match, including a null name, the loop runs out; "All Publishers" (position 0)
        // is selected then, as the list has no position for that name.
        return breakLoop ? counter : 0;
    }

    private void dismissDialog() {
        alertDialog.dismiss();
    }

    private void saveFavoritesInformation() {
        Bundle bundle = getArguments();
        // setStartingValues relies on the same key. A mode other than "NEW" or "EDIT" writes
        // nothing to the database, but the list update and dismiss below still run.
        String editMode = getArguments().getString("EDIT_MODE");

        FavoriteListItem newItem = new FavoriteListItem();
        DAOFavorites dao = DAOFavorites.getInstance(getActivity().getApplicationContext());

        if (editMode.equalsIgnoreCase("NEW")) {
            newItem.setTitle(editTxtViewTitle.getText().toString());
            // In NEW mode the publisher is stored upper-cased, e.g. "All Publishers" becomes "ALL
            // PUBLISHERS".
            newItem.setPublisher(spinnerViewPublisher.getSelectedItem().toString().toUpperCase());
            newItem.setEnabled(chkBoxEnabled.isChecked());

            // Insert a new object into the database resource
            newItem.setId(dao.insertFavoriteListItem(newItem));
        } else if (editMode.equalsIgnoreCase("EDIT")) {
            // The ID comes from the bundle, so the update targets the entry this dialog was opened
            // for.
            newItem.setId(bundle.getLong("ID"));
            newItem.setTitle(editTxtViewTitle.getText().toString());
            newItem.setPublisher(spinnerViewPublisher.getSelectedItem().toString());
            newItem.setEnabled(chkBoxEnabled.isChecked());

            // Update the item in the database resource
            dao.updateFavorite(newItem);
        }

        // Update the list
        updateFavoritesList(editMode, newItem);

        // Dismiss this dialog
        dismissDialog();
    }

    /**
     * NEW appends the item to the end of the adapter, and EDIT replaces the row at "POSITION".
     * notifyDataSetChanged runs in every case.
     */
    private void updateFavoritesList(String editMode, FavoriteListItem newItem) {
        FavoritesListArrayAdapter adapter = (FavoritesListArrayAdapter)AdapterManager.getInstance().getArrayAdapter("FavoritesListArrayAdapter");

        // Add the item to the list of favorites
        if (editMode.equalsIgnoreCase("NEW") && newItem != null) {
            adapter.add(newItem);
        } else if (editMode.equalsIgnoreCase("EDIT") && newItem != null) {
            adapter.updateItem(getArguments().getInt("POSITION"), newItem);
        }

        // Notify the adapter a change has occurred
        adapter.notifyDataSetChanged();
    }

    /**
     * The array length is the number of COMIC_GROUPS values plus one for "All Publishers".
     */
    private String[] loadPublishers() {
        ArrayList<String> pubsList = new ArrayList<>();
        pubsList.add("All Publishers");
        pubsList.addAll(ComicBookGroupInfo.COMIC_GROUPS.values());

        return pubsList.toArray(new String[pubsList.size()]);
    }
}
