/*
 * Runs keyword search. The container starts with a SearchFragment, a submitted query replaces it
 * with a WebViewFragment that loads the server's search page, and the query is saved to search
 * history. The "type" extra chooses information or video search both at startup and on submit. A
 * voice-recognition result fills the input box. Fragments call toSearch and toSearchResult to
 * drive the box and the container.
 */
package www.project.golf.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import www.project.golf.R;
import www.project.golf.Service.SearchHistoryService;
import www.project.golf.adapter.SearchAdapter;
import www.project.golf.fragment.SearchFragment;
import www.project.golf.fragment.SearchResultFragment;
import www.project.golf.fragment.WebViewFragment;

/**
 * 搜索Activity
 */
public class SearchActivity extends BackBaseActivity {

    private AutoCompleteTextView search_input;
    private Button btn_search;
    private static final int VOICE_RECOGNITION_REQUEST_CODE = 1;
    /**
     * Keeps the button label in step with the input. It shows "搜索" whenever text is present and
     * "取消" when the input is empty, and the clear icon is visible only for non-empty input.
     * onClick relies on this label to choose between searching and closing.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
           if (count > 0) {
                btn_search.setText("搜索");
           }
        }

        @Override
        public void afterTextChanged(Editable s) {

            findViewById(R.id.delete_video_name).setVisibility(s.length()>0? View.VISIBLE:View.GONE);
            if(s.toString().length()>0){
               btn_search.setText("搜索");
           }else{
                btn_search.setText("取消");
          }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initView();
        // Only the type "information" passes the type on to SearchFragment; a missing or different
        // type creates the default SearchFragment.
        if(getIntent().hasExtra("type")){
            if(getIntent().getStringExtra("type").equals("information")){
                getSupportFragmentManager().beginTransaction().replace(R.id.container, SearchFragment.newInstance(getIntent().getStringExtra("type"))).commit();
            }else{
                getSupportFragmentManager().beginTransaction().replace(R.id.container, SearchFragment.newInstance()).commit();
            }

        }else{
            getSupportFragmentManager().beginTransaction().replace(R.id.container, SearchFragment.newInstance()).commit();
        }

        findViewById(R.id.delete_video_name).setOnClickListener(this);
    }

    private void initView() {
        search_input = (AutoCompleteTextView) findViewById(R.id.search_input);
        search_input.setAdapter(new SearchAdapter<String>(this, R.layout.autocomplete_textview_dropdown_item));
        search_input.addTextChangedListener(textWatcher);
        btn_search = (Button) findViewById(R.id.search_btn);
        btn_search.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.delete_video_name:
                search_input.setText("");
                break;
            case R.id.search_btn:
                // The label decides the action. "取消" closes the screen; otherwise the query goes
                // to the search page chosen by the type extra.
                if(btn_search.getText().toString().equals("取消")){
                    finish();
                }else{
                    if ("information".equals(getIntent().getStringExtra("type"))){
                        // The keywords are URL-encoded twice. For example, "a b" becomes "a+b" and
                        // then "a%2Bb".
                        getSupportFragmentManager().beginTransaction().replace(R.id.container, WebViewFragment.newInstance("https://mo.teehub.example:8443/golfBack/info/content!search.action?queryBean.keyWords=" + URLEncoder.encode(URLEncoder.encode(search_input.getText().toString())), false)).commit();
                    }else{
                        getSupportFragmentManager().beginTransaction().replace(R.id.container, WebViewFragment.newInstance("https://mo.teehub.example:8443/golfBack/video/video!search.action?queryBean.keywords=" + URLEncoder.encode(URLEncoder.encode(search_input.getText().toString())), false)).commit();
                    }

                    // Every submitted query is recorded, including one that failed, so the history
                    // shown by SearchFragment grows with each submit.
                    new SearchHistoryService(this).insertSearchingTable(search_input.getText().toString());
                }
                break;
        }
    }

    /**
     * 开始语音
     */
    private void voiceSearch() {
        // Starts the platform speech recognizer with a free-form language model; its result comes
        // back to onActivityResult under VOICE_RECOGNITION_REQUEST_CODE.
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        // 设置语言模型
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // 提示语音开始
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "请开始说话");

        // 开始执行我们的Intent、语音识别
        startActivityForResult(intent, VOICE_RECOGNITION_REQUEST_CODE);

    }

    /**
     * 判断设备是否支持语音
     */
    private boolean isSupportVoiceSearch() {
        // Returns true when at least one installed activity can handle the speech-recognition
        // intent.
        PackageManager pm = getPackageManager();
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

        List<ResolveInfo> activities = pm.queryIntentActivities(intent, 0);
        if (activities != null && activities.size() > 0) {
            return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful voice result is handled. The first recognized phrase replaces the
        // input and the cursor is moved to its end; an empty result list leaves the input alone.
        if (requestCode == VOICE_RECOGNITION_REQUEST_CODE && resultCode == RESULT_OK) {
            // 取得语音的字符
            ArrayList<String> results = data
                    .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if (results.size() > 0) {
                Message msg = new Message();
                msg.obj = results.get(0);

                search_input.setText(results.get(0));
                search_input.setSelection(results.get(0).length());
            }
        }
    }

    /**
     * Stacks a result fragment for key on top of the container through the base class, so going
     * back returns to the fragment below it.
     */
    public void toSearchResult(String key) {
        addFragment(R.id.container, SearchResultFragment.newInstance(key));
    }

    /**
     * Puts key into the input box and moves the cursor to its end. A non-blank key is forwarded to
     * whichever search fragment is in the container. A blank key calls goBack instead.
     */
    public void toSearch(String key) {
        search_input.setText(key);
        search_input.setSelection(key.length());
        Fragment fragment = getFragmentById(R.id.container);
        if (null != search_input) {
            if (null != key && key.trim().length() > 0) {
                if (fragment instanceof SearchFragment) {
                    ((SearchFragment) fragment).toSearch(key);
                } else if (fragment instanceof SearchResultFragment) {
                    ((SearchResultFragment) fragment).toSearch(key);
                }
            } else {
                goBack();
            }
        }
    }

    public void setInputHint(String hint) {
        search_input.setHint(hint);
    }

    /**
     * 当返回栈发生改变的时候
     */
    @Override
    public void onBackStackChanged() {
        // When the back stack pops back to a SearchFragment, its history list is refreshed so that
        // queries saved since it was covered appear.
        super.onBackStackChanged();
        Fragment fragment = getFragmentById(R.id.container);
        if (null != fragment && fragment instanceof SearchFragment) {
            ((SearchFragment) fragment).refreshHistory();
        }
    }

}
