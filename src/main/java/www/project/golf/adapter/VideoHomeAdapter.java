/*
 * Backs a video home list whose first row is a VideoHomeHTMLView, and reports one row once
 * refreshData has supplied a VideoBanner and none before that. For positions past 0, init fills a
 * row from page_data's items offset by one. Such a row shows a thumbnail at 16:9 of the screen
 * width less 16dp, the video name and its tags. Play buttons carry their position as the view tag
 * for onClick.
 */
package www.project.golf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import www.project.golf.R;
import www.project.golf.View.VideoHomeHTMLView;
import www.project.golf.model.VideoBanner;
import www.project.golf.util.DeviceUtils;
import www.project.golf.util.SystemTools;

public class VideoHomeAdapter extends BaseAdapter implements View.OnClickListener {
    private VideoBanner page_data;
    private boolean isFirst = true;
    private VideoHomeHTMLView videoHomeHTMLView;
    private int screenWidth;

    public VideoHomeAdapter(Context context)
    {
        screenWidth = DeviceUtils.getScreenWidth(context);
    }

    public void refreshData(VideoBanner data, boolean isFirst) {
        this.page_data = data;
        this.isFirst = isFirst;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Null data gives an empty list; otherwise only the header row is reported.
        return page_data == null ? 0 : 1;
    }

    @Override
    public Object getItem(int position) {
        // Position 0 yields null; items are indexed at position minus one.
        return position > 0 ? page_data.getData().get(position - 1) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new header view is made on each call and convertView is ignored; unlike MediaAdapter,
        // no page data is passed to the header.
        if (position == 0) {
            videoHomeHTMLView = new VideoHomeHTMLView(parent.getContext());
            return videoHomeHTMLView;
        }
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_inter_vod, parent, false);
        init(row, position);
        return row;
    }

    private void init(View convertView, int position) {
        View reward = convertView.findViewById(R.id.reward);
        reward.setVisibility(View.GONE);
        View catalog = convertView.findViewById(R.id.catalog);
        // The catalog is hidden on position 1, the first content row.
        catalog.setVisibility(position == 1 ? View.GONE : View.VISIBLE);
        ImageView play = (ImageView) convertView.findViewById(R.id.play);
        play.setOnClickListener(this);
        play.setTag(position);
        ImageView imageView = (ImageView) convertView.findViewById(R.id.image);
        // For example, a 720px screen at 2x density gives an image 688 wide and 387 high, from 688
        // times 9 divided by 16.
        imageView.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth- SystemTools.dip2px(convertView.getContext(),16),
                (screenWidth- SystemTools.dip2px(convertView.getContext(),16))*9/16));
        Glide.with(convertView.getContext())
                .load(page_data.getData().get(position - 1).getThumb())
                .into(imageView);
        TextView title = (TextView) convertView.findViewById(R.id.title);
        title.setText(page_data.getData().get(position - 1).getVideoName());
        TextView content = (TextView) convertView.findViewById(R.id.content);
        content.setText(page_data.getData().get(position - 1).getTags());
    }

    @Override
    public void onClick(View v) {
        Integer tag = (Integer) v.getTag();
    }
}
