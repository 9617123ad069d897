/*
 * Lets the user pick who can see a post: public, private, only some people, or everyone except
 * some people. Tapping one of the four rows updates the static radioChecked field and sets the
 * radio buttons by hand. The two "some people" modes open SelectPersionActivity when no names are
 * stored yet under PART_NAME or DONT_NAME; otherwise they show the matching names row. onResume
 * reloads both name lists from SharedPreferencesHelper each time the screen comes back, so names
 * picked in that screen appear here. Only the done button writes the mode to WHOCANSEE before
 * closing.
 */
package www.project.golf.ui.photo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import www.project.golf.R;
import www.project.golf.ui.BackBaseActivity;
import www.project.golf.util.SharedPreferencesHelper;

public class WhoCanSeeActivity extends BackBaseActivity {
    // 有谁可见
    private static int PUBLICK = 0;// 公开
    private static int PRIVATE = 1;// 私密
    private static int PART = 2;// 部分可见
    private static int DONT = 3;// 不给谁看
    /**
     * Static, so the choice outlives this activity instance: a later visit starts from the last
     * tapped mode, even if back was used instead of done.
     */
    private static int radioChecked = PUBLICK;
    @InjectView(R.id.rb_public)
    RadioButton rb_public;
    @InjectView(R.id.rb_private)
    RadioButton rb_private;
    @InjectView(R.id.rb_part)
    RadioButton rb_part;
    @InjectView(R.id.rb_dont)
    RadioButton rb_dont;
    @InjectView(R.id.rl_PartContent)
    RelativeLayout rl_PartContent;
    @InjectView(R.id.rl_DontNameContent)
    RelativeLayout rl_DontNameContent;
    @InjectView(R.id.tv_PartContent)
    TextView tv_PartContent;
    @InjectView(R.id.tv_DontNameContent)
    TextView tv_DontNameContent;
    private SharedPreferencesHelper sph;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whocansee);
        ButterKnife.inject(this);
        sph = SharedPreferencesHelper.getInstance(this);
        // The buttons show the mode that done stores, not only the layout's default.
        rb_public.setChecked(radioChecked == PUBLICK);
        rb_private.setChecked(radioChecked == PRIVATE);
        rb_part.setChecked(radioChecked == PART);
        rb_dont.setChecked(radioChecked == DONT);
    }

    @Override
    public void onResume() {
        // Runs after onCreate and again on return from SelectPersionActivity, so the text views
        // pick up names saved there. Only PART and DONT change row visibility; for PUBLICK or
        // PRIVATE the rows keep whatever state they already had.
        super.onResume();
        // 有谁部分可见
        tv_PartContent.setText(sph.getValue("PART_NAME"));
        // 有谁不让看
        tv_DontNameContent.setText(sph.getValue("DONT_NAME"));
        if (radioChecked == PART) {
            rl_PartContent.setVisibility(View.VISIBLE);
            rl_DontNameContent.setVisibility(View.GONE);
        } else if (radioChecked == DONT) {
            rl_PartContent.setVisibility(View.GONE);
            rl_DontNameContent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * One handler for every tappable view. Each mode row sets radioChecked, checks its own button
     * and unchecks the other three by hand.
     */
    @OnClick({R.id.tv_back, R.id.tv_done, R.id.rl_public, R.id.rl_private, R.id.rl_part, R.id.rl_PartContent, R.id.rl_dont, R.id.rl_DontNameContent})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_done:
                // Only here is the mode persisted; the back branch closes the screen and leaves
                // the stored WHOCANSEE unchanged.
                sph.setValue("WHOCANSEE", radioChecked);
                finish();
                break;
            case R.id.rl_public:
                radioChecked = PUBLICK;
                rb_public.setChecked(true);
                rb_private.setChecked(false);
                rb_part.setChecked(false);
                rb_dont.setChecked(false);
                rl_PartContent.setVisibility(View.GONE);
                rl_DontNameContent.setVisibility(View.GONE);
                break;
            case R.id.rl_private:
                radioChecked = PRIVATE;
                rb_public.setChecked(false);
                rb_private.setChecked(true);
                rb_part.setChecked(false);
                rb_dont.setChecked(false);
                rl_PartContent.setVisibility(View.GONE);
                rl_DontNameContent.setVisibility(View.GONE);
                break;
            case R.id.rl_part:
                radioChecked = PART;
                rb_public.setChecked(false);
                rb_private.setChecked(false);
                rb_part.setChecked(true);
                rb_dont.setChecked(false);
                // With no stored names the picker opens first. For example, an empty PART_NAME
                // launches it with type Part; on return, onResume sees radioChecked == PART and
                // shows the row. With names already stored, the row is shown at once and the other
                // one hidden.
                if ("".equals(sph.getValue("PART_NAME"))) {
                    startActivity(new Intent(WhoCanSeeActivity.this, SelectPersionActivity.class).putExtra("type", "Part"));
                } else {
                    rl_PartContent.setVisibility(View.VISIBLE);
                    rl_DontNameContent.setVisibility(View.GONE);
                }
                break;
            case R.id.rl_PartContent:
                // Tapping the names row reopens the picker to edit the list without changing the
                // mode.
                startActivity(new Intent(WhoCanSeeActivity.this, SelectPersionActivity.class).putExtra("type", "Part"));
                break;
            case R.id.rl_dont:
                radioChecked = DONT;
                rb_public.setChecked(false);
                rb_private.setChecked(false);
                rb_part.setChecked(false);
                rb_dont.setChecked(true);
                // Same flow as the Part row, keyed on DONT_NAME and type Dont.
                if ("".equals(sph.getValue("DONT_NAME"))) {
                    startActivity(new Intent(WhoCanSeeActivity.this, SelectPersionActivity.class).putExtra("type", "Dont"));
                } else {
                    rl_PartContent.setVisibility(View.GONE);
                    rl_DontNameContent.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.rl_DontNameContent:
                startActivity(new Intent(WhoCanSeeActivity.this, SelectPersionActivity.class).putExtra("type", "Dont"));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
