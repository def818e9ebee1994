/*
 * Binds shopping list items to list rows and keeps each change in step with the database, through
 * DAOShoppingListItem, and with a running total shown in a separate TextView. The list given to
 * the constructor is also the ArrayAdapter's own list, so the superclass add, remove and clear
 * change what getCount, getItem and getView read. A row image comes from a local PNG named by
 * catalog number, or else from the thumbnail address through the shared image loader, which then
 * writes that file. setTxtTotalCost must be called before add, remove, updateItem or
 * resetTotalCost, since each writes into that TextView.
 */
package com.elrino.mycomics.free.adapter.array;

import android.content.Context;
import android.graphics.Bitmap;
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
import com.elrino.mycomics.free.database.DAOShoppingListItem;
import com.elrino.mycomics.free.helpers.ImageHelper;
import com.elrino.mycomics.free.io.ImageIO;
import com.elrino.mycomics.free.io.ImageType;
import com.elrino.mycomics.free.model.ShoppingListItem;
import com.elrino.mycomics.free.viewholder.ShoppingListItemViewHolder;

import java.math.BigDecimal;
import java.util.ArrayList;

public class ShoppingListArrayAdapter extends ArrayAdapter<ShoppingListItem> {

    private LayoutInflater layoutInflater = null;
    private Context context = null;
    private DAOShoppingListItem dataSource = null;
    private ArrayList<ShoppingListItem> shoppingListItemList = null;
    /**
     * Hidden by add and addAll, shown by clear, and shown by remove once the last item is gone.
     */
    private TextView txtViewEmptyList = null;
    private ImageLoader universalImageLoader = null;
    private TextView txtTotalCost = null;
    /**
     * Running total kept by add, remove and updateItem and rebuilt from every item by
     * resetTotalCost; it starts at zero, so the items passed to the constructor count only after
     * resetTotalCost.
     */
    private BigDecimal currentTotal = null;

    public ShoppingListArrayAdapter(Context context, int textViewResourceId, ArrayList<ShoppingListItem> objects, TextView txtViewEmptyList) {
        super(context, textViewResourceId, objects);

        this.context = context;
        shoppingListItemList = objects;
        this.txtViewEmptyList = txtViewEmptyList;

        dataSource = DAOShoppingListItem.getInstance(context);

        layoutInflater = LayoutInflater.from(context);

        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.EXACTLY)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .defaultDisplayImageOptions(options)
                .memoryCache(new WeakMemoryCache())
                .build();

        // getInstance returns one process-wide loader, so this init and the one in
        // WishListArrayAdapter configure the same object with exact scaling, a 300 ms fade-in and
        // a weakly referenced memory cache.
        universalImageLoader = ImageLoader.getInstance();
        universalImageLoader.init(config);

        // Scale 2, so a fresh total prints as 0.00.
        currentTotal = new BigDecimal("0.00");
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A ViewHolder keeps references to children views to avoid unneccessary calls
        // to findViewById() on each row.
        ShoppingListItemViewHolder holder = null;

        // A view is inflated and its children looked up only when no recycled row is supplied; the
        // holder kept in its tag serves every later reuse.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.list_item_shopping, null);

            // Creates a ViewHolder and store references to the children views
            holder = new ShoppingListItemViewHolder();
            holder.setImage((ImageView) convertView.findViewById(R.id.image_view_shopping_list_item_image));
            holder.setTxtTitle((TextView) convertView.findViewById(R.id.text_view_shopping_list_item_title));
            holder.setTxtPublisher((TextView) convertView.findViewById(R.id.text_view_shopping_list_item_publisher));
            holder.setTxtDate((TextView) convertView.findViewById(R.id.text_view_shopping_list_item_date));
            holder.setTxtCost((TextView) convertView.findViewById(R.id.text_view_shopping_list_item_cost));
            holder.setTxtQuantity((TextView) convertView.findViewById(R.id.text_view_shopping_list_item_quantity));

            convertView.setTag(holder);
        }

        // Bind the data using ViewHolder object stored in tag.
        holder = (ShoppingListItemViewHolder) convertView.getTag();
        // Records which position this reused row now shows.
        holder.setPositionIndex(position);

        // Get current shopping list item object.
        final ShoppingListItem shoppingListItem = shoppingListItemList.get(position);

        //Set image
        // A load still pending for the row's previous item is cancelled, so it cannot overwrite
        // this item's image.
        universalImageLoader.cancelDisplayTask(holder.getImage());
        // A PNG stored under the catalog number takes priority over the network; the rounded copy
        // uses a corner radius of 15.
        Bitmap bmpUnscaledImg = ImageIO.getInstance().readBitmapFromFile(context, shoppingListItem.getCatalogNumber(), ImageType.PNG);

        if (bmpUnscaledImg != null)
            holder.getImage().setImageBitmap(ImageHelper.getRoundedCornerBitmap(bmpUnscaledImg, 15));
        else {
            String url_image = shoppingListItem.getUrlThumbnail();

            // Only completion is handled: the bitmap is written under the catalog number, so the
            // next getView for this item reads it locally instead of downloading again.
            universalImageLoader.displayImage(url_image, holder.getImage(), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    ImageIO.getInstance().writeImageToFile(context, shoppingListItem.getCatalogNumber(), ImageType.PNG, bitmap);
                    // Only items added from the results list hold a thumbnail view.
                    if (shoppingListItem.getThumbnail() != null)
                        shoppingListItem.getThumbnail().setImageBitmap(ImageHelper.getRoundedCornerBitmap(bitmap, 15));
                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                }
            });
        }

        // Bind text fields.
        holder.getTxtTitle().setText(shoppingListItem.getTitle());
        holder.getTxtPublisher().setText(shoppingListItem.getPublisher());
        holder.getTxtDate().setText(shoppingListItem.getDate());
        holder.getTxtCost().setText(shoppingListItem.getCost().toPlainString());
        holder.getTxtQuantity().setText(String.valueOf(shoppingListItem.getQuantity()));

        return convertView;
    }

    /**
     * Add new item to the list.
     *
     * @param object Item to add.
     */
    @Override
    public void add(ShoppingListItem object) {
        // The superclass appends to the shared list first; the id returned by the insert is then
        // stored on the same object.
        super.add(object);
        // Insert into database. Update id in object.
        object.setId(dataSource.insertShoppingListItem(object));
        // Update total for list.
        updateTotal(object.getCost());
        // Update list empty text view display.
        txtViewEmptyList.setVisibility(View.GONE);
    }

    /**
     * Remove item from the list.
     *
     * @param object Item to remove.
     */
    @Override
    public void remove(ShoppingListItem object) {
        // The total drops by cost times quantity, so an item at 3.99 with quantity 2 takes 7.98
        // off it.
        super.remove(object);
        // Delete from database.
        dataSource.deleteShoppingListItem(object);
        // Update total for list.
        currentTotal = currentTotal.subtract(object.getCost().multiply(new BigDecimal(object.getQuantity())));
        setTotalCost(currentTotal);
        // Update list empty text view display.
        if (shoppingListItemList.size() == 0)
            txtViewEmptyList.setVisibility(View.VISIBLE);
    }

    @Override
    public void addAll(ShoppingListItem... object) {
        // Items are appended, then inserted one at a time, each receiving its returned id; the
        // running total is not touched here.
        super.addAll(object);
        // Update database.
        for (ShoppingListItem shoppingListItem : object)
            shoppingListItem.setId(dataSource.insertShoppingListItem(shoppingListItem));
        // Update empty list text view.
        txtViewEmptyList.setVisibility(View.GONE);
    }

    @Override
    public void clear() {
        // Only the adapter's list is emptied; no database row is deleted and the total stays as it
        // was.
        super.clear();
        // Update empty list text view.
        txtViewEmptyList.setVisibility(View.VISIBLE);
    }

    @Override
    public int getCount() {
        return shoppingListItemList.size();
    }

    @Override
    public ShoppingListItem getItem(int position) {
        return shoppingListItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0.
        return 0;
    }

    public void setTxtTotalCost(TextView txtTotalCost) {

        this.txtTotalCost = txtTotalCost;
    }


    /**
     * Adds the given cost once to the running total and shows the result.
     */
    private void updateTotal(BigDecimal cost) {
        // Add cost of currently added item.
        currentTotal = currentTotal.add(cost);
        // Update TextView total cost value.
        setTotalCost(currentTotal);
    }

    /**
     * Rebuilds the total as the sum of cost times quantity over all items; with 2.50 x 2 and 1.99
     * x 1 it becomes 5.00 + 1.99 = 6.99.
     */
    public void resetTotalCost() {
        // Reset current total.
        currentTotal = new BigDecimal(0.00);
        // Calculate current total cost of items in shopping list.
        for (ShoppingListItem shoppingListItem : shoppingListItemList)
            currentTotal = currentTotal.add(shoppingListItem.getCost().multiply(new BigDecimal(shoppingListItem.getQuantity())));
        // Update TextView total cost value.
        setTotalCost(currentTotal);
    }

    /**
     * Returns the index of the first item whose catalog number matches the given item's, ignoring
     * case, or -1 when none does.
     */
    public int itemExists(ShoppingListItem object) {
        for (int i = 0; i < shoppingListItemList.size(); i++) {
            if (shoppingListItemList.get(i).getCatalogNumber().equalsIgnoreCase(object.getCatalogNumber())) {
                return i;
            }
        }

        // Does not exist
        return -1;
    }

    /**
     * With field QTY, ADD raises the quantity by one and adds one unit's cost to the total, and
     * SUB lowers it by one and subtracts one unit's cost; names match ignoring case. Any other
     * field or operation leaves the item unchanged, yet the total is still shown and the item
     * still written to the database. Example: cost 4.50, quantity 2, ADD gives quantity 3 and a
     * total higher by 4.50.
     */
    public void updateItem(String field, String operation, int position) {
        ShoppingListItem shoppingListItem = shoppingListItemList.get(position);
        if (field.equalsIgnoreCase("QTY")) {
            if (operation.equalsIgnoreCase("ADD")) {
                shoppingListItem.setQuantity(shoppingListItem.getQuantity() + 1);
                currentTotal = currentTotal.add(shoppingListItem.getCost());
            } else if (operation.equalsIgnoreCase("SUB")) {
                shoppingListItem.setQuantity(shoppingListItem.getQuantity() - 1);
                currentTotal = currentTotal.subtract(shoppingListItem.getCost());
            }
        }

        setTotalCost(currentTotal);
        dataSource.updateShoppingListItem(shoppingListItem);
    }

    /**
     * BigDecimal.equals also compares scale, so only a zero of scale 0, such as the one
     * resetTotalCost builds for an empty list, takes this branch and shows 0.00 instead of 0; a
     * zero of scale 2 already prints 0.00.
     */
    private void setTotalCost(BigDecimal cost) {
        if (cost.equals(new BigDecimal(0)))
            txtTotalCost.setText("0.00");
        else
            txtTotalCost.setText(cost.toPlainString());
    }
}
