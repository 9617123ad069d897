/*
 * Shows one web page of the experience feature in a WebView and turns taps on its links into app
 * navigation or a comment box. Every link is intercepted, and query markers such as
 * type=ideaDetail pick which activity opens next, with the URL passed as intent data. Comment and
 * reply links instead reveal a footer with a text box. The footer's emoticon picker is a
 * PopupWindow sized from the soft keyboard height, which a layout listener measures on each layout
 * pass. Posting turns the box into plain text, URL-encodes it twice and sends it through
 * HttpRequest, and a success code reloads the page.
 */
package www.project.golf.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

import www.project.golf.R;
import www.project.golf.application.GolfApplication;
import www.project.golf.model.NormalData;
import www.project.golf.ui.IdeaWebView2Activity;
import www.project.golf.ui.IdeaWebView3Activity;
import www.project.golf.ui.IdeaWebView4Activity;
import www.project.golf.ui.IdeaWebViewActivity;
import www.project.golf.ui.UserLoginActivity;
import www.project.golf.ui.expression.EmoticonsGridAdapter;
import www.project.golf.ui.expression.EmoticonsPagerAdapter;
import www.project.golf.ui.expression.ExpressionUtil;
import www.project.golf.util.DeviceUtils;
import www.project.golf.util.HttpRequest;
import www.project.golf.util.LogUtil;
import www.project.golf.util.ParamatersUtils;
import www.project.golf.util.UiUtils;

/**
 * 心得相关WebView的切换Fragment
 *
 */
public class IdeaWebViewFragment extends BaseFragment implements View.OnClickListener ,EmoticonsGridAdapter.KeyClickListener{

	/**
	 * Count of emoticon assets. It sets both the file names built in enablePopUpView (f000 to
	 * f071) and the width of the emoji code point range mapped in toCommunicateString, so both
	 * depend on this one value.
	 */
	private static final int NO_OF_EMOTICONS = 72;

	/**
	 * Passed to showConnectionFail in onReceivedError as the kind of load that failed.
	 */
	private final static int load_media  = 1;

	private Context mContext;
	private WebView mWebView;// 公共内容区域
	private String addressUrl;
	/**
	 * Built by the field initializer when the fragment object is constructed, so an active account
	 * must exist at that moment, including when the system recreates the fragment. onClick appends
	 * the encoded keyword.
	 */
	private String searchUrl = "https://mo.example:8443/golfBack/courtexperience/court-experience!gotoAddPersonPage.action?userQueryDto.userId="+ GolfApplication.getsInstance().getActiveAccount().getUserId()
			+ "&userQueryDto.keyword=";
	private ProgressBar mProgressBar;
	private ProgressDialog mProgressDialog;
	private LinearLayout ll_search;
	private AutoCompleteTextView search_input;
	private Button search_btn;
	/**
	 * Static, so it is shared by every instance of this fragment. Each intercepted URL overwrites
	 * it, and it is read only within the same branch that filled it.
	 */
	private static HashMap<String, String> mHashMap;
	private View views;
	private LinearLayout footer;

	/**
	 * The url goes into the arguments so it survives recreation. An empty url makes initView
	 * finish the host activity instead of loading a page.
	 */
	public static IdeaWebViewFragment newInstance(Context ct,String toUrl) {
		IdeaWebViewFragment fragment = new IdeaWebViewFragment();

		// mContext is this fragment's own; onCreateView sets it to the host activity again, so a
		// fragment the system recreates has it too. enablePopUpView casts it to FragmentActivity.
		fragment.mContext = ct;
		Bundle bundle = new Bundle();
		bundle.putString("url", toUrl);
		fragment.setArguments(bundle);
		return fragment;
	}

	//含有心得id的构造器
	public static IdeaWebViewFragment newInstance(Context ct,String toUrl,String newExpNumberId) {
		IdeaWebViewFragment fragment = new IdeaWebViewFragment();

		fragment.mContext = ct;
		Bundle bundle = new Bundle();
		bundle.putString("url", toUrl);
		bundle.putString("experienceId", newExpNumberId);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	public IdeaWebViewFragment() {
	}

	private String userName;
	/**
	 * Stays 0 until a comment or reply link sets COMMENT or REPLY. With 0, sendMsg's switch makes
	 * no request but still clears the box.
	 */
	private int type = 0;
	private String otherUserId;
	private String receiveUserId;
	private String experienceId;


	private EditText content;
	private ImageView emoticonsButton;
	private LinearLayout emoticonsCover;
	private LinearLayout group;
	private View popUpView;
	private PopupWindow popupWindow;
	/**
	 * Written by the layout listener in checkKeyboardHeight and read when the emoticon button is
	 * tapped.
	 */
	private boolean isKeyBoardVisible;
	private int keyboardHeight;
	private View parentLayout;
	private ImageView[] indicators;
	/**
	 * Select which HttpRequest call sendMsg makes.
	 */
	private static final int COMMENT = 1;
	private static final int REPLY = 2;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Kept in a field because the WebViewClient and onClick pass it to showLoad and
		// hideConection long after this method returns.
		views = inflater.inflate(R.layout.fragment_ideawebview, container, false);
		mContext = getActivity();

		// Read once per view creation and used as the poster's id in both requests in sendMsg.
		userId = GolfApplication.getsInstance().getActiveAccount().getUserId();
		// The loading state stays up until onPageFinished calls hideConection.
		showLoad(views);

		this.initView(views);
		return views;
	}

	private String userId;


	/**
	 * 初始化界面
	 * 
	 * @param view 根布局
	 */
	private void initView(View view) {

		// Only a non-empty url builds the page. For an empty one, the else branch finishes the
		// host activity.
		if (!(getArguments().getString("url").equals(""))) {
			mWebView = (WebView) view.findViewById(R.id.main_content);
			mProgressBar = (ProgressBar) view
					.findViewById(R.id.webview_progressbar);
			ll_search = (LinearLayout) view.findViewById(R.id.ll_search);
			// The search bar is hidden by default and shown further down only for add-friend URLs.
			ll_search.setVisibility(View.GONE);
			search_input = (AutoCompleteTextView) view.findViewById(R.id.search_input);
			search_btn = (Button) view.findViewById(R.id.search_btn);
			search_btn.setOnClickListener(this);

			parentLayout = view;
			footer = (LinearLayout) view.findViewById(R.id.foot);
			emoticonsCover = (LinearLayout) view.findViewById(R.id.footer_for_emoticons);
			// Inflated with no parent because it is hosted by popupWindow rather than by the
			// fragment layout.
			popUpView = LayoutInflater.from(getActivity()).inflate(R.layout.emoticons_popup, null);
			group = (LinearLayout) popUpView.findViewById(R.id.viewGroup);
			emoticonsButton = (ImageView) view.findViewById(R.id.emoticons_button);
			emoticonsButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Toggles the picker. When hidden, it is resized to the latest keyboardHeight
					// and shown at the bottom. emoticonsCover, whose height changeKeyboardHeight
					// sets to keyboardHeight, is shown only when the soft keyboard is not already
					// taking that space. When showing, it is dismissed and the keyboard is brought
					// back on the text box.
					if (!popupWindow.isShowing()) {
						popupWindow.setHeight(keyboardHeight);
						if (isKeyBoardVisible) {
							emoticonsCover.setVisibility(LinearLayout.GONE);
						} else {
							emoticonsCover.setVisibility(LinearLayout.VISIBLE);
						}
						popupWindow.showAtLocation(parentLayout, Gravity.BOTTOM, 0, 0);
					} else {
						popupWindow.dismiss();
						content.requestFocusFromTouch();
						DeviceUtils.showSoftInput(getActivity(), content);
					}
				}
			});
			// Order matters here. emoticonsCover must be found before changeKeyboardHeight sizes
			// it, and popupWindow must exist before the layout listener or the button can call it.
			// The popup is built while keyboardHeight is still 0, and the button sets the real
			// height before each show.
			enablePopUpView();
			// A default height until the keyboard has been measured, so the picker shows before it.
			changeKeyboardHeight(UiUtils.dip2px(mContext, 230f));
			checkKeyboardHeight(parentLayout);
			enableFooterView(view);



			// 启用javascript
			mWebView.getSettings().setJavaScriptEnabled(true);
			//关闭缓存
			mWebView.getSettings().setAppCacheEnabled(false);
			//不使用缓存
			mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

			//同步session cookie
			if (!TextUtils.isEmpty(GolfApplication.getsInstance().getJessionId())) {
				// Copies the session id into the WebView cookie store for path "/", so page
				// requests run under the app's login session. In the else branch the same call
				// still runs and its result is only logged.
				GolfApplication.getsInstance().syncCookie(mContext, "/", GolfApplication.getsInstance().getJessionId());
			} else {
				LogUtil.d("seesion id 为空" + GolfApplication.getsInstance().syncCookie(mContext, "/", GolfApplication.getsInstance().getJessionId()));
			}

			//在 Android 4.4 以上系统使用 Chrome 调试模式中审查 WebView 内容
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				LogUtil.d("webView debug mode!!");
				// Remote inspection of page content is turned on only in debug builds.
				if (LogUtil.DEBUG)
					WebView.setWebContentsDebuggingEnabled(true);
			}

			//5.0以上以兼容模式加载混合内容，并接受第三方cookie
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				mWebView.getSettings().setMixedContentMode(
						WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
				CookieManager cookieManager = CookieManager.getInstance();
				cookieManager.setAcceptThirdPartyCookies(mWebView, true);
			}

			if (LogUtil.TEST_DEBUG) {
				mWebView.getSettings().setLayoutAlgorithm(
						WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                mWebView.getSettings().setUseWideViewPort(true);
				mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
				mWebView.setScrollbarFadingEnabled(false);
			}
			mWebView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					if (LogUtil.DEBUG)
						Log.d("Volley", url);
					// Both paths return true, so the WebView never follows a link by itself.
					// Matched URLs open a new activity with the URL as intent data, and any other
					// link is dropped.
					if (url != null) {

						mHashMap = ParamatersUtils.getParamHashMap(url);

						// These are plain substring tests, so order matters. A
						// type=ideaDetailComment URL also contains type=ideaDetail, which is why
						// the comment test comes before the detail test.
						if (url.indexOf("type=ideaOthers") > -1) {
							otherUserId = mHashMap.get("experienceVo.otherUserId");
							userName = mHashMap.get("userName");
							if (userName != null) {
								// Decoded twice, so a value encoded twice comes back as plain
								// text. For example, a space sent as %2520 becomes %20 after the
								// first pass and a space after the second.
								userName = URLDecoder.decode(URLDecoder
										.decode(userName));
							}
							// The next page's class depends on the host activity. From
							// IdeaWebView3Activity it opens IdeaWebView4Activity; from any other
							// host it opens IdeaWebView3Activity. The decoded user name becomes
							// the title.
							if (getActivity().getClass().toString().indexOf("IdeaWebView3Activity")>-1) {
								getActivity()
										.startActivity(
												new Intent(
														getActivity(),
														IdeaWebView4Activity.class)
														.putExtra("title",
																""+userName)
														.setData(
																Uri.parse(url))
														.putExtra("type",
																"ideaOthers"));
							} else {
								getActivity()
										.startActivity(
												new Intent(
														getActivity(),
														IdeaWebView3Activity.class)
														.putExtra("title",
																""+userName)
														.setData(
																Uri.parse(url))
														.putExtra("type",
																"ideaOthers"));
							}

						} else if (url.indexOf("type=ideaDetailComment") > -1) {
                            // No new page opens. The footer appears, and the next post goes to
                            // commentExperience using the experienceId already held by this
                            // fragment.
                            receiveUserId = mHashMap.get("receiveUserId");
                            type = COMMENT;
                            showChat();
						} else if (url.indexOf("type=ideaAttention") > -1) {
							// The friend list, fan, message and add-friend branches alternate the
							// same way between IdeaWebViewActivity and IdeaWebView2Activity, each
							// with a fixed title and its own type extra.
							if (getActivity().getClass().toString().indexOf("IdeaWebViewActivity")>-1) {
								getActivity()
										.startActivity(
												new Intent(
														getActivity(),
														IdeaWebView2Activity.class)
														.putExtra("title",
																"我关注的好友")
														.setData(
																Uri.parse(url))
														.putExtra("type",
																"ideaAttention"));
							} else {
								getActivity()
										.startActivity(
												new Intent(
														getActivity(),
														IdeaWebViewActivity.class)
														.putExtra("title",
																"我关注的好友")
														.setData(
																Uri.parse(url))
														.putExtra("type",
																"ideaAttention"));
							}

						} else if (url.indexOf("type=ideaFans") > -1) {
							if (getActivity().getClass().toString().indexOf("IdeaWebViewActivity")>-1) {
								getActivity()
										.startActivity(
												new Intent(
														getActivity(),
														IdeaWebView2Activity.class)
														.putExtra("title",
																"我的粉丝")
														.setData(
																Uri.parse(url))
														.putExtra("type",
																"ideaFans"));
							} else {
								getActivity()
										.startActivity(
												new Intent(
														getActivity(),
														IdeaWebViewActivity.class)
														.putExtra("title",
                                                                "我的粉丝")
														.setData(
																Uri.parse(url))
														.putExtra("type",
																"ideaFans"));
							}

						} else if (url.indexOf("type=ideaMessage") > -1) {
      						if (getActivity().getClass().toString().indexOf("IdeaWebViewActivity")>-1) {
      							getActivity()
      									.startActivity(
      											new Intent(
      													getActivity(),
      													IdeaWebView2Activity.class)
      													.putExtra("title",
      															"查看留言")
      													.setData(
      															Uri.parse(url))
      													.putExtra("type",
      															"ideaMessage"));
      						} else {
      							getActivity()
      									.startActivity(
      											new Intent(
      													getActivity(),
      													IdeaWebViewActivity.class)
      													.putExtra("title",
      															"查看留言")
      													.setData(
      															Uri.parse(url))
      													.putExtra("type",
      															"ideaMessage"));
      						}

						} else if (url.indexOf("type=ideaAddFriend") > -1) {
      						if (getActivity().getClass().toString().indexOf("IdeaWebViewActivity")>-1) {
      							getActivity()
      									.startActivity(
      											new Intent(
      													getActivity(),
      													IdeaWebView2Activity.class)
      													.putExtra("title",
      															"添加好友")
      													.setData(
      															Uri.parse(url))
      													.putExtra("type",
      															"ideaAddFriend"));
      						} else {
      							getActivity()
      									.startActivity(
      											new Intent(
      													getActivity(),
      													IdeaWebViewActivity.class)
      													.putExtra("title",
      															"添加好友")
      													.setData(
      															Uri.parse(url))
      													.putExtra("type",
      															"ideaAddFriend"));
      						}

						} else if (url.indexOf("type=ideaReply") > -1) {
                            // A reply goes to anwserMessage with the receiveUserId taken from this
                            // link.
                            type  = REPLY;
                            receiveUserId  = mHashMap.get("receiveUserId");
                            showChat();
						} else if (url.indexOf("type=ideaDetail") > -1) {
							// Stored in this fragment before the detail page opens, so a later
							// comment posted here uses it.
							experienceId = mHashMap.get("experienceVo.experienceId");
							Log.e("className", ""+getActivity().getClass().toString());
							if (getActivity().getClass().toString().indexOf("IdeaWebView3Activity")>-1) {
      							getActivity()
      									.startActivity(
      											new Intent(
      													getActivity(),
      													IdeaWebView4Activity.class)
      													.putExtra("title",
      															"心得详情")
      													.setData(
      															Uri.parse(url))
      													.putExtra("type",
      															"ideaDetail"));
      						} else {
      							getActivity()
      									.startActivity(
      											new Intent(
      													getActivity(),
      													IdeaWebView3Activity.class)
      													.putExtra("title",
      															"心得详情")
      													.setData(
      															Uri.parse(url))
      													.putExtra("type",
      															"ideaDetail"));
      						}

						}else if(url.indexOf("gotoBigPics.action")>-1){
							if (getActivity().getClass().toString().indexOf("IdeaWebView3Activity")>-1) {
      							getActivity()
      									.startActivity(
      											new Intent(
      													getActivity(),
      													IdeaWebView4Activity.class)
      													.putExtra("title",
      															"图片详情")
      													.setData(
      															Uri.parse(url))
      													.putExtra("type",
      															"ideaImage"));
      						} else {
      							getActivity()
      									.startActivity(
      											new Intent(
      													getActivity(),
      													IdeaWebView3Activity.class)
      													.putExtra("title",
      															"图片详情")
      													.setData(
      															Uri.parse(url))
      													.putExtra("type",
      															"ideaImage"));
      						}
						}
						return true;
					}
					return true;
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					// Ends the loading state started at creation or by a search.
					hideConection(views);
				}

				@Override
				public void onReceivedError(WebView view, int errorCode,
						String description, String failingUrl) {

					// The failure view is shown for any error. The local 404 page and toast are
					// used only when the failing URL is the page this fragment was opened with, so
					// errors on search results fall through to the default handling.
					showConnectionFail(getView(), R.string.load_fail, load_media);

					if (addressUrl.equals(failingUrl)) {

						mWebView.loadUrl("file:///android_asset/404.html");
						// The toast needs an attached activity, because the callback can arrive
						// after the fragment has been detached.
						if (getActivity() != null)
							Toast.makeText(
									getActivity(),
									getResources().getString(
											R.string.error_network),
									Toast.LENGTH_SHORT).show();

					} else {
						super.onReceivedError(view, errorCode, description,
								failingUrl);
					}

				}
			});
			// Assigned after the client is set but before loadUrl, so onReceivedError has it to
			// compare against for this load.
			addressUrl = getArguments().getString("url");
			if (getArguments().containsKey("experienceId")) {
				experienceId = getArguments().getString("experienceId");
			}
			if (addressUrl.indexOf("type=ideaAddFriend") > -1) {
				ll_search.setVisibility(View.VISIBLE);
			}
			mWebView.loadUrl(addressUrl);
		}

		else {

			getActivity().finish();

		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_btn:
			// The loading state is shown even for an empty keyword. onPageFinished hides it only
			// after a page actually loads.
			showLoad(views);
			String search_content = search_input.getText().toString();
			if(!"".equals(search_content)&&search_content!=null){
				// Encoded twice. For example, "a b" becomes "a+b" and then "a%2Bb".
				search_content = URLEncoder.encode(URLEncoder.encode(search_content));
				mWebView.loadUrl(searchUrl+search_content);
			}
			break;
		}
	}

	public void showChat() {
		// The footer is null until initView has run, so these calls do nothing before then.
		if (footer!=null) {
			footer.setVisibility(View.VISIBLE);
		}
	}
	public void hideChat() {
		if (footer!=null) {
			footer.setVisibility(View.GONE);
		}
	}
	private void enablePopUpView() {
		ViewPager emoticonsViewPager = (ViewPager) popUpView.findViewById(R.id.emoticons_pager);
		// Keeps three pages on each side of the current one alive, so swiping between pages does
		// not rebuild them.
		emoticonsViewPager.setOffscreenPageLimit(3);
		ArrayList<String> paths = new ArrayList<>();
		for (short i = 0; i < NO_OF_EMOTICONS; i++) {
			// Zero-padded to three digits. i = 7 gives f007.png and i = 42 gives f042.png,
			// matching the names toCommunicateString produces.
			paths.add((i < 10 ? "f00" : "f0") + i + ".png");
		}
		// The cast needs mContext to be a FragmentActivity, which onCreateView guarantees by
		// setting it to the host activity.
		EmoticonsPagerAdapter adapter = new EmoticonsPagerAdapter((FragmentActivity)mContext, paths,this);
		emoticonsViewPager.setAdapter(adapter);
		emoticonsViewPager.setOnPageChangeListener(pagerChangeListener);

		// One dot per pager page. The first dot starts selected and pagerChangeListener recolours
		// them on each page change.
		indicators = new ImageView[adapter.getCount()];
		// 获取装载指示点的容器 并清空
		group.removeAllViews();
		// 循环加入指示点
		for (int i = 0; i < indicators.length; i++) {
			ImageView indicator = new ImageView(mContext);
			int item_width = UiUtils.dip2px(mContext, 5.0f);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(item_width , item_width);
			lp.setMargins(item_width, 0, item_width, 0);
			indicator.setLayoutParams(lp);
			indicators[i] = indicator;
			indicators[i].setBackgroundColor(getResources().getColor(i == 0 ? R.color.main_tab_channel_text_color_sel : android.R.color.darker_gray));
			group.addView(indicator);
		}
		// focusable is false, so the text box keeps focus and the keyboard while the picker is
		// open. The overrides swap the button icon to a keyboard while the picker shows and back
		// to a face after dismissal.
		popupWindow = new PopupWindow(popUpView, ViewGroup.LayoutParams.MATCH_PARENT, keyboardHeight, false) {
			@Override
			public void showAtLocation(@NonNull View parent, int gravity, int x, int y) {
				super.showAtLocation(parent, gravity, x, y);
				if (emoticonsButton != null)
					emoticonsButton.setImageResource(R.drawable.expression_keyboard_selector);
			}

			@Override
			public void dismiss() {
				super.dismiss();
				if (emoticonsButton != null)
					emoticonsButton.setImageResource(R.drawable.expression_face_selector);
			}
		};
		// Hides the reserved space together with the picker, whether it is dismissed by the
		// button, the text box or the layout listener.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				emoticonsCover.setVisibility(LinearLayout.GONE);

			}
		});
	}

	private ViewPager.SimpleOnPageChangeListener pagerChangeListener = new ViewPager.SimpleOnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {

			// Every dot is recoloured on each change, so exactly one shows the selected colour.
			for (int i = 0; i < indicators.length; i++) {
				indicators[i].setBackgroundColor(
						getResources().getColor(position == i ? R.color.main_tab_channel_text_color_sel : android.R.color.darker_gray)
				);
			}
		}
	};

	private void changeKeyboardHeight(int height) {
		// Heights of 100 px or less are ignored. The menu height is subtracted, so a measured 800
		// with a menu height of 96 gives keyboardHeight 704, which becomes the cover's height.
		if (height > 100) {
			keyboardHeight = height - DeviceUtils.getScreenMenuHeight(mContext);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, keyboardHeight);
			emoticonsCover.setLayoutParams(params);
		}
	}

	/**
	 * The last measured gap below the visible frame. It starts at 0, so the first pass never
	 * dismisses the picker.
	 */
	private int previousHeightDiffrence = 0;

	private void checkKeyboardHeight(final View parentLayout) {
		parentLayout.getViewTreeObserver()
				.addOnGlobalLayoutListener(
						new ViewTreeObserver.OnGlobalLayoutListener() {

							@Override
							public void onGlobalLayout() {

								Rect r = new Rect();
								parentLayout
										.getWindowVisibleDisplayFrame(r);

								// The gap is the root view's height minus the bottom of the
								// visible frame. With a root of 1920 and a bottom of 1120, the gap
								// is 800.
								int screenHeight = parentLayout
										.getRootView().getHeight();
								int heightDifference = screenHeight
										- r.bottom;

								// Worked numbers: with a previous gap of 800 and a current gap of
								// 0, heightDrop is 800, which is over 50, so the popup is dismissed.
								int heightDrop = previousHeightDiffrence
										- heightDifference;

								if (heightDrop > 50) {
									popupWindow.dismiss();
								}

								previousHeightDiffrence = heightDifference;
								// A gap over 100 px counts as the keyboard being up, and its
								// height becomes the new picker size. Smaller gaps mark it hidden.
								if (heightDifference > 100) {
									isKeyBoardVisible = true;
									changeKeyboardHeight(heightDifference);

								} else {
									isKeyBoardVisible = false;

								}

							}
						});
	}

	private void enableFooterView(View v) {
		content = (EditText) v.findViewById(R.id.chat_content);
		content.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Tapping the box while the picker shows swaps back to the keyboard. Returning
				// false lets the EditText still handle the touch, for example to place the cursor.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (popupWindow.isShowing()) {
						popupWindow.dismiss();
						content.requestFocusFromTouch();
						DeviceUtils.showSoftInput(getActivity(), content);
					}
				}
                return false;
			}
		});
		content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Consumes every editor action, so the keyboard's action key neither sends nor
				// moves focus. Only the post button sends.
				return true;

			}
		});
		Button postButton = (Button) v.findViewById(R.id.post_button);
		postButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				sendMsg();
			}
		});
	}

    /**
     * Shared by comment and reply posts. The footer is hidden whatever the result, and only
     * errorCode "0" counts as success, which reloads the page to show the new entry.
     */
    Response.Listener<NormalData> commentListener = new Response.Listener<NormalData>() {
        @Override
        public void onResponse(NormalData response) {
			hideChat();
			if (response.getErrorCode().equals("0")) {
				Toast.makeText(mContext, "提交成功！", Toast.LENGTH_SHORT).show();
                mWebView.reload();
			}else {
				Toast.makeText(mContext, "提交失败！", Toast.LENGTH_SHORT).show();
			}
        }
    };
    /**
     * Network or parse failures only show a toast. The footer stays open.
     */
    Response.ErrorListener commentErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
			Toast.makeText(mContext, "提交失败！", Toast.LENGTH_SHORT).show();
        }
    };

	public void sendMsg() {
		// An empty box sends nothing.
		if (content.getText().toString().length() > 0) {

			String contents = toCommunicateString();
			if (!"".equals(contents) && contents != null) {
				// Encoded twice. On Android, where the default charset is UTF-8, "好" becomes
				// %E5%A5%BD and then %25E5%25A5%25BD.
				contents = URLEncoder.encode(URLEncoder.encode(toCommunicateString()));
			}
			hideEmoticons();
			// With no active account the login screen opens and nothing is sent.
			if (GolfApplication.getsInstance().getActiveAccount() != null) {
                switch (type) {
                    case COMMENT:
                        HttpRequest.commentExperience(getActivity(), userId, experienceId, contents, commentListener, commentErrorListener);
                        break;
                    case REPLY:
                        HttpRequest.anwserMessage(getActivity(), userId, receiveUserId, contents, commentListener, commentErrorListener);
                        break;
                }
				// Cleared right after the request is queued, before its response arrives.
				content.setText("");
			} else {
				mContext.startActivity(new Intent(mContext,UserLoginActivity.class));
			}
		}
	}

	public void hideEmoticons() {
		// Closes the picker and also hides the soft keyboard.
		if (popupWindow!=null && popupWindow.isShowing()) popupWindow.dismiss();
		DeviceUtils.hideSoftInput(mContext);
	}

	@Override
	public void keyClickedIndex(String index) {
		int cursorPosition = content.getSelectionStart();
		// index is an asset file name such as f005.png. Only the text before the first dot, here
		// f005, goes into the box, and the image span just draws it as a 20 dp picture.
		String name =  new StringTokenizer(index, ".").nextToken();

		Drawable drawable = new BitmapDrawable(getResources(), ExpressionUtil.getImage(mContext, index));
		drawable.setBounds(0, 0, ExpressionUtil.dip2px(mContext, 20f), ExpressionUtil.dip2px(mContext, 20f));
		ImageSpan imageSpan = new ImageSpan(drawable);
		SpannableString spannableString = new SpannableString(name);
		spannableString.setSpan(imageSpan, 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		content.getText().insert(cursorPosition, spannableString);
	}

	@Override
	public void backClick() {
		// This builds an ACTION_DOWN event for the delete key. It removes one character
		// before the cursor, the same way the soft keyboard would.
		KeyEvent backEvent = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD|KeyEvent.FLAG_KEEP_TOUCH_MODE);
		content.dispatchKeyEvent(backEvent);
	}

	/**
	 * mapping between emoji and string
	 * @return string with emoji contents
	 */
	public String toCommunicateString() {
		// Strips every image span from the box itself. After this call, inserted emoticons appear
		// as their names, such as f005, both in the box and in the returned string.
		Spannable text = content.getText();
		String res = "";
		final int length = text.length();
		DynamicDrawableSpan[] oldSpans = text.getSpans(0, length, DynamicDrawableSpan.class);

		for (int i = 0; i < oldSpans.length; i++) {
			text.removeSpan(oldSpans[i]);
		}
			// Emoji code points U+1F600 to U+1F647, one per emoticon, become "f0" names with the offset
			// in decimal, as the asset names are. For example, U+1F605 gives "f005" and U+1F61A gives "f026". Emoticons
			// inserted by keyClickedIndex are already plain text names, so they pass through
			// unchanged.
			for (int cursor = 0, i = 0, unicode, skip = 0; cursor < length; cursor += skip) {
				unicode = Character.codePointAt(text, cursor);//mapping
				// skip is 2 for a code point stored as a surrogate pair and 1 otherwise, so the
				// loop moves over whole characters.
				skip = Character.charCount(unicode);
				if (unicode >= 0x1F600 && unicode < 0x1F600 + NO_OF_EMOTICONS) {
					i = unicode - 0x1F600;
					if (i < 10) res += "f00" + i;
					else res += "f0" + i;
				}else {
					res += new String(Character.toChars(unicode));
				}
				// 跳过紧随其后的组合键帽符号 U+20E3
				if (cursor + skip < length) {
					unicode = Character.codePointAt(text, cursor + skip);
					if (unicode == 8419) {
						skip += Character.charCount(unicode);
					}
				}

			}

		// Returns "" for an empty box.
		return res;
	}

}
