package www.project.golf.callback;

/**
 * Told when the user has chosen another city for booking.
 */
public interface GolfCallBack {

    void onCityChange(String cityName);
}
