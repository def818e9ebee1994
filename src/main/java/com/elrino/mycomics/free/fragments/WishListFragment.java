/*
 * Lists every wish list item from DAOWishList in a ListView and lets the user pick one or open
 * actions for it. onCreateView loads the items, builds the adapter, registers it with
 * AdapterManager and wires the click handlers. A tap reads the item's image, encodes it as PNG
 * bytes and hands the item and bytes to SelectedWishListItemManager. A long press opens
 * WishListActionsDialogFragment with the row position, the item id and the serialized item.
 * onSaveInstanceState stores the list's scroll state and selected row, and the next onCreateView
 * restores both.
 */
package com.elrino.mycomics.free.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.elrino.mycomics.free.R;
import com.elrino.mycomics.free.adapter.array.WishListArrayAdapter;
import com.elrino.mycomics.free.constants.enums.ItemType;
import com.elrino.mycomics.free.database.DAOWishList;
import com.elrino.mycomics.free.fragments.dialog.WishListActionsDialogFragment;
import com.elrino.mycomics.free.helpers.ItemHelper;
import com.elrino.mycomics.free.io.ImageIO;
import com.elrino.mycomics.free.io.ImageType;
import com.elrino.mycomics.free.managers.AdapterManager;
import com.elrino.mycomics.free.managers.SelectedWishListItemManager;
import com.elrino.mycomics.free.model.WishListItem;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class WishListFragment extends Fragment {

	private WishListArrayAdapter wishListArrayAdapter = null;
	private ListView listVwWishList = null;
	private TextView txtViewEmptyNotice = null;

	private DAOWishList daoWishList = null;

	private int pageNumber = -1;
	private String title = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// getArguments() must be set before onCreate runs, or this throws; a missing PAGE_NUMBER
		// reads as 0.
		pageNumber = getArguments().getInt("PAGE_NUMBER", 0);
		title = getArguments().getString("TITLE");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_wish_list_list, container, false);

		txtViewEmptyNotice = (TextView) view.findViewById(R.id.empty_list_item);

		daoWishList = DAOWishList.getInstance(this.getContext());

		// The cast needs the DAO to return an ArrayList; any other List type throws
		// ClassCastException here.
		ArrayList<WishListItem> wishItems = (ArrayList<WishListItem>) daoWishList.getAllWishListItems();

		// The empty notice is only hidden here; with no items it keeps the visibility it has in
		// the layout. The adapter also receives the notice view.
		if (wishItems.size() > 0) {
			txtViewEmptyNotice.setVisibility(View.GONE);
		}

		wishListArrayAdapter = new WishListArrayAdapter(
				getContext(),
				R.layout.list_item_wish_list,
				wishItems,
				txtViewEmptyNotice);

		// A new adapter is passed under the same "WishListArrayAdapter" key each time the view is
		// created.
		AdapterManager
				.getInstance()
				.addArrayAdapter("WishListArrayAdapter", wishListArrayAdapter);

		listVwWishList = (ListView) view.findViewById(R.id.list_view_wish_list);
		listVwWishList.setAdapter(wishListArrayAdapter);

		listVwWishList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
			                        int position, long id) {
				WishListItem item = (WishListItem) listVwWishList.getItemAtPosition(position);

				Bitmap bmp = null;
				// Catalog items store their image under the catalog number and custom items under
				// the front image path; any other type leaves bmp null.
				if (item.getType() == ItemType.CATALOG) {
					bmp = ImageIO.getInstance().readBitmapFromFile(getContext(), item.getCatalogNumber(), ImageType.PNG);
				} else if (item.getType() == ItemType.CUSTOM){
					bmp = ImageIO.getInstance().readBitmapFromFile(getContext(), item.getImagePathFront(), ImageType.PNG);
				}

				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				// PNG is lossless, so the quality value of 100 has no effect on the output. An item
				// with no stored image is selected with no image bytes.
				if (bmp != null) {
					bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
				}
				byte[] byteArray = stream.toByteArray();

				// The selection always carries a byte array, which is empty when no image was
				// read.
				SelectedWishListItemManager
						.getInstance()
						.updateSelectedWishListItem(item,byteArray);

			}
		});

		listVwWishList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			                               long id)
			{
				WishListItem itemClicked = (WishListItem) listVwWishList.getItemAtPosition(position);
				// Returning true even for a null item consumes the long press, so no ordinary
				// click follows it.
				if (itemClicked != null) {
					Bundle args = new Bundle();
					args.putInt("WISH_LIST_SELECTED_POSITION", position);
					args.putLong("WISH_LIST_ITEM_ID",itemClicked.getId());
					// The item travels to the dialog as bytes in its arguments, together with its
					// position and id.
					args.putByteArray("WISH_LIST_ITEM", ItemHelper.convertObjectToByteArray(itemClicked));
					WishListActionsDialogFragment itemActionsDialog = new WishListActionsDialogFragment();
					itemActionsDialog.setArguments(args);
					itemActionsDialog.show(getActivity().getSupportFragmentManager(), "Items Actions");
				}
				return true;
			}
		});

		// On rotation reposition at right scroll position; also move list to selected item
		if (savedInstanceState != null) {

			if (savedInstanceState.containsKey("WISH_LIST_STATE")) {
				Parcelable listState = savedInstanceState.getParcelable("WISH_LIST_STATE");
				// The scroll state is restored first, so that a saved selection can then override
				// it.
				listVwWishList.onRestoreInstanceState(listState);
			}

			// -1 means nothing was selected; the restored scroll state then stands.
			if (savedInstanceState.getInt("WISH_LIST_SELECTED_POSITION", -1) > -1) {
				int position = savedInstanceState.getInt("WISH_LIST_SELECTED_POSITION");
				listVwWishList.setSelection(position);
				listVwWishList.smoothScrollToPosition(position);
			}
		}

		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle bundle) {
		Parcelable listViewState = listVwWishList.onSaveInstanceState();
		// When no row is selected, getSelectedItemPosition returns -1, which the restore step in
		// onCreateView skips.
		bundle.putInt("WISH_LIST_SELECTED_POSITION", listVwWishList.getSelectedItemPosition());
		bundle.putParcelable("WISH_LIST_STATE", listViewState);
	}


}
