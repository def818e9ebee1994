/*
 * Binds wish list items to list rows and mirrors each add, remove and edit in the database through
 * DAOWishList, with a separate TextView shown while the list is empty. The list given to the
 * constructor is also the ArrayAdapter's own list, so the superclass add, remove and clear change
 * what getCount, getItem and getView read. Each row shows a front image, three on or off watching
 * location indicators and the item's text fields. The front image is read from a local PNG chosen
 * by item type, or else loaded from the item's front image path by the shared image loader, which
 * saves the result to a file.
 */
package com.elrino.mycomics.free.adapter.array;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.elrino.mycomics.free.R;
import com.elrino.mycomics.free.constants.enums.ItemType;
import com.elrino.mycomics.free.constants.enums.WatchingLocation;
import com.elrino.mycomics.free.database.DAOWishList;
import com.elrino.mycomics.free.helpers.ImageHelper;
import com.elrino.mycomics.free.io.ImageIO;
import com.elrino.mycomics.free.io.ImageType;
import com.elrino.mycomics.free.model.WishListItem;
import com.elrino.mycomics.free.viewholder.WishListItemViewHolder;

import java.util.ArrayList;

public class WishListArrayAdapter extends ArrayAdapter<WishListItem> {

    private LayoutInflater layoutInflater = null;
    private Context context = null;
    private DAOWishList dataSource = null;
    private ArrayList<WishListItem> wishListItemList = null;
    /**
     * Hidden by add and addAll, shown by clear, and shown by remove once the last item is gone.
     */
    private TextView txtViewEmptyList = null;
    private ImageLoader universalImageLoader = null;

    public WishListArrayAdapter(Context context, int textViewResourceId, ArrayList<WishListItem> objects, TextView txtViewEmptyList) {
        super(context, textViewResourceId, objects);

        this.context = context;
        wishListItemList = objects;
        this.txtViewEmptyList = txtViewEmptyList;

        dataSource = DAOWishList.getInstance(context);

        layoutInflater = LayoutInflater.from(context);

        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.EXACTLY)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .defaultDisplayImageOptions(options)
                .memoryCache(new WeakMemoryCache())
                .build();

        // The same singleton and settings as in ShoppingListArrayAdapter; both adapters call init
        // on this one object.
        universalImageLoader = ImageLoader.getInstance();
        universalImageLoader.init(config);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A ViewHolder keeps references to children views to avoid unneccessary calls
        // to findViewById() on each row.
        WishListItemViewHolder holder = null;

        // A view is inflated and its children looked up only when no recycled row is supplied; the
        // holder kept in its tag serves every later reuse.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.list_item_wish_list, null);

            // Creates a ViewHolder and store references to the children views
            holder = new WishListItemViewHolder();
            holder.setImgVwFrontImage((ImageView) convertView.findViewById(R.id.image_view_item_image));

            holder.setImgVwWatchingStore((ImageView) convertView.findViewById(R.id.imgVw_watching_store));
            holder.setImgVwWatchingAmazon((ImageView) convertView.findViewById(R.id.imgVw_watching_amazon));
            holder.setImgVwWatchingEbay((ImageView) convertView.findViewById(R.id.imgVw_watching_ebay));

            holder.setTxtTitle((TextView) convertView.findViewById(R.id.txtVw_wish_list_item_title));
            holder.setTxtDate((TextView) convertView.findViewById(R.id.txtVw_wish_list_item_date));
            holder.setTxtPublisher((TextView) convertView.findViewById(R.id.txtVw_wish_list_item_publisher));
            holder.setTxtCost((TextView) convertView.findViewById(R.id.txtVw_wish_list_item_cost));

            convertView.setTag(holder);
        }

        // Bind the data using ViewHolder object stored in tag.
        holder = (WishListItemViewHolder) convertView.getTag();
        // Records which position this reused row now shows.
        holder.setPositionIndex(position);

        // Get current wish list item object.
        final WishListItem wishListItem = wishListItemList.get(position);

        //Set image
        // A load still pending for the row's previous item is cancelled, so it cannot overwrite
        // this item's image.
        universalImageLoader.cancelDisplayTask(holder.getImgVwFrontImage());
        // CATALOG items are looked up by catalog number and CUSTOM items by their front image
        // path; any other type leaves the bitmap null and falls through to the loader.
        Bitmap bmpUnscaledImg = null;
        if (wishListItem.getType() == ItemType.CATALOG)
            bmpUnscaledImg = ImageIO.getInstance().readBitmapFromFile(context, wishListItem.getCatalogNumber(), ImageType.PNG);
        else if (wishListItem.getType() == ItemType.CUSTOM)
            bmpUnscaledImg = ImageIO.getInstance().readBitmapFromFile(context, wishListItem.getImagePathFront(), ImageType.PNG);

        if (bmpUnscaledImg != null) {
            Bitmap roundedBmpScaledImg = ImageHelper.getRoundedCornerBitmap(bmpUnscaledImg, 15);
            holder.getImgVwFrontImage().setImageBitmap(roundedBmpScaledImg);

        } else {
            // With no local file, the front image path is handed to the loader as the image
            // address; only the completion callback does any work.
            String url_image = wishListItem.getImagePathFront();
            universalImageLoader.displayImage(url_image, holder.getImgVwFrontImage(), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    // An item with no image address completes at once without a bitmap.
                    if (bitmap == null)
                        return;
                    // The downloaded bitmap is saved under the name the branch above reads back.
                    ImageIO.getInstance().writeImageToFile(context, wishListItem.getImageFileName(), ImageType.PNG, bitmap);
                    // Items read from the database hold no image view; the loader has shown the bitmap.
                    if (wishListItem.getImgVwFrontImage() != null)
                        wishListItem.getImgVwFrontImage().setImageBitmap(ImageHelper.getRoundedCornerBitmap(bitmap, 15));
                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                }
            });
        }

        // Bind watching location indicators
        if (wishListItem.isWatching(WatchingLocation.STORE))
            holder.getImgVwWatchingStore().setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bordered_background_circle_on_small));
        else
            holder.getImgVwWatchingStore().setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bordered_background_circle_off_small));

        // As with the store indicator above, both branches set a background, so a reused row never
        // keeps the previous item's on state; all three indicators share the same on and off
        // drawables.
        if (wishListItem.isWatching(WatchingLocation.AMAZON))
            holder.getImgVwWatchingAmazon().setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bordered_background_circle_on_small));
        else
            holder.getImgVwWatchingAmazon().setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bordered_background_circle_off_small));

        if (wishListItem.isWatching(WatchingLocation.EBAY))
            holder.getImgVwWatchingEbay().setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bordered_background_circle_on_small));
        else
            holder.getImgVwWatchingEbay().setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bordered_background_circle_off_small));


        // Bind text fields.
        holder.getTxtTitle().setText(wishListItem.getTitle());
        holder.getTxtDate().setText(wishListItem.getDate());
        holder.getTxtPublisher().setText(wishListItem.getPublisher());
        // toPlainString keeps the cost out of exponent notation.
        holder.getTxtCost().setText(wishListItem.getCost().toPlainString());

        return convertView;
    }

    /**
     * Add new item to the list.
     *
     * @param object Item to add.
     */
    @Override
    public void add(WishListItem object) {
        // The superclass appends to the shared list first; the id returned by the insert is then
        // stored on the same object.
        super.add(object);
        // Insert into database. Update id in object.
        object.setId(dataSource.insertWishListItem(object));
        // Update list empty text view display.
        txtViewEmptyList.setVisibility(View.GONE);
    }

    /**
     * Remove the item at the given position from the list.
     *
     * @param updatedItem Not used.
     * @param position    Position of the item to remove.
     */
    public void remove(WishListItem updatedItem, int position) {
        // The item is taken by position and the superclass removes that object from the shared
        // list; the database row is then deleted by the item's id.
        WishListItem wishListItem = wishListItemList.get(position);
        super.remove(wishListItem);

        // Delete from database.
        dataSource.deleteWishListItem(wishListItem.getId());

        // Update list empty text view display.
        if (wishListItemList.size() == 0)
            txtViewEmptyList.setVisibility(View.VISIBLE);
    }

    /**
     * Writes updatedItem to the database first, then copies its title, date, publisher, catalog
     * number, cost and three watching flags onto the list item at position; other fields of the
     * list item, such as its id, type and front image path, keep their values.
     */
    public void updateItem(int position, WishListItem updatedItem){
        // Update database
        dataSource.updateWishListItem(updatedItem);

        // Update adapter array
        WishListItem wishListItem = wishListItemList.get(position);
        wishListItem.setTitle(updatedItem.getTitle());
        wishListItem.setDate(updatedItem.getDate());
        wishListItem.setPublisher(updatedItem.getPublisher());
        wishListItem.setCatalogNumber(updatedItem.getCatalogNumber());
        wishListItem.setCost(updatedItem.getCost());
        wishListItem.setWatchingLocation(WatchingLocation.STORE, updatedItem.isWatching(WatchingLocation.STORE));
        wishListItem.setWatchingLocation(WatchingLocation.AMAZON, updatedItem.isWatching(WatchingLocation.AMAZON));
        wishListItem.setWatchingLocation(WatchingLocation.EBAY, updatedItem.isWatching(WatchingLocation.EBAY));
    }

    @Override
    public void addAll(WishListItem... object) {
        // Each item is inserted and, as in add, the returned id is written back to the item.
        super.addAll(object);
        // Update database.
        for (WishListItem wishListItem : object)
            wishListItem.setId(dataSource.insertWishListItem(wishListItem));

        // Update empty list text view.
        txtViewEmptyList.setVisibility(View.GONE);
    }

    @Override
    public void clear() {
        // Only the adapter's list is emptied; no database row is deleted here.
        super.clear();

        // Update empty list text view.
        txtViewEmptyList.setVisibility(View.VISIBLE);
    }

    @Override
    public int getCount() {
        return wishListItemList.size();
    }

    @Override
    public WishListItem getItem(int position) {
        return wishListItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0.
        return 0;
    }
}
