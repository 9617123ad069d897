package www.project.golf.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

import www.project.golf.Service.SearchHistoryService;

/**
 * Suggestions of the search box: the keywords searched before (newest first), filtered by what
 * has been typed. The row layout's root must be a TextView.
 */
public class SearchAdapter<T> extends ArrayAdapter<T> {

    @SuppressWarnings("unchecked")
    public SearchAdapter(Context context, int resource) {
        super(context, resource, (List<T>) (List<?>) new SearchHistoryService(context).getSearchingList());
    }
}
