/*
 * Parses the gallery entries of one release group into rows and streams them into a flat array
 * adapter as they are built. doInBackground passes each group to fetchItems off the UI thread.
 * Each parsed row is added to the group and sent through publishProgress, so onProgressUpdate
 * appends it to the adapter on the UI thread. No favorites lookup is made.
 */
package com.elrino.mycomics.free.tasks;

import android.os.AsyncTask;

import com.elrino.mycomics.free.adapter.array.ItemListArrayAdapter;
import com.elrino.mycomics.free.model.GroupListItem;
import com.elrino.mycomics.free.model.ItemListItem;
import com.elrino.mycomics.free.scraper.previewsworld.model.NewReleaseGalleryItem;
import com.elrino.mycomics.free.scraper.previewsworld.model.NewReleaseGroup;

import java.util.ArrayList;

import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class FetchItemsAsyncTask extends AsyncTask<GroupListItem, ItemListItem, ArrayList<ItemListItem>> {
    private ItemListArrayAdapter itemListArrayAdapter = null;
    private String date = null;

    public FetchItemsAsyncTask(final ItemListArrayAdapter itemListArrayAdapter, final String date) {
        super();

        this.itemListArrayAdapter = itemListArrayAdapter;
        this.date = date;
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
        // Appends the single row from one publishProgress call, then asks the list to redraw.
        this.itemListArrayAdapter.addAll(itemListItems);
        this.itemListArrayAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onPostExecute(final ArrayList<ItemListItem> list) {
    }


    private ArrayList<ItemListItem> fetchItems(final GroupListItem groupListItem, final NewReleaseGroup newReleaseGroup) {
        final Element parentElement = newReleaseGroup.getRootElement();
        final Element childDivNrGallery = parentElement.selectFirst("div[class=nrGallery]");

        if (childDivNrGallery != null) {
            // The [class=...] selector compares the whole attribute string, spacing included, so
            // only a container whose class attribute is exactly this text matches; otherwise
            // selectFirst returns null and no rows are produced.
            final Element childDivNrGalleryItems = childDivNrGallery.selectFirst("div[class=nrGalleryItems  galleryModeNewReleasesListing]");

            if (childDivNrGalleryItems != null) {
                final Elements childrenDivsNrGalleryItem = childDivNrGalleryItems.select("div[class=nrGalleryItem]");

                for (Element child : childrenDivsNrGalleryItem) {
                    final NewReleaseGalleryItem newReleaseGalleryItem = new NewReleaseGalleryItem(child);
                    final ItemListItem itemListItem = new ItemListItem();

                    // Every row gets the date passed to the constructor, not a date read from the
                    // markup.
                    itemListItem.setDate(this.date);
                    itemListItem.setCatalog(newReleaseGalleryItem.getCatalog());
                    itemListItem.setPublisher(newReleaseGalleryItem.getPublisher());
                    itemListItem.setTitle(newReleaseGalleryItem.getTitle());
                    itemListItem.setCost(newReleaseGalleryItem.getCost());
                    itemListItem.setNewReleaseGalleryItem(newReleaseGalleryItem);

                    groupListItem.addItemListItem(itemListItem);

                    publishProgress(itemListItem);
                }
            }
        }

        // Runs even when no gallery was found, so the group is cached with no rows.
        newReleaseGroup.cache();

        // Returns the group's full row list, including any rows it held before this call.
        return groupListItem.getItemListItems();
    }

}
