package www.project.golf.ui;

/**
 * 用户体验 2
 * <p>
 * List pages of the experience section (我关注的好友, 我的粉丝, 查看留言, 添加好友) opened from a page
 * shown in IdeaWebViewActivity: the same screen under another name. IdeaWebViewFragment alternates
 * list pages between IdeaWebViewActivity and this class by the host's class name, so the name must
 * stay.
 */
public class IdeaWebView2Activity extends IdeaWebViewActivity {
}
