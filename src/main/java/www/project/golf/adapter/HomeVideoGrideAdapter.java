/*
 * Fills a grid with video tiles from the list given to the constructor, each showing the video
 * name and a thumbnail loaded through Glide. Tapping a tile opens LiveDetailActivity, passing that
 * video's fields as intent extras together with a relation URL built from its id. Views are
 * recycled through a holder kept in the view tag.
 */
package www.project.golf.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import www.project.golf.R;
import www.project.golf.model.VideoBannerItem;
import www.project.golf.ui.LiveDetailActivity;

public class HomeVideoGrideAdapter extends BaseAdapter {
    private Context mContext;
    private List<VideoBannerItem> view_data;
    private VideoBannerItem videoItem;

    public HomeVideoGrideAdapter(Context context, List<VideoBannerItem> view_data) {
        this.view_data = view_data;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        // The constructor stores the list as given, so it must be non-null before the grid asks
        // for a count.
        return view_data.size();
    }

    @Override
    public Object getItem(int i) {
        // getItem and getItemId return fixed placeholders, so callers must read items from the
        // list itself.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.home_video_item, viewGroup, false);
            viewHolder.ll_video = (LinearLayout) convertView.findViewById(R.id.ll_video);
            viewHolder.iv_thumb = (ImageView) convertView.findViewById(R.id.iv_thumb);
            viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The field is overwritten on every bind and reflects only the tile drawn last; the click
        // handler below reads view_data by position instead.
        videoItem = view_data.get(position);
        viewHolder.tv_title.setText(videoItem.getVideoName());
        // A null thumb skips the load and leaves the image view as it was.
        if (videoItem.getThumb() != null) {
            Glide.with(mContext)
                    .load(videoItem.getThumb())
                    .into(viewHolder.iv_thumb);
        }
        // Each bind sets a new listener that captures the final position, so a recycled tile opens
        // the video it now shows.
        viewHolder.ll_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // relatedVideoUrl is formed by appending this video's id to a fixed endpoint as
                // the videoId query parameter.
                mContext.startActivity(new Intent(mContext, LiveDetailActivity.class)
                        .putExtra("videoName",view_data.get(position).getVideoName())
                        .putExtra("url",view_data.get(position).getVideoUrl())
                        .putExtra("videoId",view_data.get(position).getId())
                        .putExtra("summary",view_data.get(position).getSummary())
                        .putExtra("content",view_data.get(position).getContent())
                        .putExtra("adPos",view_data.get(position).getAdPos())
                        .putExtra("adUrl",view_data.get(position).getAdUrl())
                        .putExtra("price",view_data.get(position).getPrice())
                        .putExtra("relatedVideoUrl","https://mo.videohost.example:8443/golfBack/video/video!relation.action?videoId="+view_data.get(position).getId())
                );
            }
        });

        return convertView;
    }

    private class ViewHolder {
        public LinearLayout ll_video;
        public ImageView iv_thumb;
        public TextView tv_title;
    }
}
