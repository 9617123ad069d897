/*
 * Shows a full-width, focusable popup listing four share targets and hands the stored title,
 * content, image and link to ShareSdkUtil for whichever target is tapped. The constructor
 * configures the popup and shows it at the top of view_parent, then keeps it sized to the screen
 * through a layout listener on that parent that is removed on dismiss. A touch released above the
 * pop_layout panel closes it, as does the cancel label.
 */
package www.project.golf.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import www.project.golf.R;
import www.project.golf.util.DeviceUtils;
import www.project.golf.util.volley.ShareSdkUtil;

public class SharePopupWindow extends PopupWindow implements View.OnClickListener{

	private View mMenuView;//布局
	private TextView tv_ShareCancel;
	private int type;
	private String img;
	private String content;
	private String title;
	private String targetUrl;
	private Context context;

	/**
	 * The popup is shown inside the constructor, so view_parent must already be attached to a
	 * window when this is created.
	 */
	public SharePopupWindow(final View view_parent, Activity context, int type, String title, String content, String img, String targetUrl) {
		super(context);

		this.title=title;
		this.type=type;
		this.img=img;
		this.content=content;
		this.context=context;
		this.targetUrl=targetUrl;


		//获取LayoutInflater对象  
		LayoutInflater inflater = context.getLayoutInflater();
		mMenuView = inflater.inflate(R.layout.select_share_platform_alert_dialog, null);

		mMenuView.findViewById(R.id.share_sina).setOnClickListener(this);
		mMenuView.findViewById(R.id.share_weiXin).setOnClickListener(this);
		mMenuView.findViewById(R.id.share_circle).setOnClickListener(this);
		mMenuView.findViewById(R.id.share_qq).setOnClickListener(this);

		tv_ShareCancel = (TextView) mMenuView.findViewById(R.id.tv_ShareCancel);
		tv_ShareCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		//设置弹出窗体的View
		this.setContentView(mMenuView);
		//设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		//设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		//设置弹出窗体可点击
		this.setFocusable(true);
		//设置弹出窗体动画效果  
		this.setAnimationStyle(R.style.CustomDialogStyle);
		//实例化一个ColorDrawable颜色为半透明  
		ColorDrawable dw = new ColorDrawable(0x50000000);
		//设置弹出窗体的背景  
		this.setBackgroundDrawable(dw);
		// Shown before the dismiss and layout listeners are set, so both are registered while the
		// popup is already on screen.
		showAtLocation(view_parent, Gravity.TOP, 0, 0);

		this.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				// Removes the same listener instance that is added below, so the parent stops
				// resizing a dismissed popup.
				view_parent.getViewTreeObserver().removeGlobalOnLayoutListener(heightListener);
			}
		});
		view_parent.getViewTreeObserver().addOnGlobalLayoutListener(heightListener);
		//弹出窗体动画
		mMenuView.setAnimation(AnimationUtils.loadAnimation(mMenuView.getContext(), R.anim.popup_in));

		//TOUCH事件
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// The top of pop_layout is the edge between the translucent area and the share
				// panel; an ACTION_UP above it counts as a tap outside and closes the popup, and
				// returning true consumes every touch on the root view.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						v.performClick();
						dismiss();
					}
				}
				return true;
			}
		});

	}


	//为弹出窗口实现监听类 
	@Override
	public void onClick(View v) {
		// Each platform gets the type passed to the constructor, except Moments; unknown ids are
		// ignored and the popup stays open.
		switch (v.getId()) {
			case R.id.share_weiXin:
				ShareSdkUtil.sharePlatform(context, Wechat.NAME, type, title, content, img,targetUrl);
				break;
			case R.id.share_circle:
				// Moments ignores the caller's type and always passes SHARE_CONTENT.
				ShareSdkUtil.sharePlatform(context, WechatMoments.NAME, ShareSdkUtil.SHARE_CONTENT,title,content,img,targetUrl);
				break;
			case R.id.share_sina:
				ShareSdkUtil.sharePlatform(context, SinaWeibo.NAME,type,title,content,img,targetUrl);
				break;
			case R.id.share_qq:
				ShareSdkUtil.sharePlatform(context, QZone.NAME,type,title,content,img,targetUrl);
				break;
			default:
				break;
		}
	}
	private ViewTreeObserver.OnGlobalLayoutListener heightListener = new ViewTreeObserver.OnGlobalLayoutListener() {
		@Override
		public void onGlobalLayout() {
			// On each layout pass of the parent, the popup is resized to the full screen width and
			// height.
			update(DeviceUtils.getScreenWidth(context), DeviceUtils.getScreenHeight(context));
		}
	};
}
