package www.project.golf.ui.citylist.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import www.project.golf.R;
import www.project.golf.ui.citylist.pinyin.PinYin;
import www.project.golf.ui.citylist.widget.ContactItemInterface;

/**
 * Rows of the city list, grouped by the first pinyin letter of the name: the first row of each
 * group shows the letter above the name, except in search mode. The letters are also the
 * sections of the list's fast scroller.
 */
public class CityAdapter extends ArrayAdapter<ContactItemInterface> implements SectionIndexer {

    private int resource;
    private boolean inSearchMode = false;
    /**
     * The section letter of each row.
     */
    private String[] letters;
    private List<String> sections = new ArrayList<String>();
    private List<Integer> sectionStarts = new ArrayList<Integer>();

    /**
     * @param resource the row layout, city_item
     * @param items    the rows, sorted by pinyin
     */
    public CityAdapter(Context context, int resource, List<ContactItemInterface> items) {
        super(context, resource, items);
        this.resource = resource;
        letters = new String[items.size()];
        for (int i = 0; i < items.size(); i++) {
            letters[i] = PinYin.getFirstLetter(items.get(i).getDisplayInfo());
            if (i == 0 || !letters[i].equals(letters[i - 1])) {
                sections.add(letters[i]);
                sectionStarts.add(i);
            }
        }
    }

    public void setInSearchMode(boolean inSearchMode) {
        this.inSearchMode = inSearchMode;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }
        TextView section = (TextView) convertView.findViewById(R.id.city_item_section);
        TextView name = (TextView) convertView.findViewById(R.id.city_item_name);
        if (!inSearchMode && sectionStarts.contains(position)) {
            section.setText(letters[position]);
            section.setVisibility(View.VISIBLE);
        } else {
            section.setVisibility(View.GONE);
        }
        name.setText(getItem(position).getDisplayInfo());
        return convertView;
    }

    @Override
    public Object[] getSections() {
        return sections.toArray();
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        if (sectionStarts.isEmpty()) {
            return 0;
        }
        return sectionStarts.get(Math.max(0, Math.min(sectionIndex, sectionStarts.size() - 1)));
    }

    @Override
    public int getSectionForPosition(int position) {
        for (int s = sectionStarts.size() - 1; s > 0; s--) {
            if (sectionStarts.get(s) <= position) {
                return s;
            }
        }
        return 0;
    }
}
