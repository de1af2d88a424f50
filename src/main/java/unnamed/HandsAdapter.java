/*
 * Lists the predefined clock-hand designs and marks the one in use. The row count comes once from
 * the clock_num string resource. The chosen design is a 1-based string under "clock_hands" in
 * "previewHands", turned into the 0-based selectedIndex. bindItem shows the selector only on the
 * row equal to selectedIndex, and loads the "hands_<n>_custom" drawable through Universal Image
 * Loader with caching off. initSelection also builds checkedItems from the same preference, but
 * bindItem reads selectedIndex, not that array.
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

public class HandsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    public Context context;
    public ImageLoaderConfiguration imageLoaderConfig;
    public DisplayImageOptions displayOptions;
    public ImageLoader imageLoader;

    /**
     * Set once in the constructor. initSelection sizes checkedItems from it, so it must be
     * assigned first.
     */
    public int itemCount = 0;

    /**
     * 0-based index of the stored preference, written by initSelection.
     */
    public int initialIndex = 0;

    public int selectedIndex = 0;

    public HandsAdapter(Context context){
        this.context =context;
        itemCount = Integer.parseInt(context.getString(R.string.clock_num));
        String str =context.getSharedPreferences("previewHands", 0)
                .getString("clock_hands", "1");
        // "1" gives 0 and "4" gives 3. Text that is not a number throws NumberFormatException.
        selectedIndex =  Integer.parseInt(str) -1;
        initSelection();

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
        // Logs at error level on every bind.
        Log.e("TAG","NO NAT");
        bindItem(position, holder);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return  new HandViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.clock_predefined_item, parent, false));
    }


    @Override
    public int getItemViewType(int position) {
        // Every position returns the same view type, so each holder reaching bindItem is a
        // HandViewHolder and the cast holds.
        return 4321;
    }


    public class HandViewHolder extends RecyclerView.ViewHolder  {

        public ImageView selectorView;

        public ImageView image;

        public HandViewHolder(View v) {
            super(v);

            image = v.findViewById(R.id.imgListItemPredefined);

            selectorView = v.findViewById(R.id.imgListItemPredefinedSelector);
        }

    }

    public void initSelection() {
        checkedItems = new boolean[itemCount];
        for (int i = 0; i < checkedItems.length; i++) {
            checkedItems[i] = false;
        }
        initialIndex = Integer.parseInt(context.getSharedPreferences("previewHands", 0).getString("clock_hands", "1")) -1;
        // A stored value of "0" gives index -1, and a value above clock_num gives an index past
        // the end. Either one throws ArrayIndexOutOfBoundsException.
        checkedItems[initialIndex] = true;
        // Asks every bound row to redraw.
        notifyDataSetChanged();
    }

    public boolean[] checkedItems ;

    public final void bindItem(int position,RecyclerView.ViewHolder holder) {
        HandViewHolder itemHolder = (HandViewHolder) holder;

        if (position == selectedIndex) {
            // item is selected
            itemHolder.selectorView.setVisibility(View.VISIBLE);
        } else {
            // item is not selected
            itemHolder.selectorView.setVisibility(View.GONE);
        }

        // Names are 1-based, so position 0 loads "hands_1_custom".
        String imageName = "hands_"+(position+1)+"_custom";
        String uri = "drawable://" + context.getResources().getIdentifier(imageName, "drawable", context.getPackageName());

        imageLoader.displayImage(uri, itemHolder.image, displayOptions);
    }

    public void setSelectedIndex(int selectedIndex) {
        // The old index reaches notifyItemChanged before the field changes and the new one after.
        // The caller must keep the index in range.
        notifyItemChanged(this.selectedIndex);
        this.selectedIndex = selectedIndex;
        notifyItemChanged(this.selectedIndex);
    }
}
