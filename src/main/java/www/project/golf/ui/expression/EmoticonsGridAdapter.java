/*
 * Feeds one grid page of the emoticon picker: the page's asset names followed by a single delete
 * cell. getCount adds that cell, getItemViewType splits the two kinds so the list only hands back
 * a recycled view of the same kind, and getView binds each cell's tap to the listener, as
 * keyClickedIndex with the asset name or as backClick. Each bind decodes the emoticon image from
 * the assets through ExpressionUtil.
 */
package www.project.golf.ui.expression;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

import www.project.golf.R;

/**
 * One page of the emoticon picker: the page's emoticons, then a delete key in the last cell.
 */
public class EmoticonsGridAdapter extends BaseAdapter {

    /**
     * Receives the picker's key presses.
     */
    public interface KeyClickListener {
        /**
         * An emoticon was tapped.
         *
         * @param fileName its asset name, e.g. "f007.png"
         */
        void keyClickedIndex(String fileName);

        /**
         * The delete key was tapped.
         */
        void backClick();
    }

    /**
     * View types reported by getItemViewType, two in all as getViewTypeCount says.
     */
    private static final int TYPE_EMOTICON = 0;
    private static final int TYPE_DELETE = 1;

    private Context mContext;
    private List<String> paths;
    private KeyClickListener mListener;

    public EmoticonsGridAdapter(Context context, List<String> paths, KeyClickListener listener) {
        this.mContext = context;
        this.paths = paths;
        this.mListener = listener;
    }

    @Override
    public int getCount() {
        // The extra cell is the delete key, so even an empty page shows one cell.
        return paths.size() + 1;
    }

    /**
     * The asset name at the position, null for the delete key.
     */
    @Override
    public String getItem(int position) {
        // The delete key sits at position paths.size(), the only position past the names.
        return position < paths.size() ? paths.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // With 20 names, positions 0 to 19 are emoticons and position 20 is the delete key.
        return position < paths.size() ? TYPE_EMOTICON : TYPE_DELETE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == TYPE_DELETE) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.emoticons_delete_key, parent, false);
            }
            // Set on every bind as well, whether the view is new or recycled.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.backClick();
                }
            });
            return convertView;
        }
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.emoticons_item, parent, false);
        }
        // Final so the click listener below captures this cell's own name.
        final String fileName = paths.get(position);
        ((ImageView) convertView).setImageBitmap(ExpressionUtil.getImage(mContext, fileName));
        // Set again on each bind because a recycled view still carries the listener of the
        // position it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.keyClickedIndex(fileName);
            }
        });
        return convertView;
    }
}
