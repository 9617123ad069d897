/*
 * Hosts one fragment that onCreate picks from the launching intent's "type" extra: comment-enabled
 * WebViewFragment pages for news and club or team details, a ViewPagerFragment for tabbed "more"
 * pages, a plain WebViewFragment for maps, and an H5WebViewFragment for anything else. On the
 * "collect" action bar it reads courseId and courseType from the page URL, asks the server whether
 * the course is favourited, and later toggles it; the Volley listeners keep isCollect and the
 * action-bar icon in step. A local broadcast reloads the H5 page, an "update_identify" new intent
 * swaps in a search-result pager, and onActivityResult answers the web page's pending file-chooser
 * callback.
 */
package www.project.golf.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.ValueCallback;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;

import www.project.golf.application.GolfApplication;
import www.project.golf.fragment.H5WebViewFragment;
import www.project.golf.fragment.ViewPagerFragment;
import www.project.golf.fragment.WebViewFragment;
import www.project.golf.model.NormalData;
import www.project.golf.model.SerResultPage;
import www.project.golf.util.HttpRequest;
import www.project.golf.util.HuanxinLoginUtil;
import www.project.golf.util.LogUtil;
import www.project.golf.util.ParamatersUtils;
import www.project.golf.util.SharedPreferencesHelper;

public class WebViewActivity extends BackBaseActivity {

	/**
	 * onActivityResult only treats a result as a file-chooser result when its request code equals
	 * this value.
	 */
	private static final int FILECHOOSER_RESULTCODE = 1; // 表单的结果回调
	/**
	 * Static, so they are shared by every instance; onActivityResult clears each to null after one
	 * delivery, so a pending callback is answered once.
	 */
	public static ValueCallback<Uri> mUploadMessage; // 表单的数据信息5.0以前的
	public static ValueCallback<Uri[]> mFilePathCallback; // 5.0及以上
	/**
	 * On 5.0 and above this becomes the result when the chooser returns OK with no intent data.
	 */
	public static String mCameraPhotoPath;
	/**
	 * Below 5.0 this is overwritten by any returned intent data and used as the result when the
	 * intent is null.
	 */
	public static Uri imageUri;
	/**
	 * The fragment on screen; the search-result listener replaces it, and the broadcast receiver
	 * checks its type before reloading.
	 */
	Fragment fragment;

	/**
	 * Used both as the intent extra whose presence turns on the update receiver and as that
	 * receiver's broadcast action.
	 */
	public static final String REQUEST_COLLECTED = "from_collect";

	/**
	 * Mirrors the server's favourite state; the toggle listener flips it locally instead of
	 * querying again.
	 */
	private boolean isCollect = false;// 是否收藏(球场)
	private String courseId;
	private String courseType;

	/**
	 * Data "true" or "false" sets the state directly; any other response, null included, counts as
	 * not collected and shows a failure toast.
	 */
	Response.Listener<NormalData> isCollectionListener = new Response.Listener<NormalData>() {

		@Override
		public void onResponse(NormalData response) {
			if (response != null && "true".equals(response.getData())) {
				isCollect = true;
				setCollectBackgroud(isCollect);
			} else if (response != null && "false".equals(response.getData())) {
				isCollect = false;
				setCollectBackgroud(isCollect);
			} else {
				isCollect = false;
				setCollectBackgroud(isCollect);
				Toast.makeText(WebViewActivity.this, "查询收藏失败", Toast.LENGTH_SHORT).show();
			}
		}
	};
	/**
	 * Only errorCode "0" flips the state and shows the server's message; any other code leaves
	 * state and icon unchanged without feedback.
	 */
	Response.Listener<NormalData> courtCollectListener = new Response.Listener<NormalData>() {

		@Override
		public void onResponse(NormalData response) {
			if (response != null && "0".equals(response.getErrorCode())) {
				if (isCollect) {
					isCollect = false;
					setCollectBackgroud(isCollect);
				} else {
					isCollect = true;
					setCollectBackgroud(isCollect);
				}
				Toast.makeText(WebViewActivity.this, response.getData(), Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Shared by the favourite query and the toggle, so a failed toggle also shows the
	 * query-failure text.
	 */
	Response.ErrorListener errorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			Toast.makeText(WebViewActivity.this, "查询收藏失败", Toast.LENGTH_SHORT).show();
		}
	};
	private LocalBroadcastManager mLocalBroadCastManager;
	private BroadcastReceiver mUpdateReceiver;

	/**
	 * Filled from the collect page URL's parameters; courseId and courseType are read from its
	 * "queryBean.*" keys.
	 */
	private static HashMap<String, String> mHashMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Titles longer than 13 characters keep their first 12 plus "...", so a 20-character title
		// shows as 15 characters; a 13-character title is kept whole.
		if (getIntent().hasExtra("title")) {
			String title = getIntent().getStringExtra("title");
			if (title.length() > 13) {
				title = title.substring(0, 12) + "...";
			}
			 setCustomTitle(title);
		} else {
			 setCustomTitle("");
		}
		// The receiver exists only for launches carrying this extra; unRegisterReceiver checks for
		// null, so onDestroy is harmless otherwise.
		if (getIntent().hasExtra(REQUEST_COLLECTED)) {
			registerUpdateReceiver();
		}

		// Every branch except "more" reads getIntent().getData(), so those launches need a data
		// URI.
		if ("informationInfo".equals(getIntent().getStringExtra("type"))) {
			 setCommentText(getIntent().getStringExtra("num") + "跟帖");
			 showActionBar("comment");
			String urlAddress = getIntent().getData().toString();

			if (urlAddress == null) {
				finish();
			}

			fragment = WebViewFragment.newInstance(urlAddress, false, "informationInfo",
					getIntent().getStringExtra("contentId"), getIntent().getStringExtra("catId"));
		} else if ("more".equals(getIntent().getStringExtra("type"))) {
			 showActionBar("identify");
			fragment = ViewPagerFragment.newInstance(this, getIntent().getStringArrayExtra("tab"),
					getIntent().getStringArrayExtra("url"));
		} else if ("clubInfoDetail".equals(getIntent().getStringExtra("type"))) {
			 setCommentText(getIntent().getStringExtra("num") + "跟帖");
			 showActionBar("comment");
			String urlAddress = getIntent().getData().toString();

			if (urlAddress == null) {
				finish();
			}

			fragment = WebViewFragment.newInstance(urlAddress, false, "clubInfoDetail",
                    getIntent().getStringExtra("newId"));
		} else if ("golfTeamInfoDetail".equals(getIntent().getStringExtra("type"))) {
			 setCommentText(getIntent().getStringExtra("num") + "跟帖");
			 showActionBar("comment");
			String urlAddress = getIntent().getData().toString();

			if (urlAddress == null) {
				finish();
			}

			// Team news reuses the club-detail fragment type, keyed by the same "newId" extra.
			fragment = WebViewFragment.newInstance(urlAddress, false, "clubInfoDetail",
                    getIntent().getStringExtra("newId"));
		} else if ("map".equals(getIntent().getStringExtra("type"))) {
			String urlAddress = getIntent().getData().toString();
			fragment = WebViewFragment.newInstance(urlAddress, false);
		} else {

			String urlAddress = getIntent().getData().toString();
			if (getIntent().hasExtra("showActionBar")) {
				 showActionBar(getIntent().getStringExtra("showActionBar"));
				// Only the "collect" action bar starts the favourite query, and only that path
				// fills courseId and courseType.
				if ("collect".equals(getIntent().getStringExtra("showActionBar"))) {
					mHashMap = ParamatersUtils.getParamHashMap(urlAddress);

					String userId = GolfApplication.getsInstance().getActiveAccount().getUserId();
					courseId = mHashMap.get("queryBean.courseId");
					courseType = mHashMap.get("queryBean.courseType");

					HttpRequest.isCollection(this, userId, courseId, courseType, isCollectionListener, errorListener);
				}

			}

			if (urlAddress == null) {
				finish();
			}

			// Backslashes are stripped from the URL, so "a\/b" becomes "a/b".
			String pageUrl = urlAddress.replace("\\", "");
			Log.e("Volley", pageUrl);
			fragment = H5WebViewFragment.newInstance(this, pageUrl);
		}
		// Whichever branch ran, its fragment is installed once here.
		initFragment(fragment);

	}

	private void registerUpdateReceiver() {
		LogUtil.d("注册更新广播");
		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter.addAction(REQUEST_COLLECTED);
		mLocalBroadCastManager = LocalBroadcastManager.getInstance(this);
		mUpdateReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals(REQUEST_COLLECTED)) {
					LogUtil.d("from_shoucang");
					// Only an H5 page reloads; other fragment types ignore the broadcast.
					if (fragment != null &&
							fragment instanceof H5WebViewFragment) {
						((H5WebViewFragment) fragment).reloadWebView();
					}
				}
			}
		};
		mLocalBroadCastManager.registerReceiver(mUpdateReceiver, mIntentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unRegisterReceiver();
	}

	/**
	 * Nulling the receiver makes a second call a no-op.
	 */
	private void unRegisterReceiver() {
		if (mLocalBroadCastManager != null && mUpdateReceiver != null) {
			mLocalBroadCastManager.unregisterReceiver(mUpdateReceiver);
			mUpdateReceiver = null;
		}
	}

	@Override
	protected void onClickComment() {
		super.onClickComment();
		// The comment page replaces the current fragment: a team-news page's ("newId") keyed by its
		// news id, another page's only when a "commentUrl" extra was supplied.
		if (getIntent().hasExtra("newId")) {
			initFragment(WebViewFragment.newInstance(getIntent().getStringExtra("commentUrl"), false, "clubInfoDetail",
					getIntent().getStringExtra("newId")));
		} else if (getIntent().hasExtra("commentUrl")) {
			Fragment commentFragment = WebViewFragment.newInstance(getIntent().getStringExtra("commentUrl"), false, "informationInfo",
					getIntent().getStringExtra("contentId"), getIntent().getStringExtra("catId"));
			initFragment(commentFragment);
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Reruns the course search with city and location values stored in shared preferences.
		if ("update_identify".equals(intent.getAction())
				&& intent != null) {
			SharedPreferencesHelper sph = SharedPreferencesHelper.getInstance(this);
			sph.getValue("COURT_PROVINCEID");
			String strCityId = sph.getValue("COURT_CITYID");
			String strIsCity = sph.getValue("COURT_ISCITY");
			String longitude = sph.getValue("LONGITUDE");
			String latitude = sph.getValue("LATITUDE");
			
			HttpRequest.getSerResultPage(this,
					sph.getValue("EXCLUSIVEID_"),
					getIntent().getStringExtra("courseType"), strCityId,
					strIsCity, getIntent().getStringExtra("strDate"),
					getIntent().getStringExtra("strTime"),
					getIntent().getStringExtra("tv_keyWordContent"),
					longitude, latitude, serResultPageListener, serResultPageErrorListener);
		}
	}

	/**
	 * isValid "false" means the login has lapsed: the user is sent to the login screen and logged
	 * out of the messaging service. Otherwise errorCode "0" builds a three-tab pager whose URLs
	 * follow the tab order default, price, popularity.
	 */
	Response.Listener<SerResultPage> serResultPageListener = new Response.Listener<SerResultPage>() {

		@Override
		public void onResponse(SerResultPage response) {
			if (null!=response&&!TextUtils.isEmpty(response.getIsValid())) {
				LogUtil.d("练习场: "+response.getIsValid()); }

				if (response != null
                        && "false".equals(response.getIsValid())) {
                    Toast.makeText(WebViewActivity.this, "用户登录状态失效,请重新登录", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(WebViewActivity.this, UserLoginActivity.class));
                    HuanxinLoginUtil.logOut(WebViewActivity.this);
                } else if ("0".equals(response.getErrorCode())) {

				String[] tabs = new String[] { "默认排序", "价格最低", "人气最高"};
				String[] urls = new String[] {
						response.getData().getDefault_url(),
						response.getData().getPrice_url(),
						response.getData().getPopularity_url() };
				fragment = ViewPagerFragment.newInstance(WebViewActivity.this,
						tabs, urls);
				initFragment(fragment);
			} else {
				Toast.makeText(WebViewActivity.this, "搜索失败！", Toast.LENGTH_SHORT).show();
			}

		}
	};

	/**
	 * Search network failures are dropped without feedback.
	 */
	Response.ErrorListener serResultPageErrorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
		}
	};

	/**
	 * Uses the courseId and courseType captured in onCreate's "collect" branch; the response is
	 * handled by courtCollectListener.
	 */
	@Override
	protected void onClickCollect() {
		super.onClickCollect();
		String userId = GolfApplication.getsInstance().getActiveAccount().getUserId();
		HttpRequest.courtCollection(this, userId, courseId, courseType,
				courtCollectListener, errorListener);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		LogUtil.d(requestCode + "--------" + resultCode);

		// On 5.0 and above the chooser takes a URI array; cancelling or returning no data leaves
		// it null. Other request codes, or no pending callback, go to the superclass.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			if (requestCode == FILECHOOSER_RESULTCODE && mFilePathCallback != null) {
				Uri[] results = null;
				// Check that the response is a good one
				if (resultCode == RESULT_OK) {
					if (intent == null) {
						// If there is not data, then we may have taken a photo
						if (mCameraPhotoPath != null) {
							results = new Uri[]{Uri.parse(mCameraPhotoPath)};
						}
					} else {
						String dataString = intent.getDataString();
						if (dataString != null) {
							results = new Uri[]{Uri.parse(dataString)};
						}
					}
				}
				// The callback is answered even with null, then cleared.
				mFilePathCallback.onReceiveValue(results);
				mFilePathCallback = null;
			} else {
				super.onActivityResult(requestCode, resultCode, intent);
			}
		} else {
			if (requestCode == FILECHOOSER_RESULTCODE) {
				if (intent != null) {
					imageUri = intent.getData();
				}

				if (mUploadMessage != null) {
					// Below 5.0 the result is null unless OK; with OK and no intent it falls back
					// to imageUri.
					Uri result = resultCode != RESULT_OK ? null
							: intent == null ? imageUri : intent.getData();
					mUploadMessage.onReceiveValue(result);
					mUploadMessage = null;
				}
			}
		}

	}
}
