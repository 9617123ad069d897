package www.project.golf.ui;

/**
 * Base of the personal data screen (UserPersonalActivity). That screen sets its own layout with
 * its own bar, so it builds on BaseActivity rather than BackBaseActivity: from there it takes the
 * support action bar it hides and the refreshData hook it overrides.
 */
public abstract class UserPersonalBaseActivity extends BaseActivity {
}
