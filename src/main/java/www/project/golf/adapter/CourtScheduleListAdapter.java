package www.project.golf.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * List of course names for the booking screens, one plain text row each.
 */
public class CourtScheduleListAdapter extends ArrayAdapter<String> {

    public CourtScheduleListAdapter(Context context) {
        super(context, android.R.layout.simple_list_item_1);
    }
}
