package www.project.golf.ui;

import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import www.project.golf.R;

/**
 * A web page whose forms can upload photos (创建球队, 球队资料更新; also the map page). It is
 * opened like WebViewActivity's plain page (the "title" extra and the page URL as data) and shows
 * the page the same way. A file input on the page opens the picker for an image; the picked image
 * goes back to the page through WebViewActivity's file-chooser callbacks, which its
 * onActivityResult answers for request code 1.
 */
public class UploadPhotoWebViewActivity extends WebViewActivity {

    /**
     * The request code that WebViewActivity.onActivityResult hands to the page's callbacks.
     */
    private static final int PICK_PHOTO_REQUEST = 1;

    /**
     * The page fragment has made its WebView by the time super.onStart returns.
     */
    @Override
    protected void onStart() {
        super.onStart();
        WebView webView = (WebView) findViewById(R.id.main_content);
        if (webView != null) {
            webView.setWebChromeClient(photoChromeClient);
        }
    }

    private WebChromeClient photoChromeClient = new WebChromeClient() {

        /**
         * API 21 and later. A callback still waiting from an earlier chooser is answered with null
         * first, so that page can open its chooser again.
         */
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            if (mFilePathCallback != null) {
                mFilePathCallback.onReceiveValue(null);
            }
            mFilePathCallback = filePathCallback;
            pickPhoto();
            return true;
        }

        /**
         * Below API 21 the WebView calls these by name: the two-argument form up to API 15, the
         * three-argument form from API 16.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            mUploadMessage = uploadMsg;
            pickPhoto();
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            openFileChooser(uploadMsg, acceptType);
        }
    };

    private void pickPhoto() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, "选择图片"), PICK_PHOTO_REQUEST);
    }
}
