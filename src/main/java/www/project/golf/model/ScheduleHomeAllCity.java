package www.project.golf.model;

import java.io.Serializable;

/**
 * A city or province of the booking city list. isCity is "true" for a city and "false" for a
 * province.
 */
public class ScheduleHomeAllCity implements Serializable {
    private String id;

    private String name;

    private String provinceId;

    private String isCity;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public String getIsCity() {
        return isCity;
    }

    public void setIsCity(String isCity) {
        this.isCity = isCity;
    }
}
