package www.project.golf.ui.datetime;

import java.util.Calendar;

/**
 * The date of a date picker, today's unless picked otherwise.
 */
public class WheelMain {

    private Calendar mDate = Calendar.getInstance();

    /**
     * The date as "year-month-day" without padding (e.g. "1990-5-3"), as birth dates are sent.
     */
    public String getDateTime() {
        return mDate.get(Calendar.YEAR) + "-" + (mDate.get(Calendar.MONTH) + 1) + "-"
                + mDate.get(Calendar.DAY_OF_MONTH);
    }
}
