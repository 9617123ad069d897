package www.project.golf.model;

import java.util.List;
import java.util.Map;

/**
 * Reply of the club and team city list.
 */
public class ClubCitys extends GolfErrorMessage {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * The hot regions, and all regions as a list of maps from a first letter to its regions.
     */
    public static class Data {
        private List<ClubCityItem> hotProvinceList;

        private List<Map<String, List<ClubCityItem>>> allProvinceList;

        public List<ClubCityItem> getHotProvinceList() {
            return hotProvinceList;
        }

        public void setHotProvinceList(List<ClubCityItem> hotProvinceList) {
            this.hotProvinceList = hotProvinceList;
        }

        public List<Map<String, List<ClubCityItem>>> getAllProvinceList() {
            return allProvinceList;
        }

        public void setAllProvinceList(List<Map<String, List<ClubCityItem>>> allProvinceList) {
            this.allProvinceList = allProvinceList;
        }
    }
}
