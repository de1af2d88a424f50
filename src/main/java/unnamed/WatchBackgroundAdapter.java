/*
 * Lists the predefined watch backgrounds and highlights the stored one. The count comes from
 * clock_num, and each row loads the "watch_bg_<n>" drawable through Universal Image Loader with
 * memory and disk caching off. Rows use the clock_predefined_item1 layout, and each row's selector
 * is tinted with a fixed colour. bindItem shows the selector only where the position equals
 * selectedIndex, so a stored index past the list leaves every row unmarked. setSelectedIndex moves
 * the highlight by redrawing the old and new rows.
 */
package unnamed;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.telvotor.ClockLiveWallpaper.R;

/**
 * Lists the watch backgrounds. The selection comes from the 1-based "BG" string in "previewBG",
 * default "2".
 */
public class WatchBackgroundAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    public Context context;
    public ImageLoaderConfiguration imageLoaderConfig;
    public DisplayImageOptions displayOptions;
    public ImageLoader imageLoader;

    /**
     * Set from clock_num before initSelection, which sizes checkedItems with it.
     */
    public int itemCount = 0;

    public int initialIndex = 0;

    public int selectedIndex = 0;

    public WatchBackgroundAdapter(Context context){
        this.context =context;
        itemCount = Integer.parseInt(context.getString(R.string.clock_num));
        // BG holds a 1-based string, so "3" selects index 2 and the default "2" index 1.
        // Non-numeric text throws. BG "11", the user's own picture, marks no item.
        selectedIndex = Integer.parseInt(context.getSharedPreferences("previewBG", 0).getString("BG", "2")) -1;
        initSelection();
        // Config, options and loader are all set after initSelection, and only bindItem uses them.
        imageLoaderConfig = new ImageLoaderConfiguration.Builder(context).build();

        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheInMemory(false);
        builder.cacheOnDisk(false);
        builder.considerExifParams(true);

        displayOptions = builder.build();
        ImageLoader.getInstance().init(imageLoaderConfig);
        imageLoader = ImageLoader.getInstance();
    }
    @Override
    public int getItemCount() {
        return itemCount;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Writes an error-level log line on each bind.
        Log.e("TAG","NO NAT");
        bindItem(position, holder);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return  new WatchBackgroundAdapter.BackgroundViewHolder (
                LayoutInflater.from(parent.getContext()).inflate(R.layout.clock_predefined_item1, parent, false));
    }


    @Override
    public int getItemViewType(int position) {
        // Constant view type for every row, which keeps the BackgroundViewHolder cast in bindItem
        // valid.
        return 4321;
    }


    public class BackgroundViewHolder extends RecyclerView.ViewHolder  {

        public ImageView selectorView;

        public ImageView image;

        public BackgroundViewHolder(View v) {
            super(v);
            image = v.findViewById(R.id.imgListItemPredefined);

            selectorView = v.findViewById(R.id.imgListItemPredefinedSelector);

            // Sets the selector's background to a fixed ARGB colour.
            selectorView.setBackgroundColor(0x9DF41130);
        }

    }

    public final void initSelection() {
        checkedItems = new boolean[itemCount];
        for (int i = 0; i < checkedItems.length; i++) {
            checkedItems[i] = false;
        }
        initialIndex = Integer.parseInt(context.getSharedPreferences("previewBG", 0).getString("BG", "2")) -1;
        // Only indexes below the count are marked, so a stored value above the count is skipped
        // rather than throwing. "0" still yields -1, which passes this check and throws
        // ArrayIndexOutOfBoundsException.
        if (initialIndex < itemCount) {
            checkedItems[initialIndex] = true;
        }
        // Redraws every bound row.
        notifyDataSetChanged();
    }

    public boolean[] checkedItems ;

    public final void bindItem(int position,RecyclerView.ViewHolder holder) {
        BackgroundViewHolder itemHolder = (BackgroundViewHolder) holder;

        if (position == selectedIndex) {
            // item is selected
            itemHolder.selectorView.setVisibility(View.VISIBLE);
        } else {
            // item is not selected
            itemHolder.selectorView.setVisibility(View.GONE);
        }
        // 1-based names, so position 0 loads "watch_bg_1".
        String imageName = "watch_bg_"+(position+1);

        String uri = "drawable://" + context.getResources().getIdentifier(imageName, "drawable", context.getPackageName());

        imageLoader.displayImage(uri, itemHolder.image, displayOptions);
    }

    public void setSelectedIndex(int selectedIndex) {
        // The old index goes to notifyItemChanged before the field changes and the new one after.
        // No bounds check is made.
        notifyItemChanged(this.selectedIndex);
        this.selectedIndex = selectedIndex;
        notifyItemChanged(this.selectedIndex);
    }
}
