/*
 * Shows a list of emojis as grid cells, one ImageView each. A cell is inflated from the grid item
 * layout, or reused when the grid hands an old cell back. The cell is then passed to the caller's
 * image loader with that emoji's url, display options and listener.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.welnetra.apps.flirtyemojis.R;

import java.util.ArrayList;

import dto.Emoji;

/**
 * Grid cells of a category: one ImageView a cell, filled by the image loader from the emoji's url.
 */
public class ContactImageAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * This is the caller's list itself, not a copy, so its size and order decide how many cells
     * there are and which emoji each position shows.
     */
    private ArrayList<Emoji> arrayList;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private ImageLoadingListener listener;

    public ContactImageAdapter(Context mContext, ArrayList<Emoji> arrayList,
                               ImageLoader imageLoader, DisplayImageOptions options,
                               ImageLoadingListener listener) {
        this.mContext = mContext;
        this.arrayList = arrayList;
        this.imageLoader = imageLoader;
        this.options = options;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast requires the grid item layout's root to be an ImageView. A recycled cell is
        // kept as it is and only gets a new image request below.
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            // Passing false for attachToRoot lets the grid add the view itself while the parent's
            // layout params still apply.
            imageView = (ImageView) LayoutInflater.from(mContext).inflate(
                    R.layout.grid_item, parent, false);
        }
        imageLoader.displayImage(arrayList.get(position).getUrl(), imageView,
                options, listener);
        return imageView;
    }
}
