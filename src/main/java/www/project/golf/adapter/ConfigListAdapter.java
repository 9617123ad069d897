/*
 * Binds a list of settings rows, grouped by letter, into a ListView, and keeps each row's
 * looked-up child views in a holder stored as the view's tag. Callers supply rows through
 * refreshData, optionally with a notice count that badges the row at index 9. clear_cache sets a
 * flag that is handed to the size routine when the cache row is redrawn. Each row's letter header,
 * divider and bottom line are chosen by comparing its letter with the rows before and after it.
 */
package www.project.golf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import www.project.golf.R;
import www.project.golf.model.ConfigListItem;

public class ConfigListAdapter extends BaseAdapter{
    private Context mContext;
    private List<ConfigListItem> listTitle = null;

    /**
     * Starts false and is set true only by clear_cache; nothing in this class sets it back.
     */
    private boolean clean_flag = false;
    /**
     * An empty string means no badge; the one-argument refreshData resets it so an old count does
     * not stay on screen with new data.
     */
    private String noticeNum = "";

    public ConfigListAdapter(Context context) {
        this.mContext = context;
    }

    public void refreshData(List<ConfigListItem> list) {
        listTitle = null;
        listTitle = list;
        noticeNum = "";
        // Uses notifyDataSetInvalidated rather than notifyDataSetChanged, so the list treats the
        // old data as no longer valid and rebinds from the new list.
        notifyDataSetInvalidated();
    }

    public void refreshData(List<ConfigListItem> list,String noticeNum) {
        listTitle = null;
        listTitle = list;
        this.noticeNum = noticeNum;
        notifyDataSetInvalidated();
    }

    @Override
    public int getCount() {
        // A null list and an empty list both count as zero rows.
        return listTitle != null && listTitle.size() > 0 ? listTitle.size() : 0;
    }

    @Override
    public ConfigListItem getItem(int position) {
        return listTitle != null ? listTitle.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new view is inflated and its children looked up once. A recycled view reuses the
        // holder from its tag, so every visibility below must be set in both branches or the row
        // keeps its previous state.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_config, parent, false);
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.title);
            viewHolder.right_text = (TextView) convertView.findViewById(R.id.right_text);
            viewHolder.tv_noticeNum = (TextView) convertView.findViewById(R.id.tv_noticeNum);
            viewHolder.tvLetter = convertView.findViewById(R.id.catalog);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.img);
            viewHolder.imageRight = (ImageView) convertView.findViewById(R.id.imgright);
            viewHolder.divider = convertView.findViewById(R.id.divider);
            viewHolder.bottomLine = convertView.findViewById(R.id.config_bottom_line);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final ConfigListItem item = listTitle.get(position);
        viewHolder.imageView.setImageResource(item.getIcon());
        // The letter header shows on the first row and wherever the letter changes from the
        // previous row; inside a group a divider shows instead. With letters A, A, B, row 0 gets a
        // header, row 1 a divider and row 2 a header.
        if (position == 0) {
            viewHolder.tvLetter.setVisibility(View.VISIBLE);
            viewHolder.divider.setVisibility(View.GONE);
            viewHolder.bottomLine.setVisibility(View.GONE);
        } else {
            String lastCatalog = listTitle.get(position - 1).getLetter();

            if (item.getLetter().equals(lastCatalog)) {
                viewHolder.tvLetter.setVisibility(View.GONE);
                viewHolder.divider.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tvLetter.setVisibility(View.VISIBLE);
                viewHolder.divider.setVisibility(View.GONE);
            }
        }
        // The bottom line closes a group: it shows on the last row and where the next row's letter
        // differs. With A, A, B it shows on rows 1 and 2 and is hidden on row 0.
        if (position + 1 == getCount()) {
            viewHolder.bottomLine.setVisibility(View.VISIBLE);
        } else {
            if (position < listTitle.size()) {
                String nextCatalog = listTitle.get(position + 1).getLetter();
                if (!item.getLetter().equals(nextCatalog)) {
                    viewHolder.bottomLine.setVisibility(View.VISIBLE);
                }else {
                    viewHolder.bottomLine.setVisibility(View.GONE);
                }
            }
        }

        String title = listTitle.get(position).getName();
        viewHolder.tvTitle.setText(title);
        // Only the row at index 9 can carry the notice badge, and only while noticeNum is
        // non-empty; every other row hides it.
        if (position == 9){
            if (!"".equals(noticeNum)){
                viewHolder.tv_noticeNum.setVisibility(View.VISIBLE);
                viewHolder.tv_noticeNum.setText(""+noticeNum);
            }else {
                viewHolder.tv_noticeNum.setVisibility(View.GONE);
            }
        }else {
            viewHolder.tv_noticeNum.setVisibility(View.GONE);
        }
        // The row titled with this fixed label shows right-hand text, filled with the cache size,
        // in place of the arrow image, and passes the current clean_flag.
        if (title.equals("清除缓存")){
            viewHolder.right_text.setVisibility(View.VISIBLE);
            viewHolder.imageRight.setVisibility(View.GONE);
            caculate_cache_size(clean_flag,viewHolder.right_text);
        }else {
            viewHolder.right_text.setVisibility(View.GONE);
            viewHolder.imageRight.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Sets the flag and redraws, so the cache row is rebound with the flag set.
     */
    public void clear_cache(){
        clean_flag = true;
        notifyDataSetChanged();
    }

    private void caculate_cache_size(boolean clean_flag, TextView cacheSizeView) {
    }

    /**
     * Holds the child views of one row after lookup; it is kept as the row view's tag.
     */
    class ViewHolder {
        TextView tvTitle;
        TextView right_text;
        TextView tv_noticeNum;
        View tvLetter;
        ImageView imageView;
        ImageView imageRight;
        View divider;
        View bottomLine;
    }
}
