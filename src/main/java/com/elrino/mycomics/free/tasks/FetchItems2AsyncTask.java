/*
 * Turns one release group's scraped HTML into list rows and marks each row with the id of a
 * matching saved favorite. The rows are streamed into an expandable list adapter as they are
 * built. doInBackground hands each group to fetchItems off the UI thread. fetchItems walks the
 * gallery markup, builds an ItemListItem per gallery entry, adds it to the group and calls
 * publishProgress, which makes onProgressUpdate add the row to the adapter on the UI thread. Every
 * row carries the date given to the constructor.
 */
package com.elrino.mycomics.free.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.elrino.mycomics.free.adapter.list.ItemListExpandableListAdapter;
import com.elrino.mycomics.free.database.DAOFavorites;
import com.elrino.mycomics.free.database.DAOWishList;
import com.elrino.mycomics.free.model.FavoriteListItem;
import com.elrino.mycomics.free.model.GroupListItem;
import com.elrino.mycomics.free.model.ItemListItem;
import com.elrino.mycomics.free.scraper.previewsworld.model.NewReleaseGalleryItem;
import com.elrino.mycomics.free.scraper.previewsworld.model.NewReleaseGroup;

import java.util.ArrayList;

import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class FetchItems2AsyncTask extends AsyncTask<GroupListItem, ItemListItem, ArrayList<ItemListItem>> {
    private ItemListExpandableListAdapter itemListExpandableListAdapter = null;
    private String date = null;
    private Context context = null;
    private DAOFavorites daoFavorites = null;
    private DAOWishList daoWishList = null;

    public FetchItems2AsyncTask(final ItemListExpandableListAdapter itemListExpandableListAdapter, final String date, final Context context) {
        super();

        this.itemListExpandableListAdapter = itemListExpandableListAdapter;
        this.date = date;
        this.context = context;

        // The favorites DAO is fetched once here, so fetchItems can query it for each row without
        // looking it up again.
        this.daoFavorites = DAOFavorites.getInstance(this.context);
        this.daoWishList = DAOWishList.getInstance(this.context);
    }

    @Override
    protected ArrayList<ItemListItem> doInBackground(GroupListItem... groupListItems) {
        ArrayList<ItemListItem> list = new ArrayList<>();

        for (GroupListItem g : groupListItems) {
            list = this.fetchItems(g, g.getNewReleaseGroup());
        }

        return list;
    }

    @Override
    protected void onProgressUpdate(ItemListItem... itemListItems) {
        // Each call receives the rows of one publishProgress call, here a single row, so the list
        // grows one entry at a time while parsing continues; notifyDataSetChanged then asks the
        // list to redraw.
        this.itemListExpandableListAdapter.addAll(itemListItems);
        this.itemListExpandableListAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onPostExecute(final ArrayList<ItemListItem> list) {
    }


    private ArrayList<ItemListItem> fetchItems(final GroupListItem groupListItem, final NewReleaseGroup newReleaseGroup) {
        final Element parentElement = newReleaseGroup.getRootElement();
        // jsoup's selectFirst returns null when nothing matches, and the [class=...] form compares
        // the whole class attribute, so an element with additional classes is not found; a miss at
        // either level yields no rows.
        final Element childDivNrGallery = parentElement.selectFirst("div[class=nrGallery]");

        if (childDivNrGallery != null) {
            final Element childDivNrGalleryItems = childDivNrGallery.selectFirst("div[class=nrGalleryItems]");

            if (childDivNrGalleryItems != null) {
                final Elements childrenDivsNrGalleryItem = childDivNrGalleryItems.select("div[class=nrGalleryItem]");

                // select returns an empty collection rather than null, so a gallery with no
                // entries just skips the loop.
                for (Element child : childrenDivsNrGalleryItem) {
                    final NewReleaseGalleryItem newReleaseGalleryItem = new NewReleaseGalleryItem(child);
                    final ItemListItem itemListItem = new ItemListItem();

                    itemListItem.setDate(this.date);
                    itemListItem.setCatalog(newReleaseGalleryItem.getCatalog());
                    itemListItem.setPublisher(newReleaseGalleryItem.getPublisher());
                    itemListItem.setTitle(newReleaseGalleryItem.getTitle());
                    itemListItem.setCost(newReleaseGalleryItem.getCost());
                    itemListItem.setNewReleaseGalleryItem(newReleaseGalleryItem);

                    String title = itemListItem.getTitle();

                    // Favorites are matched on the series title, without the issue number.
                    if (title.indexOf("#") > -1) {
                        title = title.substring(0, title.indexOf("#")).trim();
                    }

                    // The lookup uses the trimmed series title plus the publisher; for a title
                    // "Saga #54" the query uses "Saga", and a title without "#" is used unchanged.
                    final FavoriteListItem favoriteListItem = this.daoFavorites.getFavoriteItem(title, itemListItem.getPublisher());

                    if (favoriteListItem != null) {
                        itemListItem.getListItemActionBar().setFavoriteItemId(favoriteListItem.getId());
                    } else {
                        // -1 marks the row as having no favorite, since no favorite matched this
                        // title and publisher.
                        itemListItem.getListItemActionBar().setFavoriteItemId(-1L);
                    }

                    groupListItem.addItemListItem(itemListItem);

                    // Called after the row is stored on the group, so the group and the adapter
                    // both end up holding it.
                    publishProgress(itemListItem);
                }
            }
        }

        // Reached whether or not the gallery markup was found, so the group is cached even when it
        // produced no rows.
        newReleaseGroup.cache();

        // Returns the group's whole row list, which also holds any rows the group had before this
        // call, not only the ones just parsed.
        return groupListItem.getItemListItems();
    }

}
