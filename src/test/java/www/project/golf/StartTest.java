package www.project.golf;

import static org.junit.Assert.assertEquals;

import android.widget.TabWidget;
import android.widget.TextView;

import org.junit.Test;

import www.project.golf.ui.MainActivity;

public class StartTest extends GolfTestCase {

    @Test
    public void launcherOpensTheFourTabs() {
        MainActivity main = launch().get();
        TabWidget tabs = (TabWidget) main.findViewById(android.R.id.tabs);
        assertEquals(4, tabs.getTabCount());
        String[] labels = {"TeeHub", "视频", "心得", "我的"};
        for (int i = 0; i < 4; i++) {
            TextView label = (TextView) tabs.getChildTabViewAt(i).findViewById(R.id.tabText);
            assertEquals(labels[i], label.getText().toString());
        }
    }
}
