package www.project.golf.ui.citylist.model;

import www.project.golf.ui.citylist.widget.ContactItemInterface;

/**
 * A city or province of the city list with the pinyin of its name.
 */
public class CityItem implements ContactItemInterface {

    private String nickName;
    private String fullName;
    private String provinceId;
    private String cityId;
    private String isCity;

    /**
     * @param nickName   the name shown, e.g. "北京"
     * @param fullName   the pinyin of the name, e.g. "beijing"
     * @param provinceId the province's id
     * @param cityId     the entry's own id
     * @param isCity     "true" for a city, "false" for a province
     */
    public CityItem(String nickName, String fullName, String provinceId, String cityId, String isCity) {
        this.nickName = nickName;
        this.fullName = fullName;
        this.provinceId = provinceId;
        this.cityId = cityId;
        this.isCity = isCity;
    }

    /**
     * The pinyin of the name.
     */
    public String getFullName() {
        return fullName;
    }

    /**
     * The name shown.
     */
    public String getNickName() {
        return nickName;
    }

    @Override
    public String getItemProvinceId() {
        return provinceId;
    }

    @Override
    public String getItemCityId() {
        return cityId;
    }

    @Override
    public String getDisplayInfo() {
        return nickName;
    }

    @Override
    public String getItemIsCity() {
        return isCity;
    }
}
