/*
 * Base activity for screens with a custom action bar: a back button, a title, and optional buttons
 * that subclasses reveal by key through showActionBar. onCreate hides the platform action bar,
 * installs the activity_back_base layout and wires every bar view in setCustomActionBar, which
 * also fills the identity title from stored preferences. Clicks arrive at onClick and are routed
 * to empty protected hooks that subclasses override. Content goes into content_area as fragments
 * or as plain views. Tapping the identity title builds a popup that lists Exclusive entries;
 * choosing one saves it to SharedPreferences and starts WebViewActivity with the action
 * "update_identify".
 */
package www.project.golf.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import www.project.golf.R;
import www.project.golf.Service.CenterService;
import www.project.golf.dao.Exclusive;
import www.project.golf.util.LogUtil;
import www.project.golf.util.SharedPreferencesHelper;

/**
 * 带有返回按钮的基本的activity
 */
public abstract class BackBaseActivity extends BaseActivity implements View.OnClickListener {

    public static final String SHOW_FOOTER_PINGLUN = "showFooterPinglun";
    /**
     * Key passed to showActionBar to reveal ib_club_activity_pinglun.
     */
    public static final String SHOW_ACTIONBAR_MENU_PINGLUN = "showActionBarMenuPinglun";
    /**
     * Key passed to showActionBar to reveal ib_club_activity_share.
     */
    public static final String SHOW_ACTIONBAR_MENU_SHARE = "showActionBarMenuShare";
    /**
     * Target container for initFragment, addFragment, addFragmentStack and addView.
     */
    protected RelativeLayout content_area;
    protected TextView mTitleText;
    /**
     * 城市选择
     */
    protected TextView tv_city;

    protected TextView tv_comment;
    protected View mEditButton;
    protected View mConfirmButton;
    protected View mShareButton;
    protected View mBackButton;
    protected RelativeLayout custom_actionbar;

    protected TextView tv_share;
    protected View tv_videoType;
    protected TextView tv_JoinChat;
    protected TextView tv_Message;
    protected TextView tv_teamMessage;
    /**
     * 收藏
     */
    protected View btn_collect;

    protected TextView tv_AddComment;

    /**
     * Set only through setActivityInstance. The back button uses it as the Intent context when the
     * title matches the string checked in onClick, so a subclass showing that title must set it
     * first, or building the Intent fails on null.
     */
    private Activity activity;
    private ImageView ib_club_activity_collect;
    private ImageView ib_club_activity_share;
    private ImageView ib_club_activity_pinglun;

    private TextView identify_title;
    private PopupWindow mIdentityPopup;
    /**
     * Filled by initIdentityPopupWindow from CenterService each time the popup is built; initValue
     * falls back to its first entry.
     */
    private List<Exclusive> exclusives;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout draws its own bar, so the support action bar is hidden.
        getSupportActionBar().hide();
        setContentView(R.layout.activity_back_base);
        // setCustomActionBar searches only inside this view, so every id it looks up, content_area
        // included, must sit within it. Most results get a click listener at once, and a missing
        // view would throw NullPointerException.
        setCustomActionBar(findViewById(R.id.custom_actionbar));

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void setCustomActionBar(View view) {
        // findViewById also matches the view itself, so when given the custom_actionbar view this
        // returns that same view.
        custom_actionbar = (RelativeLayout) view.findViewById(R.id.custom_actionbar);

        mBackButton = view.findViewById(R.id.action_bar_back);
        mBackButton.setOnClickListener(this);
        mTitleText = (TextView) view.findViewById(R.id.custom_title);
        content_area = (RelativeLayout) view.findViewById(R.id.content_area);
        tv_comment = (TextView) view.findViewById(R.id.tv_comment);
        tv_comment.setOnClickListener(this);
        identify_title = (TextView) view.findViewById(R.id.identify_title);
        identify_title.setOnClickListener(this);
        // Must come after the lookup of identify_title, because initValue writes into it.
        initValue();
        tv_videoType = (TextView) view.findViewById(R.id.tv_videoType);
        tv_videoType.setOnClickListener(this);
        tv_JoinChat = (TextView) view.findViewById(R.id.tv_JoinChat);
        tv_JoinChat.setOnClickListener(this);
        tv_city = (TextView) view.findViewById(R.id.tv_city);
        tv_city.setOnClickListener(this);
        tv_share = (TextView) view.findViewById(R.id.tv_share);
        tv_share.setOnClickListener(this);
        // The layout view must really be a Button, or the cast throws ClassCastException; the
        // field itself is typed as View.
        btn_collect = (Button) view.findViewById(R.id.btn_collect);
        btn_collect.setOnClickListener(this);
        tv_AddComment = (TextView) view.findViewById(R.id.tv_AddComment);
        tv_AddComment.setOnClickListener(this);
        tv_Message = (TextView) view.findViewById(R.id.tv_Message);
        tv_Message.setOnClickListener(this);
        tv_teamMessage = (TextView) view.findViewById(R.id.tv_teamMessage);
        tv_teamMessage.setOnClickListener(this);
        //俱乐部活动详情
        ib_club_activity_pinglun = (ImageView) view.findViewById(R.id.ib_club_activity_pinglun);
        ib_club_activity_pinglun.setOnClickListener(this);
        ib_club_activity_collect = (ImageView) view.findViewById(R.id.ib_club_activity_collect);
        ib_club_activity_collect.setOnClickListener(this);
        ib_club_activity_share = (ImageView) view.findViewById(R.id.ib_club_activity_share);
        ib_club_activity_share.setOnClickListener(this);
    }

    /**
     * The title comes first from the stored EXCLUSIVENAME, and otherwise from the first loaded
     * Exclusive; if neither exists, the layout's text stays. Any exception is printed and the
     * title is left as it was.
     */
    private void initValue() {
        try {
            if (!TextUtils.isEmpty(SharedPreferencesHelper.getInstance(this).getValue("EXCLUSIVENAME"))) {
                identify_title.setText(SharedPreferencesHelper.getInstance(this).getValue("EXCLUSIVENAME"));
            } else {
                if (exclusives != null && exclusives.size() > 0) {
                    identify_title.setText(exclusives.get(0).getExclusiveName());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Has no null check, unlike setCustomTitle, so call it only after setCustomActionBar has run.
     */
    public String getCustomTitle() {
        return mTitleText.getText().toString();
    }

    public void setCustomTitle(String title) {
        // The guard lets a title be set before the bar is wired, but in that case the title is
        // simply dropped.
        if (mTitleText != null) {
            mTitleText.setText(title);
        }
    }

    public void setCityTitle(String title) {
        tv_city.setText(title);
    }

    /**
     * Only ever makes a view visible; nothing here hides one again. An unknown key does nothing,
     * and a null key throws because equals is called on it. For example,
     * showActionBar(SHOW_ACTIONBAR_MENU_SHARE) matches "showActionBarMenuShare" and shows
     * ib_club_activity_share.
     */
    public void showActionBar(String barName) {
        if (barName.equals("identify")) {
            identify_title.setVisibility(View.VISIBLE);
        } else if (barName.equals("comment")) {
            tv_comment.setVisibility(View.VISIBLE);
        } else if (barName.equals("videoType")) {
            tv_videoType.setVisibility(View.VISIBLE);
        } else if (barName.equals("joinChat")) {
            tv_JoinChat.setVisibility(View.VISIBLE);
        } else if (barName.equals("city")) {
            tv_city.setVisibility(View.VISIBLE);
        } else if (barName.equals("share")) {
            tv_share.setVisibility(View.VISIBLE);
        } else if (barName.equals("collect")) {
            btn_collect.setVisibility(View.VISIBLE);
        } else if (barName.equals("addcomment")) {
            tv_AddComment.setVisibility(View.VISIBLE);
        } else if (barName.equals("message")) {
            tv_Message.setVisibility(View.VISIBLE);
        } else if (barName.equals("teamMessage")) {
            tv_teamMessage.setVisibility(View.VISIBLE);
        } else if (barName.equals(BackBaseActivity.SHOW_ACTIONBAR_MENU_PINGLUN)) {
            ib_club_activity_pinglun.setVisibility(View.VISIBLE);
            LogUtil.d("--");
        } else if (barName.equals(SHOW_ACTIONBAR_MENU_SHARE)) {
            ib_club_activity_share.setVisibility(View.VISIBLE);
            LogUtil.d("--");
        }
    }

    /**
     * Swaps btn_collect between the selected and the normal drawable to show whether the item is
     * collected.
     */
    public void setCollectBackgroud(boolean isCollect) {
        if (isCollect) {
            btn_collect.setBackground(getResources()
                    .getDrawable(R.drawable.btn_collect_sel));
        } else {
            btn_collect.setBackground(getResources()
                    .getDrawable(R.drawable.btn_collect_nor));
        }
    }

    public void setActivityInstance(Activity activity) {
        this.activity = activity;
    }

    public void setCommentText(String title) {
        tv_comment.setText(title);
    }

    /**
     * GONE also removes the bar's space from the layout; settActionBarVisible brings it back.
     */
    public void hideActionBar() {
        custom_actionbar.setVisibility(View.GONE);
    }

    public void settActionBarVisible() {
        custom_actionbar.setVisibility(View.VISIBLE);
    }

    /**
     * Each argument is a View visibility constant, such as View.VISIBLE or View.GONE.
     */
    public void setActionBarBtnVisibility(int shareIsDisplay,
                                          int editorIsDisplay, int confirmIsDisplay) {

        mShareButton.setVisibility(shareIsDisplay);
        mEditButton.setVisibility(editorIsDisplay);
        mConfirmButton.setVisibility(confirmIsDisplay);
    }

    //初始化身份切换Popupwindow
    public void initIdentityPopupWindow() {
        // Every call builds a new popup and reloads exclusives from CenterService. Setting it
        // focusable and outside-touchable lets a touch outside it, or the back key, dismiss it.
        exclusives=CenterService.getInstance(BackBaseActivity.this).getExclusive();
        View view = getLayoutInflater().inflate(R.layout.popupwindow_identity, null, false);
        mIdentityPopup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置进入退出动画效果
        mIdentityPopup.setAnimationStyle(R.style.AnimationPreview);
        mIdentityPopup.setFocusable(true);
        mIdentityPopup.setOutsideTouchable(true);
        // A touch that reaches the popup's root dismisses it and clears the field, so the next tap
        // on the title rebuilds it; returning false leaves the event unconsumed.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mIdentityPopup != null && mIdentityPopup.isShowing()) {
                    mIdentityPopup.dismiss();
                    mIdentityPopup = null;
                }
                return false;
            }
        });
        ListView lv_identity = (ListView) view.findViewById(R.id.lv_identity);
        IdentityPopupAdapter identityPopupAdapter = new IdentityPopupAdapter(BackBaseActivity.this, exclusives);
        lv_identity.setAdapter(identityPopupAdapter);
    }

    /**
     * Lists exclusiveItems by name. getCount calls size(), so the list must not be null. getItem
     * returns null and getItemId returns 0 for every row, so the row listener reads the list by
     * position directly.
     */
    public class IdentityPopupAdapter extends BaseAdapter {
        private List<Exclusive> exclusiveItems;
        private Context context;
        private LayoutInflater inflater;

        public IdentityPopupAdapter(Context context, List<Exclusive> exclusiveItems) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.exclusiveItems = exclusiveItems;
        }

        @Override
        public int getCount() {
            return exclusiveItems.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        public class ViewHolder {
            public TextView tv_identity_name;
            public View line;
            public LinearLayout ll_identity;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            // A new row is inflated and its child views cached in a tag; a recycled row reuses
            // that holder.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.popup_identity_item, viewGroup, false);
                holder = new ViewHolder();
                holder.tv_identity_name = (TextView) convertView.findViewById(R.id.tv_identity_name);
                holder.line = convertView.findViewById(R.id.v_line);
                holder.ll_identity = (LinearLayout) convertView.findViewById(R.id.ll_identity);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (position == 0) {
                holder.line.setVisibility(View.GONE);
            } else {
                holder.line.setVisibility(View.GONE);
            }


            if (exclusiveItems.size() > 0) {
                holder.tv_identity_name.setText(exclusiveItems.get(position).getExclusiveName());
                // A fresh listener is set on each bind, capturing this row's position.
                holder.ll_identity.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        identify_title.setText(exclusiveItems.get(position).getExclusiveName());
                        SharedPreferencesHelper.getInstance(BackBaseActivity.this).setValue("EXCLUSIVENAME", exclusiveItems.get(position).getExclusiveName());
                        // EXCLUSIVEID holds the row position, while EXCLUSIVEID_ holds the entry's
                        // own id; choosing the third row stores 2 under EXCLUSIVEID.
                        SharedPreferencesHelper.getInstance(BackBaseActivity.this).setValue("EXCLUSIVEID", position);
                        SharedPreferencesHelper.getInstance(BackBaseActivity.this).setValue("EXCLUSIVEID_", exclusiveItems.get(position).getExclusiveId());
                        // WebViewActivity starts before the popup is dismissed. mIdentityPopup is
                        // not cleared here, but the title handler rebuilds the popup whenever it
                        // is not showing.
                        BackBaseActivity.this.startActivity(new Intent(BackBaseActivity.this,
                                WebViewActivity.class).setAction("update_identify"));
                        if (mIdentityPopup != null && mIdentityPopup.isShowing()) {
                            mIdentityPopup.dismiss();
                        }
                    }
                });
            }

            return convertView;
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_bar_back:
                // On that exact title, the back button opens ThirdWebViewActivity with this
                // activity's "url" extra instead of finishing, so this activity stays on the
                // stack. Any other title finishes the activity.
                if ("添加打球人".equals(mTitleText.getText().toString())) {
                    String url = getIntent().getStringExtra("url");
                    LogUtil.d("添加打球人" + url);
                    startActivity(new Intent(activity, ThirdWebViewActivity.class).putExtra("url", url));
                } else {
                    finish();
                }
                break;
            case R.id.ib_club_activity_collect:
                addClubActivityCollect();
                break;
            case R.id.ib_club_activity_pinglun:
                addClubActivityPinglun();
                break;
            case R.id.ib_club_activity_share:
                addClubActivityShare();
                break;
            case R.id.tv_videoType:
                onClickVideoType();
                break;
            case R.id.tv_comment:
                onClickComment();
                break;
            case R.id.btn_collect:
                onClickCollect();
                break;
            case R.id.tv_city:
                onClickCity();
                break;
            case R.id.identify_title:
                // Toggles the popup: dismiss it if it is open, otherwise rebuild it and show it
                // under the title, 5 pixels lower.
                if (mIdentityPopup != null && mIdentityPopup.isShowing()) {
                    mIdentityPopup.dismiss();
                } else {
                    initIdentityPopupWindow();
                    mIdentityPopup.showAsDropDown(identify_title, 0, 5);
                }
                break;
            case R.id.tv_share:
                onClickShare();
                break;
            case R.id.tv_AddComment:
                onClickAddComment();
                break;
            case R.id.tv_JoinChat:
                onClickJoinChat();
                break;
            case R.id.tv_Message:
                onClickMessage();
                break;
            case R.id.tv_teamMessage:
                onClickTeamMessage();
                break;
            default:
                break;
        }

    }

    /**
     * Empty hooks called by onClick. Subclasses override the ones whose buttons they show, and the
     * rest do nothing.
     */
    protected void addClubActivityCollect() {

    }

    protected void addClubActivityShare() {

    }

    protected void addClubActivityPinglun() {

    }

    /**
     * Replaces whatever is in content_area without a back-stack entry, so Back does not bring the
     * old fragment back. commit() runs later, and it throws IllegalStateException if called after
     * the activity state is saved.
     */
    protected void initFragment(Fragment fragment) {

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_area, fragment).commit();
    }

    /**
     * Adds on top of the current content and records a back-stack entry, so Back removes this
     * fragment first.
     */
    protected void addFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .add(R.id.content_area, fragment).addToBackStack(null).commit();
    }

    /**
     * Adds on top without a back-stack entry, so earlier fragments stay underneath and Back does
     * not remove this one.
     */
    protected void addFragmentStack(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .add(R.id.content_area, fragment).commit();

    }

    /**
     * Places a plain view directly in content_area, next to any fragment views already there.
     */
    protected void addView(View view) {
        content_area.addView(view);
    }

    protected void onClickComment() {

    }


    protected void onClickVideoType() {

    }

    protected void onClickJoinChat() {
    }

    protected void onClickCity() {

    }

    protected void onClickShare() {

    }

    protected void onClickCollect() {
    }

    protected void onClickAddComment() {

    }

    protected void onClickMessage() {

    }

    protected void onClickTeamMessage() {

    }


}
