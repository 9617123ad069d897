package www.project.golf.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import www.project.golf.R;

/**
 * Picker of one value (year, month, day, hour, minute, age band, area...) in the picker popups.
 * A short scrolling list: a tap on a row picks it, marks it and tells the onSelectListener.
 * Setting data picks a row without telling the listener. Year, month and day rows are plain
 * numbers ("1990", "5", "3"); hour and minute rows have two digits ("09", "05").
 */
public class TimePickerView extends ListView {

    /**
     * Told of each row the user picks: its text and its index.
     */
    public interface onSelectListener {
        void onSelect(String text, int index);
    }

    private static final int FIRST_YEAR = 1900;
    private static final String[] AGE_BANDS = {"21-28", "29-35", "36-44", "45及以上"};

    private List<String> mItems = new ArrayList<String>();
    private onSelectListener mListener;

    public TimePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChoiceMode(CHOICE_MODE_SINGLE);
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mListener != null) {
                    mListener.onSelect(mItems.get(position), position);
                }
            }
        });
    }

    /**
     * Without a fixed height the picker is as high as its visible rows.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int height = getResources().getDimensionPixelSize(R.dimen.widgets_picker_row_height)
                    * getResources().getInteger(R.integer.widgets_picker_visible_rows);
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setOnSelectListener(onSelectListener listener) {
        mListener = listener;
    }

    /**
     * Years from 1900 to this year; index = year - 1900.
     */
    public void setYearData(int index) {
        List<String> years = new ArrayList<String>();
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        for (int year = FIRST_YEAR; year <= thisYear; year++) {
            years.add(String.valueOf(year));
        }
        setItems(years, index);
    }

    /**
     * Months 1 to 12; index = month - 1.
     */
    public void setMonthData(int index) {
        setItems(numbers(1, 12, false), index);
    }

    /**
     * The days ("1" to "28".."31") of the given month of the given year.
     */
    public List<String> calDayByYearAndMonth(String year, String month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(Calendar.YEAR, Integer.parseInt(year));
        calendar.set(Calendar.MONTH, Integer.parseInt(month) - 1);
        return numbers(1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH), false);
    }

    /**
     * Days as given by calDayByYearAndMonth; index = day - 1 (a day past the month's end picks
     * its last day).
     */
    public void setDayData(List<String> days, int index) {
        setItems(days, index);
    }

    /**
     * The age bands, the first one picked.
     */
    public void setAgeData() {
        setItems(Arrays.asList(AGE_BANDS), 0);
    }

    /**
     * These texts, the first one picked.
     */
    public void setData(List<String> list) {
        setItems(list, 0);
    }

    /**
     * The area names of the course picker, the first one picked.
     */
    public void setCourtData(List<String> list) {
        setItems(list, 0);
    }

    /**
     * Hours "00" to "23", the first one picked.
     */
    public void setHourData() {
        setItems(numbers(0, 23, true), 0);
    }

    /**
     * Minutes "00" to "59", the first one picked.
     */
    public void setMinuteData() {
        setItems(numbers(0, 59, true), 0);
    }

    /**
     * Picks the row with this text, if there is one.
     */
    public void setSelected(String text) {
        int index = mItems.indexOf(text);
        if (index >= 0) {
            pick(index);
        }
    }

    /**
     * The text of the picked row, or null when the picker has no rows.
     */
    public String getSelectedTime() {
        int index = getCheckedItemPosition();
        return index >= 0 && index < mItems.size() ? mItems.get(index) : null;
    }

    private void setItems(List<String> items, int index) {
        mItems = items;
        setAdapter(new ArrayAdapter<String>(getContext(), R.layout.view_picker_item, items));
        if (!items.isEmpty()) {
            pick(Math.max(0, Math.min(index, items.size() - 1)));
        }
    }

    /**
     * Marks the row and scrolls it to the middle of the picker.
     */
    private void pick(int index) {
        setItemChecked(index, true);
        int rowHeight = getResources().getDimensionPixelSize(R.dimen.widgets_picker_row_height);
        int rowsAbove = getResources().getInteger(R.integer.widgets_picker_visible_rows) / 2;
        setSelectionFromTop(index, rowHeight * rowsAbove);
    }

    private static List<String> numbers(int from, int to, boolean twoDigits) {
        List<String> numbers = new ArrayList<String>();
        for (int i = from; i <= to; i++) {
            numbers.add(twoDigits && i < 10 ? "0" + i : String.valueOf(i));
        }
        return numbers;
    }
}
