/*
 * Builds a drop-down popup that shows up to four video category names and opens VideoCatActivity
 * for the one tapped. The constructor inflates the layout, binds four TextViews through
 * ButterKnife, then fills and wires one TextView for each list position. showPopupWindow toggles
 * the popup under an anchor view. Each click first dismisses the popup, then starts the activity
 * with the category name as "title". It also passes either the category's sub-category data or a
 * list URL built from its id.
 */
package www.project.golf.ui.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import java.util.List;

import www.project.golf.R;
import www.project.golf.model.VideoCat;
import www.project.golf.ui.VideoCatActivity;
import www.project.golf.util.LogUtil;

public class VideoHomePopWindow extends PopupWindow {
	private View conentView;
	private Context mContext;
	@InjectView(R.id.tv_videoCat1)
	TextView tv_videoCat1;
	@InjectView(R.id.tv_videoCat2)
	TextView tv_videoCat2;
	@InjectView(R.id.tv_videoCat3)
	TextView tv_videoCat3;
	@InjectView(R.id.tv_videoCat4)
	TextView tv_videoCat4;
	/**
	 * Kept for the click listeners, which read entries by fixed position at tap time rather than
	 * at binding time.
	 */
	private final List<VideoCat> videoCats;

	@SuppressLint("InflateParams")
	public VideoHomePopWindow(final Activity context, final List<VideoCat> videoCats) {
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		conentView = inflater.inflate(R.layout.popupwindow_videohome, null);
		// Must run before the loop, because injection is what assigns the four TextView fields
		// that the loop writes to.
		ButterKnife.inject(this, conentView);
		this.videoCats = videoCats;
		// Only positions 0 to 3 have a case, so a list of six shows the first four and ignores the
		// rest. With a list of two, the third and fourth TextViews keep their layout text and get
		// no listener.
		for (int i = 0; i < videoCats.size(); i++) {
			switch (i) {
			case 0:
				tv_videoCat1.setText(videoCats.get(i).getCatName());
				// Position 0 always passes its secondCats and thirdCats, with no null check and no
				// URL fallback, unlike positions 1 to 3.
				tv_videoCat1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dismiss();
						mContext.startActivity(new Intent(mContext,
								VideoCatActivity.class)
								.putExtra("title",
										videoCats.get(0).getCatName())
								.putExtra("secondCats",videoCats.get(0).getSecondCats())
								.putExtra("thirdCats",videoCats.get(0).getThirdCats()));
					}
				});
				break;
			case 1:
				tv_videoCat2.setText(videoCats.get(i).getCatName());
				tv_videoCat2.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dismiss();
						// If the sub-category value is null or the literal text "null", the
						// activity gets a list URL carrying this category's id instead of
						// sub-category extras. The same rule repeats for positions 2 and 3.
						if("null".equals(videoCats.get(1).getSecondCats())||videoCats.get(1).getSecondCats()==null){
							mContext.startActivity(new Intent(mContext,
									VideoCatActivity.class)
									.putExtra("title",
											videoCats.get(1).getCatName())
									.putExtra("url","https://mo.videoportal.example:8443/golfBack/video/video!list.action?queryBean.catId="+videoCats.get(1).getCatId()));
						}else{
						mContext.startActivity(new Intent(mContext,
								VideoCatActivity.class)
								.putExtra("title",
										videoCats.get(1).getCatName())
								.putExtra("secondCats",videoCats.get(1).getSecondCats())
								.putExtra("thirdCats",videoCats.get(1).getThirdCats()));
						}
					}
				});
				break;
			case 2:
				tv_videoCat3.setText(videoCats.get(i).getCatName());
				LogUtil.d("--https://mo.videoportal.example:8443/golfBack/video/video!list.action?videoId="+videoCats.get(2).getCatId());
				tv_videoCat3.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dismiss();
						if("null".equals(videoCats.get(2).getSecondCats())||videoCats.get(2).getSecondCats()==null){
							mContext.startActivity(new Intent(mContext,
									VideoCatActivity.class)
									.putExtra("title",
											videoCats.get(2).getCatName())
									.putExtra("url","https://mo.videoportal.example:8443/golfBack/video/video!list.action?queryBean.catId="+videoCats.get(2).getCatId()));
						}else{
						mContext.startActivity(new Intent(mContext,
								VideoCatActivity.class)
								.putExtra("title",
										videoCats.get(2).getCatName())
								.putExtra("secondCats",videoCats.get(2).getSecondCats())
								.putExtra("thirdCats",videoCats.get(2).getThirdCats()));
						}
					}
				});
				break;
			case 3:
				tv_videoCat4.setText(videoCats.get(i).getCatName());
				tv_videoCat4.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dismiss();
						if("null".equals(videoCats.get(3).getSecondCats())||videoCats.get(3).getSecondCats()==null){
							mContext.startActivity(new Intent(mContext,
									VideoCatActivity.class)
									.putExtra("title",
											videoCats.get(3).getCatName())
									.putExtra("url","https://mo.videoportal.example:8443/golfBack/video/video!list.action?queryBean.catId="+videoCats.get(3).getCatId()));
						}else{
						mContext.startActivity(new Intent(mContext,
								VideoCatActivity.class)
								.putExtra("title",
										videoCats.get(3).getCatName())
								.putExtra("secondCats",videoCats.get(3).getSecondCats())
								.putExtra("thirdCats",videoCats.get(3).getThirdCats()));
						}
					}
				});
				break;
			}
		}
		// 设置弹出窗体的View
		this.setContentView(conentView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// Together with the transparent background drawable set below, this lets a touch outside
		// the popup dismiss it.
		this.setOutsideTouchable(true);
		// 刷新状态
		this.update();
		// 实例化一个透明的ColorDrawable
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimationPreview);
	}

	/**
	 * 显示popupWindow，已显示时则关闭
	 * 
	 * @param parent 弹出位置所依附的View
	 */
	public void showPopupWindow(View parent) {
		// Calling this again while the popup is open closes it, so one anchor button can both open
		// and close the popup.
		if (!this.isShowing()) {
			this.showAsDropDown(parent, 0, 0);
		} else {
			this.dismiss();
		}
	}
}
