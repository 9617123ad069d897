package www.project.golf.ui;

/**
 * 用户体验 3
 * <p>
 * Detail and user pages of the experience section (心得详情, another user's page) opened from a page
 * not shown in IdeaWebView3Activity: the same screen as IdeaWebView4Activity under another name.
 * IdeaWebViewFragment alternates these pages between this class and IdeaWebView4Activity by the
 * host's class name, so the name must stay.
 */
public class IdeaWebView3Activity extends IdeaWebView4Activity {
}
