package www.project.golf.model;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the booking home: the city list with its version, the nearest court and practice range
 * and the located city. It is stored as JSON in the CITYLIST preference and passed to
 * CityListActivity as a Serializable extra.
 */
public class ScheduleHome extends GolfErrorMessage implements Serializable {
    /**
     * Copied from the isValid response header; "false" when the session has run out.
     */
    private String isValid;

    private Data data;

    public String getIsValid() {
        return isValid;
    }

    public void setIsValid(String isValid) {
        this.isValid = isValid;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * The booking home content.
     */
    public static class Data implements Serializable {
        /**
         * A number; a higher one means the stored city list is out of date.
         */
        private String city_version;

        private List<ScheduleHomeAllCity> all_city;

        private NearByCourt nearByCourt;

        private NearByPractice nearByPractice;

        /**
         * The located city, in the same form as an entry of all_city.
         */
        private ScheduleHomeAllCity current_city;

        public String getCity_version() {
            return city_version;
        }

        public void setCity_version(String city_version) {
            this.city_version = city_version;
        }

        public List<ScheduleHomeAllCity> getAll_city() {
            return all_city;
        }

        public void setAll_city(List<ScheduleHomeAllCity> all_city) {
            this.all_city = all_city;
        }

        public NearByCourt getNearByCourt() {
            return nearByCourt;
        }

        public void setNearByCourt(NearByCourt nearByCourt) {
            this.nearByCourt = nearByCourt;
        }

        public NearByPractice getNearByPractice() {
            return nearByPractice;
        }

        public void setNearByPractice(NearByPractice nearByPractice) {
            this.nearByPractice = nearByPractice;
        }

        public ScheduleHomeAllCity getCurrent_city() {
            return current_city;
        }

        public void setCurrent_city(ScheduleHomeAllCity current_city) {
            this.current_city = current_city;
        }
    }

    /**
     * The nearest court, its map page and the number of discounted courts nearby.
     */
    public static class NearByCourt implements Serializable {
        private String court_name;

        private String courtMap_url;

        private String discountNum;

        public String getCourt_name() {
            return court_name;
        }

        public void setCourt_name(String court_name) {
            this.court_name = court_name;
        }

        public String getCourtMap_url() {
            return courtMap_url;
        }

        public void setCourtMap_url(String courtMap_url) {
            this.courtMap_url = courtMap_url;
        }

        public String getDiscountNum() {
            return discountNum;
        }

        public void setDiscountNum(String discountNum) {
            this.discountNum = discountNum;
        }
    }

    /**
     * The map page of the nearby practice ranges.
     */
    public static class NearByPractice implements Serializable {
        private String practiceMap_url;

        public String getPracticeMap_url() {
            return practiceMap_url;
        }

        public void setPracticeMap_url(String practiceMap_url) {
            this.practiceMap_url = practiceMap_url;
        }
    }
}
