package www.project.golf.ui.citylist.widget;

/**
 * A row of the city list: what it shows and the place values a pick stores.
 */
public interface ContactItemInterface {

    String getItemProvinceId();

    String getItemCityId();

    /**
     * The name shown in the row.
     */
    String getDisplayInfo();

    /**
     * "true" for a city, "false" for a province.
     */
    String getItemIsCity();
}
