/*
 * Shows a dialog of four buttons that add the item described by the fragment's arguments to the
 * shopping list, the wish list, the favorites, or both the list and the favorites. Each button
 * dismisses the dialog, builds a model item from the same argument keys (TITLE, PUBLISHER, DATE,
 * CATALOG, COST, ...), stores it, and toasts the stored title. The shopping list is changed
 * through the adapter registered in AdapterManager; the wish list and favorites are written
 * through their DAO singletons. The arguments must be set before the dialog is created, because
 * the favorite check in onCreateDialog already reads them.
 */
package com.elrino.mycomics.free.fragments.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.elrino.mycomics.free.R;
import com.elrino.mycomics.free.adapter.array.ShoppingListArrayAdapter;
import com.elrino.mycomics.free.constants.enums.ItemType;
import com.elrino.mycomics.free.database.DAOFavorites;
import com.elrino.mycomics.free.database.DAOWishList;
import com.elrino.mycomics.free.helpers.ItemHelper;
import com.elrino.mycomics.free.managers.AdapterManager;
import com.elrino.mycomics.free.model.FavoriteListItem;
import com.elrino.mycomics.free.model.ShoppingListItem;
import com.elrino.mycomics.free.model.WishListItem;

public class ItemsActionsDialogFragment
		extends DialogFragment
{
	/**
	 * Set only at the end of onCreateDialog; every add method dismisses through it, which works
	 * because the buttons exist only once that dialog has been built.
	 */
	private AlertDialog alertDialog = null;

	private Button btnAddToWishList = null;
	private Button btnAddToList = null;
	private Button btnAddToFavorites = null;
	private Button btnAddToBoth = null;


	public ItemsActionsDialogFragment() {}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View view = inflater.inflate(R.layout.dialog_items_actions_information, null);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(view);
		builder.setCancelable(true);
		builder.setCustomTitle(inflater.inflate(R.layout.dialog_items_actions_custom_view_title, null));


		btnAddToWishList = view.findViewById(R.id.items_info_action_add_to_wish_list);
		btnAddToWishList.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The toast text comes from the title the add method returns, so it shows the
				// trimmed TITLE argument.
				String addedTitle = addToWishList();
				Toast.makeText(getActivity().getApplicationContext(), "Added " + addedTitle + " to your 'Wish List'", Toast.LENGTH_SHORT).show();
			}
		});

		btnAddToList = view.findViewById(R.id.items_info_action_add_to_list);
		btnAddToList.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String addedTitle = addToList();
				Toast.makeText(getActivity().getApplicationContext(), "Added " + addedTitle + " to your list!", Toast.LENGTH_SHORT).show();
			}
		});

		btnAddToFavorites = view.findViewById(R.id.items_info_action_add_to_favorites);
		btnAddToFavorites.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String addedTitle = addToFavorites();
				Toast.makeText(getActivity().getApplicationContext(), "Added " + addedTitle + " to your 'My Favorites'!", Toast.LENGTH_SHORT).show();
			}
		});

		btnAddToBoth = view.findViewById(R.id.items_info_action_add_to_both);
		btnAddToBoth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The title here joins both stored titles, and the favorite one is cut at '#':
				// TITLE "Superman #25" gives "Added Superman #25/Superman to your list and 'My
				// Favorites'!".
				String addedTitle = addToBoth();
				Toast.makeText(getActivity().getApplicationContext(), "Added " + addedTitle +" to your list and 'My Favorites'!", Toast.LENGTH_SHORT).show();
			}
		});

		// Set enabled/disabled status of favorites buttons.
		if(itemExistsAsFavorite())
		{
			// Only the two buttons that write a favorite are disabled; the list and wish list
			// buttons stay usable, since nothing here checks for duplicates in those.
			btnAddToFavorites.setEnabled(false);
			btnAddToBoth.setEnabled(false);
		}

		alertDialog = builder.create();

		return alertDialog;
	}

	private boolean itemExistsAsFavorite()
	{
		// The lookup uses the same item that addToFavorites would insert, with the title cut at
		// '#', so it matches the stored form.
		FavoriteListItem fli = createFavorite(getArguments());
		return DAOFavorites.getInstance(getActivity().getApplicationContext()).isFavoriteItem(fli);
	}

	private void dismissDialog() {
		alertDialog.dismiss();
	}

	private String addToList()
	{
		// Dismissing comes first, so the dialog closes even when building or storing the item then
		// throws.
		dismissDialog();

		// create a shoppingList object.
		ShoppingListItem shoppingListItem = createShoppingListItem(getArguments());

		// The adapter is fetched by this exact key and cast, so a ShoppingListArrayAdapter must
		// already be registered under that name before this button is pressed.
		ShoppingListArrayAdapter shoppingListArrayAdapter = (ShoppingListArrayAdapter) AdapterManager.getInstance().getArrayAdapter("ShoppingListArrayAdapter");

		// If the item is already in the list, increase its quantity; otherwise add it.
		int itemPosition = shoppingListArrayAdapter.itemExists(shoppingListItem);
		// itemExists gives the row position of a matching item, or a negative value when none
		// matches.
		if( itemPosition > -1) {
			shoppingListArrayAdapter.updateItem("QTY", "ADD", itemPosition);
		} else {
			shoppingListArrayAdapter.add(shoppingListItem);
		}

		// Called after either branch so every list view bound to this adapter redraws with the new
		// row or quantity.
		shoppingListArrayAdapter.notifyDataSetChanged();

		return shoppingListItem.getTitle();
	}

	private String addToWishList()
	{
		dismissDialog();

		// create a wish list item object.
		WishListItem wishListItem = createWishListItem(getArguments());
		DAOWishList wishListDataSource = DAOWishList.getInstance(getActivity().getApplicationContext());
		wishListDataSource.insertWishListItem(wishListItem);

		return wishListItem.getTitle();
	}

	private String addToFavorites()
	{
		dismissDialog();

		// create a favorite list item object.
		FavoriteListItem favoriteListItem = createFavorite(getArguments());

		// retrieve the favorites data source and store the favorite list item.
		DAOFavorites favoritesDataSource = DAOFavorites.getInstance(getActivity().getApplicationContext());
		favoritesDataSource.insertFavoriteListItem(favoriteListItem);

		return favoriteListItem.getTitle();
	}

	private String addToBoth()
	{
		dismissDialog();

		// The list entry is added before the favorite; both helpers dismiss the dialog again,
		// which has no further effect once it is closed.
		return addToList() + "/" +  addToFavorites();
	}

	private ShoppingListItem createShoppingListItem(Bundle itemBundle)
	{
		ShoppingListItem customSLI = new ShoppingListItem();

		// Each string key read here must be present, since trim is called on the result directly;
		// a missing QUANTITY reads as 0 through Bundle.getInt.
		customSLI.setUrlThumbnail(itemBundle.getString("THUMBNAIL_URL").trim());
		customSLI.setTitle(itemBundle.getString("TITLE").trim());
		customSLI.setPublisher(itemBundle.getString("PUBLISHER").trim());
		customSLI.setDate(itemBundle.getString("DATE").trim());
		customSLI.setCatalogNumber(itemBundle.getString("CATALOG").trim());
		// COST is a decimal such as "3.99"; "1,299.99" gives 1299.99, and a COST that is no number
		// is stored as 0.00.
		customSLI.setCost(ItemHelper.convertCostFromText(itemBundle.getString("COST")));
		customSLI.setQuantity(itemBundle.getInt("QUANTITY"));
		customSLI.setUrlCatalog(itemBundle.getString("CATALOG_URL").trim());

		return customSLI;
	}

	private FavoriteListItem createFavorite(Bundle itemBundle)
	{
		FavoriteListItem customFLI = new FavoriteListItem();

		String favoriteTitle = itemBundle.getString("TITLE");

		// If there is a hashtag in the title, clean up (e.g. Superman #25).
		if(favoriteTitle.contains("#")) {
			int indexOfNumberSign = favoriteTitle.indexOf('#');
			favoriteTitle = favoriteTitle.substring(0, indexOfNumberSign).trim();
		}

		// Continue to store the favorite item.
		customFLI.setTitle(favoriteTitle);
		customFLI.setPublisher(itemBundle.getString("PUBLISHER").trim());
		customFLI.setEnabled(true);

		return customFLI;
	}

	private WishListItem createWishListItem(Bundle itemBundle)
	{
		WishListItem customWLI = new WishListItem();

		// The wish list item is typed as a catalog entry and carries no quantity, unlike the
		// shopping list item built from the same keys.
		customWLI.setType(ItemType.CATALOG);
		customWLI.setTitle(itemBundle.getString("TITLE").trim());
		customWLI.setDate(itemBundle.getString("DATE").trim());
		customWLI.setPublisher(itemBundle.getString("PUBLISHER").trim());
		customWLI.setCatalogNumber(itemBundle.getString("CATALOG").trim());
		customWLI.setCost(ItemHelper.convertCostFromText(itemBundle.getString("COST")));
		customWLI.setUrlCatalog(itemBundle.getString("CATALOG_URL").trim());
		// The thumbnail address: the wish list downloads the image from it when none is stored.
		customWLI.setImagePathFront(itemBundle.getString("THUMBNAIL_URL").trim());

		return customWLI;
	}
}
