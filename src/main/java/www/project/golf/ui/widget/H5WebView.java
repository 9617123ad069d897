/*
 * Hosts a WebView page together with a comment footer whose emoticon picker is a PopupWindow sized
 * to the soft keyboard. init inflates the layout, starts loading a page, builds the picker and its
 * page dots, seeds a keyboard height and registers a layout listener that keeps re-measuring the
 * keyboard. The picker button and the text field's touch handler then switch between picker and
 * keyboard. Tapping an emoticon puts its name into the EditText under an image span. Posting
 * converts the text with toCommunicateString and sends it through HttpRequest, and a successful
 * response reloads the page.
 */
package www.project.golf.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;

import java.util.ArrayList;
import java.util.StringTokenizer;

import www.project.golf.R;
import www.project.golf.application.GolfApplication;
import www.project.golf.model.GolfErrorMessage;
import www.project.golf.ui.expression.EmoticonsGridAdapter;
import www.project.golf.ui.expression.EmoticonsPagerAdapter;
import www.project.golf.ui.expression.ExpressionUtil;
import www.project.golf.util.DeviceUtils;
import www.project.golf.util.HttpRequest;
import www.project.golf.util.UiUtils;

/**
 * Implements KeyClickListener so the emoticon adapters call keyClickedIndex and backClick on this
 * view.
 */
public class H5WebView extends RelativeLayout implements View.OnClickListener, EmoticonsGridAdapter.KeyClickListener {
    private FrameLayout mBrowserFrameLayout;
    private PullToRefreshWebView mPullRefreshWebView;
    WebView mWebView;
    private Context mContext;
    private FrameLayout mLayout;
    /**
     * Number of emoticon assets; it sets both the f000 to f071 file names built in enablePopUpView
     * and the code point range decoded in toCommunicateString.
     */
    private static final int NO_OF_EMOTICONS = 72;
    private LinearLayout emoticonsCover, group;
    private ImageView emoticonsButton;
    private PopupWindow popupWindow;
    /**
     * Height given to the popup and to emoticonsCover; it is still zero when popupWindow is built,
     * then set by changeKeyboardHeight minus the screen menu height.
     */
    private int keyboardHeight;
    /**
     * Updated on each global layout pass; it decides whether emoticonsCover is shown under the
     * picker.
     */
    private boolean isKeyBoardVisible;
    private View parentLayout, popUpView;
    /**
     * Gap measured on the last layout pass; a drop of more than 50 px from it means the keyboard
     * closed, which also dismisses the picker.
     */
    private int previousHeightDiffrence = 0;
    private EditText content;
    /**
     * Ids of the item being commented on; sendMsg uses newId alone when it is non-null, otherwise
     * catId and contentId, and none of them is set in this class.
     */
    String contentId, catId, newId;
    private ImageView[] indicators;

    public H5WebView(Context context) {
        super(context);
        init(context);
    }

    public H5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public H5WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private boolean mIsErrorPage;

    @SuppressLint("SetJavaScriptEnabled")
    private void init(Context context) {
        mContext = context;

        mLayout = new FrameLayout(context);
        mBrowserFrameLayout = (FrameLayout) LayoutInflater.from(context).inflate(
                R.layout.html5_webview, this, false);
        // The inflated layout is attached here, so every findViewById below searches inside it.
        addView(mBrowserFrameLayout);
        mWebView = (WebView) mBrowserFrameLayout.findViewById(R.id.main_content);
        mWebView.getSettings().setJavaScriptEnabled(true);//支持js
        mWebView.setWebViewClient(new SampleWebViewClient());
        mWebView.loadUrl("http://www.baidu.com");//加载网址
        //以下是表情框中的东西
        parentLayout = mBrowserFrameLayout;
        emoticonsCover = (LinearLayout) mBrowserFrameLayout.findViewById(R.id.footer_for_emoticons);
        popUpView = LayoutInflater.from(context).inflate(R.layout.emoticons_popup, null);
        group = (LinearLayout) popUpView.findViewById(R.id.viewGroup);
        emoticonsButton = (ImageView) mBrowserFrameLayout.findViewById(R.id.emoticons_button);
        emoticonsButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When showing, the popup takes the current keyboard height; if the keyboard is up
                // it already fills that space, so the cover stays gone, otherwise the cover is
                // made visible to reserve room under the popup.
                if (!popupWindow.isShowing()) {
                    popupWindow.setHeight(keyboardHeight);
                    if (isKeyBoardVisible) {
                        emoticonsCover.setVisibility(GONE);
                    } else {
                        emoticonsCover.setVisibility(VISIBLE);
                    }
                    popupWindow.showAtLocation(parentLayout, Gravity.BOTTOM, 0, 0);
                } else {
                    // When already showing, a tap switches back to typing by dismissing the
                    // picker, refocusing the field and bringing up the keyboard.
                    popupWindow.dismiss();
                    content.requestFocusFromTouch();
                    DeviceUtils.showSoftInput(getContext(), content);
                }
            }
        });
        // popupWindow is created here; the emoticon button above and the layout listener
        // registered next both call it.
        enablePopUpView();
        // A default height until the keyboard has been measured, so the picker shows before it.
        changeKeyboardHeight(UiUtils.dip2px(mContext, 230));
        // Registered on parentLayout so that every layout pass re-measures the keyboard.
        checkKeyboardHeight(parentLayout);
        // content is only assigned here, so sendMsg, keyClickedIndex, backClick and the button's
        // dismiss branch rely on init having finished.
        enableFooterView(mBrowserFrameLayout);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Loads a page into the embedded WebView, replacing the one started in init.
     */
    public void LoadURL(String url) {
        mWebView.loadUrl(url);
    }

    /**
     * Loads each navigated URL in the same WebView and returns true, so links never leave this
     * view.
     */
    private static class SampleWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }

    /**
     * Reloads the current page; sendMsgListener does the same after a successful post.
     */
    public void refresh() {
        if (mWebView != null) {
            mWebView.reload();
        }
    }

    /**
     * Builds the picker: the asset names are paged by EmoticonsPagerAdapter with one dot per page
     * in group, and the popup swaps the emoticon button icon when it is shown or dismissed.
     */
    private void enablePopUpView() {
        ViewPager pager = (ViewPager) popUpView.findViewById(R.id.emoticons_pager);
        pager.setOffscreenPageLimit(3);
        ArrayList<String> paths = new ArrayList<>();
        for (short i = 0; i < NO_OF_EMOTICONS; i++) {
            // Pads the index to three digits: i = 7 gives f007.png and i = 42 gives f042.png.
            paths.add((i < 10 ? "f00" : "f0") + i + ".png");
        }
        // The cast requires a FragmentActivity context; this view is passed in as the key click
        // listener.
        EmoticonsPagerAdapter adapter = new EmoticonsPagerAdapter((FragmentActivity) mContext, paths, this);
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(pagerChangeListener);
        /**
         * 得到指示器
         */
        indicators = new ImageView[adapter.getCount()];
        // Clears any dots from an earlier call before adding one per adapter page.
        group.removeAllViews();
        for (int i = 0; i < indicators.length; i++) {
            ImageView dot = new ImageView(mContext);
            int item_width = UiUtils.dip2px(mContext, 5);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(item_width, item_width);
            lp.setMargins(item_width, 0, item_width, 0);
            dot.setLayoutParams(lp);
            indicators[i] = dot;
            // The first dot starts highlighted, matching the pager's initial page.
            indicators[i].setBackgroundColor(getResources().getColor(i == 0 ? R.color.main_tab_channel_text_color_sel : android.R.color.darker_gray));
            group.addView(dot);
        }

        // Created non-focusable with keyboardHeight, which is zero here; the emoticon button sets
        // the height again before each show.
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
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs after every dismissal, whether from the button, the layout listener, the
                // field's touch handler or sendMsg, so the reserved space goes away with the
                // picker.
                emoticonsCover.setVisibility(GONE);
            }
        });
    }

    // get the height of soft keyboard
    private void changeKeyboardHeight(int height) {
        // Heights of 100 px or less are ignored and the previous value kept; for example 800
        // measured with a 96 px menu height gives keyboardHeight 704.
        if (height > 100) {
            keyboardHeight = height - DeviceUtils.getScreenMenuHeight(mContext);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, keyboardHeight);
            // LinearLayout params are set, so emoticonsCover has to sit inside a LinearLayout.
            emoticonsCover.setLayoutParams(params);
        }
    }

    // check if keyboard is visible
    private void checkKeyboardHeight(final View parentLayout) {
        parentLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The root view height minus the bottom of the visible window frame is the
                        // height hidden at the bottom of the screen, taken as the keyboard.
                        Rect r = new Rect();
                        parentLayout.getWindowVisibleDisplayFrame(r);
                        int screenHeight = parentLayout.getRootView()
                                .getHeight();
                        int heightDifference = screenHeight - r.bottom;
                        // A shrink of more than 50 px since the last pass, for example 800 down to
                        // 0, means the keyboard closed, so the picker is dismissed as well.
                        if (((previousHeightDiffrence - heightDifference) > 50)) {
                            popupWindow.dismiss();
                        }
                        previousHeightDiffrence = heightDifference;
                        // More than 100 px counts as an open keyboard, and its height is adopted
                        // for the picker and cover.
                        if (heightDifference > 100) {
                            isKeyBoardVisible = true;
                            changeKeyboardHeight(heightDifference);
                        } else {
                            isKeyBoardVisible = false;
                        }
                    }
                });
    }

    /**
     * Highlights the dot of the selected page and greys every other one; indicators is filled in
     * enablePopUpView before this listener is attached.
     */
    private ViewPager.SimpleOnPageChangeListener pagerChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            for (int i = 0; i < indicators.length; i++) {
                indicators[i].setBackgroundColor((getResources().getColor(position == i ? R.color.main_tab_channel_text_color_sel : android.R.color.darker_gray)));
            }
        }
    };

    //初始化输入框(edittext)
    private void enableFooterView(View v) {
        content = (EditText) v.findViewById(R.id.chat_content);
        content.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On touch down while the picker is open, the picker closes and the keyboard comes
                // back; returning false lets the EditText still handle the touch itself.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                        content.requestFocusFromTouch();
                        DeviceUtils.showSoftInput(getContext(), content);
                    }
                }
                return false;
            }
        });
        content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returns true for every editor action, marking each as handled without acting on
                // it.
                return true;
            }
        });
        Button postButton = (Button) v.findViewById(R.id.post_button);
        postButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMsg();
            }
        });
    }

    /**
     * Does nothing for empty text; otherwise it hides picker and keyboard, posts the converted
     * text for the active account's user, and clears the field at once without waiting for the
     * response.
     */
    public void sendMsg() {
        if (content.getText().toString().length() > 0) {
            hideEmoticons();
            if (newId != null)
                HttpRequest.clubCommentSave(GolfApplication.getsInstance().getActiveAccount().getUserId(), newId, toCommunicateString(), sendMsgListener, errorListener);
            else
                HttpRequest.commentSave(GolfApplication.getsInstance().getActiveAccount().getUserId(), catId, contentId, toCommunicateString(), sendMsgListener, errorListener);
            content.setText("");
        }
    }

    public void hideEmoticons() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        DeviceUtils.hideSoftInput(mContext);
    }

    /**
     * An errorCode of "0" means success, which shows the success toast and reloads the page; any
     * other code shows the failure toast.
     */
    Response.Listener<GolfErrorMessage> sendMsgListener = new Response.Listener<GolfErrorMessage>() {
        @Override
        public void onResponse(GolfErrorMessage response) {
            if (response.getErrorCode().equals("0")) {
                Toast.makeText(mContext, "跟帖提交成功！", Toast.LENGTH_SHORT).show();
                mWebView.reload();
            } else {
                Toast.makeText(mContext, "跟帖提交失败！", Toast.LENGTH_SHORT).show();
            }
        }
    };

    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // String.valueOf lets the log call still work when the error has no message.
            Log.e("sendMsgErrorListener", String.valueOf(error.getMessage()));
            Toast.makeText(mContext, "跟帖提交失败！", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    public void keyClickedIndex(String index) {
        // index is an asset file name such as f012.png; the part before the first dot, f012, is
        // inserted at the cursor as plain characters covered by a 20 dp image span, so the field
        // shows the picture while its text holds the name.
        int cursorPosition = content.getSelectionStart();
        String name = new StringTokenizer(index, ".").nextToken();

        Drawable icon = new BitmapDrawable(getResources(), ExpressionUtil.getImage(mContext, index));
        icon.setBounds(0, 0, ExpressionUtil.dip2px(mContext, 20), ExpressionUtil.dip2px(mContext, 20));
        ImageSpan imageSpan = new ImageSpan(icon);
        SpannableString spannableString = new SpannableString(name);
        spannableString.setSpan(imageSpan, 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        content.getText().insert(cursorPosition, spannableString);
    }

    @Override
    public void backClick() {
        // Dispatches a delete key down event, flagged as from the soft keyboard, so the picker's
        // back key deletes as the keyboard's delete key would.
        KeyEvent event = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
        content.dispatchKeyEvent(event);
    }

    public String toCommunicateString() {
        // getText returns the field's own Editable, so removing the spans below also strips the
        // pictures from the field itself.
        Spannable text = content.getText();
        String res = "";

        int length = text.length();
        //先把所有表情克去除
        DynamicDrawableSpan[] oldSpans = text.getSpans(0, length, DynamicDrawableSpan.class);
        for (int j = 0; j < oldSpans.length; j++) {
            text.removeSpan(oldSpans[j]);
        }
        // Walks by code point, so a surrogate pair is read once and skip is 2 for it and 1
        // otherwise.
        for (int i = 0; i < length; ) {
            int unicode = Character.codePointAt(text, i);
            int skip = Character.charCount(unicode);
            // Code points from U+1F600 up to, but not including, U+1F648 (one per emoticon) become
            // names built from the offset in decimal, as the asset names are, e.g. 5 gives "f005"
            // and 26 gives "f026".
            if (unicode < 128512 || unicode >= 128512 + NO_OF_EMOTICONS) {
                res += new String(Character.toChars(unicode));
            } else {
                int num = unicode - 128512;
                if (num < 10) {
                    res += "f00" + num;
                } else {
                    res += "f0" + num;
                }
            }

            if ((i + skip) < length) {//跳过其后的组合键帽符号 (U+20E3)
                int next_unicode = Character.codePointAt(text, i + skip);
                if (next_unicode == 8419) {
                    int next_skip = Character.charCount(next_unicode);
                    skip += next_skip;
                }
            }
            // Advances past the code point and any keycap mark after it, so "1" followed by U+20E3
            // produces just "1".
            i += skip;
        }
        return res;
    }
}
