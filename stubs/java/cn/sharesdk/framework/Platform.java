// Stand-in for ShareSDK: a share platform (WeChat, Weibo, QZone ...). There is no network and no
// account here: share checks that the parameters hold what the share type needs and reports the
// result; showUser (third-party sign-in) always fails.
package cn.sharesdk.framework;

import java.io.File;
import java.util.HashMap;

/**
 * One platform. share and showUser answer the PlatformActionListener on a background thread, as
 * the network SDK does.
 */
public abstract class Platform {

    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;
    public static final int SHARE_VIDEO = 6;

    /** The action reported for showUser. */
    public static final int ACTION_USER_INFOR = 8;
    /** The action reported for share. */
    public static final int ACTION_SHARE = 9;

    /** What to share; unset fields are null. */
    public static class ShareParams {
        int shareType;
        String title;
        String titleUrl;
        String text;
        String imageUrl;
        String imagePath;
        String url;
        String site;
        String siteUrl;

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setSite(String site) {
            this.site = site;
        }

        public void setSiteUrl(String siteUrl) {
            this.siteUrl = siteUrl;
        }
    }

    private volatile PlatformActionListener listener;

    public abstract String getName();

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * Signs in to the platform and reads the user's profile: there is no platform account here,
     * so the listener is told onError.
     */
    public void showUser(String account) {
        report(ACTION_USER_INFOR, new IllegalStateException(getName() + ": no platform account to sign in with"), null);
    }

    /**
     * Shares sp: the listener is told onComplete (with the shared fields) when sp holds what its
     * share type needs on this platform, otherwise onError with an IllegalArgumentException
     * naming what is missing.
     */
    public void share(ShareParams sp) {
        String missing = missing(sp);
        if (missing == null) {
            report(ACTION_SHARE, null, fields(sp));
        } else {
            report(ACTION_SHARE, new IllegalArgumentException(getName() + ": " + missing), null);
        }
    }

    /**
     * Whether a share posts a status text whatever its type (links go inside the text).
     */
    protected boolean sharesAsStatus() {
        return false;
    }

    /**
     * What sp lacks for its share type, or null: a web page needs a title and a link (url or
     * titleUrl), an image needs an image URL or an existing image file, a video needs a link; on
     * a platform that shares as a status, every type needs a text instead.
     */
    private String missing(ShareParams sp) {
        if (sp.shareType != SHARE_WEBPAGE && sp.shareType != SHARE_IMAGE && sp.shareType != SHARE_VIDEO) {
            return "unknown share type " + sp.shareType;
        }
        if (sharesAsStatus()) {
            return isEmpty(sp.text) ? "a status needs a text" : null;
        }
        switch (sp.shareType) {
        case SHARE_WEBPAGE:
            if (isEmpty(sp.title)) {
                return "a web page share needs a title";
            }
            return hasLink(sp) ? null : "a web page share needs a link";
        case SHARE_IMAGE:
            return hasImage(sp) ? null : "an image share needs an image URL or an existing image file";
        default:
            return hasLink(sp) ? null : "a video share needs a link";
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    private static boolean hasLink(ShareParams sp) {
        return !isEmpty(sp.url) || !isEmpty(sp.titleUrl);
    }

    private static boolean hasImage(ShareParams sp) {
        return !isEmpty(sp.imageUrl) || (!isEmpty(sp.imagePath) && new File(sp.imagePath).isFile());
    }

    private static HashMap<String, Object> fields(ShareParams sp) {
        HashMap<String, Object> result = new HashMap<String, Object>();
        result.put("shareType", sp.shareType);
        result.put("title", sp.title);
        result.put("titleUrl", sp.titleUrl);
        result.put("text", sp.text);
        result.put("imageUrl", sp.imageUrl);
        result.put("imagePath", sp.imagePath);
        result.put("url", sp.url);
        result.put("site", sp.site);
        result.put("siteUrl", sp.siteUrl);
        return result;
    }

    private void report(final int action, final Throwable error, final HashMap<String, Object> result) {
        final PlatformActionListener l = listener;
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (l == null) {
                    return;
                }
                if (error != null) {
                    l.onError(Platform.this, action, error);
                } else {
                    l.onComplete(Platform.this, action, result);
                }
            }
        }, "sharesdk-" + getName()).start();
    }
}
