package www.project.golf.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import www.project.golf.R;
import www.project.golf.adapter.ConfigListAdapter;
import www.project.golf.model.ConfigListItem;

/**
 * 设置: two rows in the style of the "我的" menu. 清除缓存 empties the caches the app fills (the
 * web pages' cache and Glide's image caches); 关于 opens the about page.
 */
public class SettingActivity extends BackBaseActivity {

    private ConfigListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCustomTitle("设置");
        getLayoutInflater().inflate(R.layout.setting_list,
                (ViewGroup) findViewById(R.id.content_area), true);

        List<ConfigListItem> list = new ArrayList<>();
        list.add(new ConfigListItem("A", getResources().getString(R.string.setting_clear_cache), R.drawable.screens1_ic_clear_cache));
        list.add(new ConfigListItem("B", getResources().getString(R.string.setting_about), R.drawable.ic_config_info));

        ListView lv_setting = (ListView) findViewById(R.id.lv_setting);
        adapter = new ConfigListAdapter(this);
        adapter.refreshData(list);
        lv_setting.setAdapter(adapter);
        lv_setting.setOnItemClickListener(onItemClick);
    }

    /**
     * Rows are told apart by their names, as in the "我的" menu.
     */
    AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ConfigListItem item = (ConfigListItem) parent.getAdapter().getItem(position);
            if (getResources().getString(R.string.setting_clear_cache).equals(item.getName())) {
                clearCache();
            } else if (getResources().getString(R.string.setting_about).equals(item.getName())) {
                startActivity(new Intent(SettingActivity.this, About21GolfActivity.class));
            }
        }
    };

    /**
     * The web view cache and Glide's memory cache are cleared here; Glide's disk cache must be
     * cleared off the main thread, and the toast follows when that is done.
     */
    private void clearCache() {
        new WebView(this).clearCache(true);
        Glide.get(this).clearMemory();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(SettingActivity.this).clearDiskCache();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.clear_cache();
                        Toast.makeText(SettingActivity.this, R.string.setting_cache_cleared, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }).start();
    }
}
