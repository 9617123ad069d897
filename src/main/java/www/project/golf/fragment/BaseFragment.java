/*
 * Shared helpers for fragments whose layout holds an empty-state panel (android.R.id.empty) with a
 * text (R.id.empty_text), a button (R.id.empty_button) and a progress bar
 * (R.id.empty_progressbar). showLoad shows that panel in its loading state. The showConnectionFail
 * overloads turn it into a failure message, optionally with a retry button whose click calls
 * load_data with the given id. Subclasses override load_data to reload. The int overloads resolve
 * a string resource and pass it on to the String overloads, and hideConection hides the panel
 * again.
 */
package www.project.golf.fragment;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import www.project.golf.R;

/**
 * Base fragment that eases the setup of some shared graphic interfaces (loading and connection failure views).
 */
public class BaseFragment extends Fragment {
  public BaseFragment(){}

  /**
   * Shows the bars by clearing FLAG_FULLSCREEN and hides them by adding it; when the fragment is
   * not attached there is no window, so nothing happens.
   */
  protected void change_actionbar(boolean show){
    if(getActivity() != null)
    {
      if(show)
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
      else
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
  }

  //The reload button after connection failure (loading information in this fragment)
  protected void load_data(int load_id){}

  // A loading page, which has loading message and a progress bar.
  protected void showLoad(View main_view){
    // main_view must contain a RelativeLayout with id android.R.id.empty, since it is used without
    // a null check; the text, button and progress bar are each optional.
    RelativeLayout rl_empty = (RelativeLayout) main_view.findViewById(android.R.id.empty);
    rl_empty.setVisibility(View.VISIBLE);
    TextView empty_title = (TextView) main_view.findViewById(R.id.empty_text);
    Button empty_button = (Button) main_view.findViewById(R.id.empty_button);
    View progressBar = main_view.findViewById(R.id.empty_progressbar);
    if(progressBar != null)
      progressBar.setVisibility(View.VISIBLE);
    if(empty_title != null)
      empty_title.setText(R.string.string_loading);
    // Hides a retry button left over from an earlier failure while loading runs.
    if(empty_button != null)
      empty_button.setVisibility(View.GONE);
  }

  protected void showConnectionFail(View main_view, int message_id){
    if(getActivity() != null && main_view != null)
    {
      // getString needs an attached fragment, which the check above ensures.
      String message = getString(message_id);
      showConnectionFail(main_view, message);
    }
  }

  protected void hideConection(View main_view){
    // Same precondition as showLoad: android.R.id.empty must exist in main_view.
    RelativeLayout rl_empty = (RelativeLayout) main_view.findViewById(android.R.id.empty);
    if(rl_empty.getVisibility() == View.VISIBLE)
    {
      rl_empty.setVisibility(View.GONE);
    }
  }

  /**
   * Failure without retry: the button and spinner are hidden and the message goes into the text.
   * The panel's own visibility is not touched, so it appears only if showLoad made it visible
   * earlier.
   */
  protected void showConnectionFail(View main_view, String message){
    if(getActivity() != null && main_view != null)
    {
      TextView textView = (TextView) main_view.findViewById(R.id.empty_text);
      Button button_label = (Button) main_view.findViewById(R.id.empty_button);
      ListView mListView = (ListView) main_view.findViewById(android.R.id.list);
      View progressBar = main_view.findViewById(R.id.empty_progressbar);
      if(button_label != null)
        button_label.setVisibility(View.GONE);
      if(textView != null)
        textView.setText(message);
      if(progressBar != null)
        progressBar.setVisibility(View.GONE);
    }
  }

  protected void showConnectionFail(View main_view, int message_id, int loading_id){
    if(getActivity() != null && main_view != null)
    {
      showConnectionFail(main_view, getString(message_id), loading_id);
    }
  }

  /**
   * loading_id is final so the click listener below can capture it. Here the text gets the fixed
   * show_connection_fail string and message becomes the button label.
   */
  protected void showConnectionFail(View main_view, String message, final int loading_id){
    if(getActivity() != null && main_view != null)
    {
      final TextView textView = (TextView) main_view.findViewById(R.id.empty_text);
      Button button_label = (Button) main_view.findViewById(R.id.empty_button);
      ListView mListView = (ListView) main_view.findViewById(android.R.id.list);
      if(textView != null)
        textView.setText(getString(R.string.show_connection_fail));
      if(button_label != null)
      {
        button_label.setText(message);
        button_label.setVisibility(View.VISIBLE);
        button_label.setOnClickListener(new View.OnClickListener() {
                                          @Override
                                          public void onClick(View v) {
                                            // On retry the text shows the loading string and the
                                            // button hides itself, but the progress bar is not
                                            // shown again.
                                            textView.setText(R.string.string_loading);
                                            v.setVisibility(View.GONE);
                                            load_data(loading_id);
                                          }
                                        }
        );
      }
    }
  }

  /**
   * Hook with an empty default for subclasses that update a title.
   */
  public void refreshTitle(){}

  /**
   * Default returns false; subclasses override it to react to key presses.
   */
  public boolean keyPress(int keyCode, KeyEvent event){
    return false;
  }
}
