package www.project.golf;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.amap.api.location.LocationManagerProxy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.easemob.chat.EMChatServer;

import java.util.Collections;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import www.project.golf.application.GolfApplication;
import www.project.golf.auth.UserService;
import www.project.golf.standin.BackendServer;
import www.project.golf.ui.MainActivity;
import www.project.golf.ui.UserLoginActivity;

/**
 * Base of the app's tests: the backend stand-in is started and reseeded, the chat stand-in emptied,
 * and the app's own singletons dropped before each test. Robolectric's ShadowTabHost puts the tab
 * indicators on the TabHost instead of its TabWidget, so the plain shadows below let the real
 * FragmentTabHost run (host configuration, not app behaviour).
 */
@RunWith(GolfTestCase.Runner.class)
@Config(shadows = {GolfTestCase.PlainTabHost.class, GolfTestCase.PlainTabSpec.class})
public abstract class GolfTestCase {

    /**
     * Robolectric's runner, taking Apache HTTP whole from the class path: android-all carries a few
     * of its classes (the framework's remnants), which do not fit the httpclient 4.5 that
     * util/UploadImage's DefaultHttpClient runs on (host configuration, like the shadows below).
     */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                    .doNotAcquirePackage("org.apache.http.").build();
        }
    }

    @Implements(TabHost.class)
    public static class PlainTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class PlainTabSpec {
    }

    /** Seeded user (stubs/server/data.json). */
    public static final String USER = "golfer";
    public static final String PASSWORD = "golf123";

    protected BackendServer backend;
    protected Application app;

    @Before
    public void startStandIns() {
        backend = BackendServer.start();
        backend.reset();
        EMChatServer.reset();
        ReflectionHelpers.setStaticField(UserService.class, "mInstance", null);
        ReflectionHelpers.setStaticField(com.amap.api.location.LocationManagerProxy.class, "instance", null);
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopQueue() {
        // cancelled requests are not delivered, so no answer reaches the main looper after the test
        RequestQueue queue = GolfApplication.getsInstance().getRequestQueue();
        queue.cancelAll(new RequestQueue.RequestFilter() {
            public boolean apply(Request<?> request) {
                return true;
            }
        });
        queue.stop();
        // the next test's application restores its account from UserService before @Before runs
        ReflectionHelpers.setStaticField(UserService.class, "mInstance", null);
    }

    /**
     * Runs the main looper until the condition holds (requests answer on other threads). A condition
     * that reads a view a late answer adds throws NullPointerException until then: it waits on.
     */
    public static void waitFor(Callable<Boolean> condition) {
        NullPointerException notYet = null;
        try {
            for (int i = 0; i < 150; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                try {
                    if (condition.call()) {
                        return;
                    }
                } catch (NullPointerException e) {
                    notYet = e;
                }
                Thread.sleep(40);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("timed out waiting", notYet);
    }

    /** Runs the main looper until the backend has received a request whose path holds the part. */
    public BackendServer.Received waitForRequest(final String pathPart) {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return backend.last(pathPart) != null;
            }
        });
        return backend.last(pathPart);
    }

    /**
     * Lets pending work on the main looper and the network threads settle: a moment, and until the
     * app's requests are answered.
     */
    public static void settle() {
        Set<?> current = ReflectionHelpers.getField(GolfApplication.getsInstance().getRequestQueue(),
                "mCurrentRequests");
        try {
            for (int i = 0; i < 200 && (i < 10 || !current.isEmpty()); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(30);
            }
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the app as the launcher does: the manifest's application, then MainActivity. */
    public ActivityController<MainActivity> launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClassName(app, MainActivity.class.getName());
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    /** Starts an activity with the given intent and brings it to the resumed state. */
    public static <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        // Android starts an activity in its manifest's screenOrientation; Robolectric leaves it unset.
        try {
            int orientation = controller.get().getPackageManager()
                    .getActivityInfo(controller.get().getComponentName(), 0).screenOrientation;
            if (orientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
                controller.get().setRequestedOrientation(orientation);
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new AssertionError(e);
        }
        return controller.setup();
    }

    /** The intent of the next activity the app started (fails when none was started). */
    public Intent nextStarted() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("no activity was started", intent);
        return intent;
    }

    /** Opens the screen the app just started, with the intent it started it with. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T follow() {
        Intent intent = nextStarted();
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return start(type, intent).get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Signs in through the login screen, as a user does, and waits until the account is stored. */
    public void signIn(String user, String password) {
        final UserLoginActivity login = start(UserLoginActivity.class, new Intent(app, UserLoginActivity.class)).get();
        type(login, R.id.input_username, user);
        type(login, R.id.input_password, password);
        login.findViewById(R.id.btn_Userlogin).performClick();
        // the login screen closes once the account is stored
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return login.isFinishing();
            }
        });
        shadowOf(app).clearNextStartedActivities();
    }

    public void signIn() {
        signIn(USER, PASSWORD);
    }

    /** Taps the main screen's tab at index (0 TeeHub, 1 视频, 2 心得, 3 我的); returns the fragment shown. */
    public static Fragment tab(MainActivity main, int index) {
        click(((TabWidget) main.findViewById(android.R.id.tabs)).getChildTabViewAt(index));
        return main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
    }

    /** Starts the app as the launcher does and taps the tab at index (see tab). */
    public MainActivity launchOnTab(int index) {
        MainActivity main = launch().get();
        tab(main, index);
        return main;
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** The view of the activity, once it is there (the home tiles come with its list's layout). */
    public static View shown(final Activity activity, final int id) {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return activity.findViewById(id) != null;
            }
        });
        return activity.findViewById(id);
    }

    public static void click(View view) {
        assertTrue("not clickable", view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Runs the main looper until the latest toast shows the text. */
    public static void waitForToast(final String text) {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(lastToast());
            }
        });
    }

    /** The text of the TextView with the id in the root's tree. */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The first text view showing exactly the text in the view's tree, or null. */
    public static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        View found = null;
        for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found = withText(((ViewGroup) view).getChildAt(i), text);
        }
        return found;
    }

    /** Gives the device a GPS fix in 深圳 next to 湾畔 (stubs/server/data.json), with its address. */
    public void locateInShenzhen() {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(22.5);
        fix.setLongitude(113.95);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Address place = new Address(Locale.SIMPLIFIED_CHINESE);
        place.setAdminArea("广东省");
        place.setLocality("深圳市");
        Geocoder geocoder = ReflectionHelpers.getField(LocationManagerProxy.getInstance(app), "geocoder");
        shadowOf(geocoder).setFromLocation(Collections.singletonList(place));
    }

    /** The WebView of the page the activity shows (the first one in its screen), or null. */
    public static WebView webView(Activity activity) {
        return webView(activity.getWindow().getDecorView());
    }

    /** The first WebView in the view's tree, or null. */
    public static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Follows a link of the page the activity shows as the page would: the page's WebViewClient
     * gets it (a WebView under Robolectric renders nothing, so the page cannot follow it itself),
     * and when the client leaves it to the WebView, the WebView loads it.
     */
    public static void openLink(Activity activity, String url) {
        WebView page = webView(activity);
        if (!shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url)) {
            page.loadUrl(url);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
