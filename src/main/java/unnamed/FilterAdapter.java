package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.telvotor.ClockLiveWallpaper.R;

public class FilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    public Context context;
    public ItemClickListener listener;
    public ImageLoaderConfiguration imageLoaderConfig;
    public DisplayImageOptions displayOptions;
    public ImageLoader imageLoader;

    /**
     * 0-based index of the highlighted row, compared against each bound position. The default 0
     * highlights the first filter when nothing is stored.
     */
    public int selectedPosition = 0;

    public FilterAdapter(Context context,ItemClickListener listener){

        this.context  = context;
        this.listener  = listener;

        imageLoaderConfig = new ImageLoaderConfiguration.Builder(context).build();

        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        // Memory and disk caching are both off, so every bind decodes the drawable again.
        builder.cacheInMemory(false);
        builder.cacheOnDisk(false);
        builder.considerExifParams(true);

        displayOptions = builder.build();
        // The shared ImageLoader singleton is initialised with this config before getInstance is
        // kept for later binds.
        ImageLoader.getInstance().init(imageLoaderConfig);
        imageLoader = ImageLoader.getInstance();

        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences pref = context.getSharedPreferences("MY_PREF", 0);
        selectedPosition = pref.getInt("filterPosition",0);

    }

    @Override
    public int getItemCount() {
        // The count is parsed on every call. Text in filter_num that is not a number throws
        // NumberFormatException.
        return Integer.parseInt(context.getString(R.string.filter_num));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final FilterViewHolder viewHolder = (FilterViewHolder) holder;

        // Names are 0-based, so position 3 loads "filter_3".
        String imageName = "filter_"+position;
        String uri = "drawable://" + context.getResources().getIdentifier(imageName, "drawable", context.getPackageName());

        imageLoader.displayImage(uri,((FilterViewHolder) holder).image, displayOptions);

        if (position == selectedPosition) {
            viewHolder.selectorView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.selectorView.setVisibility(View.GONE);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        return  new FilterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.clock_filter_item, parent, false));
    }


    public class FilterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView image;
        public ImageView selectorView;

        public FilterViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.imgFilter);
            // Only the thumbnail image listens for taps, not the whole row view.
            image.setOnClickListener(this);
            selectorView = itemView.findViewById(R.id.imgFilterSel);
        }

        @Override
        public void onClick(View v) {
            // The old index is passed to notifyItemChanged before selectedPosition is replaced,
            // and the new index after, so both rows are redrawn.
            FilterAdapter.this.notifyItemChanged(selectedPosition);
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while a layout is pending.
            selectedPosition = getAdapterPosition();
            FilterAdapter.this.notifyItemChanged(selectedPosition);
            selectedPosition = getAdapterPosition();
            // The listener gets the tapped view, the new index and the constant 1.
            listener.onFilterSelected(v,selectedPosition,1);
        }
    }

}
