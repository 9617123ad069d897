package www.project.golf;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TabWidget;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import www.project.golf.ui.MainActivity;

/**
 * The start example (not a test; surefire's default run leaves it out): its main runs the host's
 * part once under Robolectric. The backend stand-in is started (GolfTestCase), the app is launched
 * from the launcher intent, and each of the four tabs is tapped, drawn to target/start-N-tag.png
 * and described on standard output by its label, the first texts it shows and the screen it
 * opens, if any.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends GolfTestCase {

    private static final int TEXTS = 6;

    public static void main(String[] args) {
        Result result = new JUnitCore().run(StartApp.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws IOException {
        MainActivity main = launch().get();
        TabWidget tabs = (TabWidget) main.findViewById(android.R.id.tabs);
        View decor = main.getWindow().getDecorView();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            tabs.getChildTabViewAt(i).performClick();
            for (int seen = -1; seen != backend.requests().size(); ) {
                seen = backend.requests().size();
                settle();
                settle();
            }
            String tag = main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent).getTag();
            File png = new File("target", "start-" + (i + 1) + "-" + tag + ".png");
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            OutputStream out = new FileOutputStream(png);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
            TextView label = (TextView) tabs.getChildTabViewAt(i).findViewById(R.id.tabText);
            List<String> texts = new ArrayList<String>();
            collect(main.findViewById(R.id.realtabcontent), texts);
            System.out.println("Tab " + (i + 1) + " \"" + label.getText() + "\" (" + tag + ") -> " + png.getPath());
            System.out.println("    shows: " + texts);
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null) {
                System.out.println("    opens: " + started.getComponent().getShortClassName());
            }
        }
    }

    /** The first texts on screen in the tree, and the page each web view loads. */
    private static void collect(View view, List<String> texts) {
        if (texts.size() >= TEXTS || !view.isShown()) {
            return;
        }
        if (view instanceof WebView) {
            texts.add("web page " + shadowOf((WebView) view).getLastLoadedUrl());
        } else if (view instanceof TextView && view.getGlobalVisibleRect(new Rect())) {
            String text = ((TextView) view).getText().toString().trim();
            if (text.length() > 0) {
                texts.add(text);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
