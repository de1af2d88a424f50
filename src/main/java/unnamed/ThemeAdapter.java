/*
 * Feeds an AdapterView with one ImageView per TemplateItem, showing that item's image resource.
 * Row views handed back as convertView are reused, and a layout is inflated only when none is
 * supplied.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.telvotor.ClockLiveWallpaper.R;

import java.util.ArrayList;

public class ThemeAdapter extends BaseAdapter {
    public Context context;
    public LayoutInflater inflater;
    public ArrayList<TemplateItem> items;

    public ThemeAdapter(Context context, ArrayList<TemplateItem> data) {
        this.context = context;
        // Keeps the caller's list itself, so later changes to that list change what getCount and
        // getView see.
        this.items = data;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated without a parent, so the layout's root gets no LayoutParams from the parent
            // view.
            convertView = inflater.inflate(R.layout.clock_theme_item, null);
        }

        ImageView imageView = convertView.findViewById(R.id.img_theme);

        imageView.setImageResource(items.get(position).getImageResId());

        return convertView;
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position.
        return position;
    }
}
