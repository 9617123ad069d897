/*
 * Shows a user's profile fields grouped by letter, with the first row's content drawn as a
 * circular avatar and the other rows as text. Glide loads of the avatar skip the memory and disk
 * caches and carry a signature taken from the stored image_version count. updateItem raises that
 * count when a new avatar arrives. updateItem also edits rows 1 and 5 in place on the on-screen
 * child views rather than reloading the list. Headers, dividers and bottom lines follow the
 * neighbour-letter rule used in the settings list.
 */
package www.project.golf.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.StringSignature;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import www.project.golf.R;
import www.project.golf.model.PersonalContent;
import www.project.golf.util.LogUtil;
import www.project.golf.util.SharedPreferencesHelper;

public class PersonalListAdapter extends BaseAdapter {
    private Context mContext;
    private List<PersonalContent> listTitle = null;
    private boolean hasUpdate = false;
    private CircleImageView headImageView = null;
    /**
     * Holds the on-screen row 0 view found by the latest updateItem call for position 0.
     */
    private View itemView = null;
    private ProgressDialog mProgressDialog;

    public PersonalListAdapter(Context context) {
        this.mContext = context;
    }

    public void refreshData(List<PersonalContent> list) {
        if (listTitle != null) {
            LogUtil.d("listitle is not null!");
        }
        listTitle = null;
        listTitle = list;
        // Unlike the settings adapter, this calls notifyDataSetChanged, so the list keeps its
        // state and rebinds the rows.
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return listTitle != null && listTitle.size() > 0 ? listTitle.size() : 0;
    }

    @Override
    public PersonalContent getItem(int position) {
        return listTitle != null ? listTitle.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Child views are looked up again on every bind, whether the view is new or recycled, and
        // the holder is stored as the tag each time.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated without a parent, so the root layout params from the XML are not applied by
            // this call.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_personal, null);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tvName = (TextView) convertView.findViewById(R.id.name);
        viewHolder.tvContent = (TextView) convertView.findViewById(R.id.content);
        viewHolder.tvLetter = convertView.findViewById(R.id.catalog);
        CircleImageView headImageView = (CircleImageView) convertView.findViewById(R.id.head_view);
        viewHolder.imageRight = (ImageView) convertView.findViewById(R.id.imgright);
        viewHolder.divider = convertView.findViewById(R.id.divider);
        viewHolder.bottomLine = convertView.findViewById(R.id.config_bottom_line);
        convertView.setTag(viewHolder);
        LogUtil.d("" + position);
        final PersonalContent item = listTitle.get(position);
        // The header shows on the first row and on a letter change; inside a group a divider shows
        // instead.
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
        // The bottom line shows on the last row and before a letter change.
        if (position + 1 == getCount()) {
            viewHolder.bottomLine.setVisibility(View.VISIBLE);
        } else {
            if (position < listTitle.size()) {
                String nextCatalog = listTitle.get(position + 1).getLetter();
                if (!item.getLetter().equals(nextCatalog)) {
                    viewHolder.bottomLine.setVisibility(View.VISIBLE);
                }
            }
        }
        String name = listTitle.get(position).getName();
        viewHolder.tvName.setText(name);

        String content = listTitle.get(position).getContent();
        // Row 0 shows the avatar in place of the text. The load runs only while the avatar is
        // still hidden, so rebinding a row whose avatar is already visible keeps the current
        // image.
        if (position == 0) {
            LogUtil.d("" + content + position);
            if (headImageView.getVisibility() == View.GONE) {
                headImageView.setVisibility(View.VISIBLE);
                viewHolder.tvContent.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(content)) {
                    // When the stored version is above zero the signature is that number,
                    // otherwise the fixed Version1. A changed signature makes Glide treat the same
                    // URL as a new image.
                    if (SharedPreferencesHelper.getInstance(mContext).getIntValue("image_version") > 0) {
                        Glide.with(mContext)
                                .load(content)
                                .signature(new StringSignature("" + SharedPreferencesHelper.getInstance(mContext).getIntValue("image_version")))
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .into(headImageView);
                    } else {
                        Glide.with(mContext)
                                .load(content)
                                .signature(new StringSignature("Version1"))
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .into(headImageView);
                    }

                }
            }
        } else {
            // Other rows hide the avatar and show content as text, which also clears row 0's
            // layout from a recycled view.
            headImageView.setVisibility(View.GONE);
            viewHolder.tvContent.setVisibility(View.VISIBLE);
            viewHolder.tvContent.setText(content);
        }
        return convertView;
    }

    private void showProgress() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setMessage("正在上传...");
            mProgressDialog.show();
        }
    }

    private void disMiss() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Applies an edit result, read from the intent extra "values", to a single row. The row must
     * be on screen, because its child index is position minus the first visible position.
     */
    public void updateItem(final Bitmap bitmap, ListView listView, final int position, final Intent intent) {
        hasUpdate = true;
        final int firstVisiblePosition = listView.getFirstVisiblePosition();
        LogUtil.d(firstVisiblePosition + intent.getStringExtra("values"));
        if (position == 0) {
            itemView = listView.getChildAt(position - firstVisiblePosition);
            final SharedPreferencesHelper sharedPreferencesHelper = SharedPreferencesHelper.getInstance(mContext);
            // The stored version goes up before the load. For example, 2 becomes 3; the full image
            // then uses signature "4" and the thumbnail "3", and both differ from the key used
            // before.
            int value = sharedPreferencesHelper.getIntValue("image_version");
            sharedPreferencesHelper.setValue("image_version", value + 1);
            Glide.with(mContext)
                    .load(intent.getStringExtra("values"))
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .signature(new StringSignature("" + (SharedPreferencesHelper.getInstance(mContext).getIntValue("image_version") + 1)))
                    .thumbnail(Glide.with(mContext)
                            .load(intent.getStringExtra("values"))
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .signature(new StringSignature("" + SharedPreferencesHelper.getInstance(mContext).getIntValue("image_version"))))
                    .into((CircleImageView) itemView.findViewById(R.id.head_view));
            // Rebinds row 0 through the adapter so grouping and visibility are applied again to
            // the same view.
            listView.getAdapter().getView(position, itemView, listView);
        } else if (position == 1) {
            // Rows 1 and 5 take the new value as text directly on the visible view without
            // changing listTitle, so a later refresh or rebind shows the list's own data again.
            View view = listView.getChildAt(position - firstVisiblePosition);
            TextView textView = (TextView) view.findViewById(R.id.content);
            textView.setText(intent.getStringExtra("values"));
        } else if (position == 5) {
            View view = listView.getChildAt(position - firstVisiblePosition);
            TextView textView = (TextView) view.findViewById(R.id.content);
            textView.setText(intent.getStringExtra("values"));
        }
    }

    /**
     * Child views of one row; the avatar view is not held here and is looked up on each bind.
     */
    static final class ViewHolder {
        TextView tvName;
        TextView tvContent;
        View tvLetter;
        ImageView imageRight;
        View divider;
        View bottomLine;
    }
}
