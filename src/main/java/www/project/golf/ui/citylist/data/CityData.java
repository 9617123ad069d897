package www.project.golf.ui.citylist.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import www.project.golf.model.ScheduleHomeAllCity;
import www.project.golf.ui.citylist.model.CityItem;
import www.project.golf.ui.citylist.pinyin.PinYin;
import www.project.golf.ui.citylist.widget.ContactItemInterface;

/**
 * Builds the rows of the city list.
 */
public class CityData {

    /**
     * One row per entry of the server's all_city list (cities and provinces), sorted by the
     * pinyin of the name.
     *
     * @param cities the all_city list of ScheduleHome
     * @param type   what the pick is for (1 schedule, 2 meet, 3 meet launch); every type lists
     *               the same places
     */
    public static List<ContactItemInterface> getSampleContactList(List<ScheduleHomeAllCity> cities, int type) {
        List<CityItem> items = new ArrayList<CityItem>();
        for (ScheduleHomeAllCity city : cities) {
            items.add(new CityItem(city.getName(), PinYin.getPinYin(city.getName()),
                    city.getProvinceId(), city.getId(), city.getIsCity()));
        }
        Collections.sort(items, new Comparator<CityItem>() {
            @Override
            public int compare(CityItem a, CityItem b) {
                return a.getFullName().compareToIgnoreCase(b.getFullName());
            }
        });
        return new ArrayList<ContactItemInterface>(items);
    }
}
