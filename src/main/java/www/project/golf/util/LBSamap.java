/*
 * Gets the device position once from the AMap network locator, saves the coordinates, province and
 * city in shared preferences, and sends them to the server to fetch the schedule home data. The
 * city list in that reply is cached as JSON. Call init before any location arrives: it fills the
 * context and the preference helper that both callbacks use. The location callback starts the
 * Volley request, and its listener updates the cache.
 */
package www.project.golf.util;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.text.SimpleDateFormat;
import java.util.Date;

import www.project.golf.model.ScheduleHome;

public class LBSamap implements AMapLocationListener {
	private static LBSamap lbSamap;
	private LocationManagerProxy mLocationManagerProxy;
	private Context mContext; 
	private SharedPreferencesHelper sph; 
	private ScheduleHome scheduleHome ;
	
	/**
	 * Creates the single instance on the first call and returns the same object after that; its
	 * fields stay empty until init runs.
	 */
	public static LBSamap getInstance() {
		if (lbSamap == null) {
			lbSamap = new LBSamap();
		} 
		return lbSamap;
	}

	public void init(Context context) {
		mContext = context;
		sph = SharedPreferencesHelper.getInstance(context);
		mLocationManagerProxy = LocationManagerProxy.getInstance(context);
		// 间隔时间为-1，则只定位一次

		mLocationManagerProxy.setGpsEnable(false);
		
		// GPS is switched off just above, so the fix comes from the network. The result is
		// delivered to onLocationChanged(AMapLocation).
		mLocationManagerProxy.requestLocationData("lbs", -1, 15, this);
	}
	Response.Listener<ScheduleHome> scheduleHomeListener = new Response.Listener<ScheduleHome>() {
		@Override
		public void onResponse(ScheduleHome response) {
			// Only error code "0" counts as success; any other code logs the server message and
			// leaves the cache as it is.
			if (response.getErrorCode().equals("0")) {
				scheduleHome = response;
				if (response.getData().getNearByCourt() !=null) {
					// A stored version of 0 means no list is cached yet. Example: stored 0 and
					// server 5 stores version 5 and the list; the check below then compares 5 with
					// 5 and writes nothing more.
					if (sph.getIntValue("CITY_VERSION") == 0) {
						sph.setValue("CITY_VERSION",
								Integer.parseInt(scheduleHome.getData().getCity_version()));
						sph.setValue("CITYLIST", JSON.toJSONString(scheduleHome));
					}
					// A newer server version replaces the cached list, for example stored 3 and
					// server 5. The stored version number is written only in the branch above.
					if (Integer.parseInt(scheduleHome.getData().getCity_version()) > sph
							.getIntValue("CITY_VERSION")) {
						sph.setValue("CITYLIST", JSON.toJSONString(scheduleHome));
					}
				}
			} else {
				Log.e("LBSamap", ""+response.getMessage());
			}

		}
	};
	Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			Log.e("LBSamap", ""+error.getMessage());
		}
	};

	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {

		// Error code 0 marks a usable fix; a null location or any other code goes to the error
		// log.
		if (amapLocation != null && amapLocation.getAMapException().getErrorCode() == 0) {
		
			// 获取位置信息
			Double geoLat = amapLocation.getLatitude();
			Double geoLng = amapLocation.getLongitude();
			Log.d("坐标", geoLat + "  " + geoLng);	
			Log.d("经度", String.valueOf(amapLocation.getAccuracy()));
			Log.d("定位方式", amapLocation.getProvider());
			
			sph.setValue("LATITUDE", ""+amapLocation.getLatitude());
			sph.setValue("LONGITUDE", ""+amapLocation.getLongitude());
			sph.setValue("PROVINCE", amapLocation.getProvince());
		
			// The stored city drops the character 市, so 北京市 becomes 北京. The request below still
			// sends the name unchanged.
			sph.setValue("CITY", amapLocation.getCity().replaceAll("市", ""));
			HttpRequest.getScheduleHome(mContext,amapLocation.getCity(), amapLocation.getLatitude()+"", amapLocation.getLongitude()+"",
						scheduleHomeListener,
						errorListener);
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			
			Date date = new Date(amapLocation.getTime());
			Log.d("定位时间", df.format(date));
			Log.d("位置描述", String.valueOf(amapLocation.getAddress()));
			Log.d("国家", String.valueOf(amapLocation.getCountry()));

			Log.d("省", String.valueOf(amapLocation.getProvince()));
			
			Log.d("市", amapLocation.getCity());
			
			Log.d("区", String.valueOf(amapLocation.getDistrict()));
			
			Log.d("街道", String.valueOf(amapLocation.getRoad()));
			
			Log.d("POI名称", String.valueOf(amapLocation.getPoiName()));
			
			Log.d("城市编码", String.valueOf(amapLocation.getCityCode()));
			
			Log.d("区域编码", String.valueOf(amapLocation.getAdCode()));

		} else {
			Log.e("AmapErr", "Location ERR:"
					+ (amapLocation != null ? amapLocation.getAMapException().getErrorCode() : "null"));
		}
	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}
}
