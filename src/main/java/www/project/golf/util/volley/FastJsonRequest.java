/*
 * A Volley request that turns a JSON reply into an object of a given class with fastjson, for GET
 * or any other method. getHeaders adds the session cookie held by the application.
 * parseNetworkResponse decodes the body and copies an isValid response header into the JSON before
 * parsing, and deliverResponse hands the object to the listener. Both constructors set a 30-second
 * timeout with no retry.
 */
package www.project.golf.util.volley;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import www.project.golf.application.GolfApplication;
import www.project.golf.util.LogUtil;

public class FastJsonRequest<T> extends Request<T> {

	private final Response.Listener<T> mListener;

	private Map<String, String> mHeader;

	private final Class<T> mClazz;

	/**
	 * Make a GET request and return a parsed object from JSON.
	 * 
	 * @param url
	 *            URL of the request to make
	 * @param clazz
	 *            Relevant class object, for fastjson parsing
	 */
	public FastJsonRequest(String url, Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener) {
		this(Method.GET, url, clazz, null, listener, errorListener);
		// Repeats the policy the delegated constructor already set: 30 s timeout, 0 retries,
		// backoff multiplier 1.0.
		setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 0,1.0f));
	}

	/**
	 * Make a request and return a parsed object from JSON.
	 * 
	 * @param method
	 *            GET or POST
	 * @param url
	 *            URL of the request to make
	 * @param clazz
	 *            Relevant class object, for fastjson parsing
	 * @param headers
	 *            Map of request headers
	 */
	public FastJsonRequest(int method, String url, Class<T> clazz, Map<String, String> headers,
			Response.Listener<T> listener, Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		mClazz = clazz;
		mHeader = headers;
		mListener = listener;
		setRetryPolicy(new DefaultRetryPolicy(30 * 1000,0, 1.0f));
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		// With a session id, returns a new map holding only the Cookie header, which replaces any
		// map given to the constructor; without one, returns Volley's default headers.
		if (!TextUtils.isEmpty(GolfApplication.getsInstance().getJessionId())) {
			mHeader = new HashMap<String, String>();
			mHeader.put("Cookie", GolfApplication.getsInstance()
					.getJessionId());
			LogUtil.d("jsessionid header " +GolfApplication.getsInstance()
					.getJessionId() +mHeader.toString());
			return mHeader;
		} else {
			return super.getHeaders();
		}
	} 
	
	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		Response<T> result;
		try {
			String jsonString = new String(response.data,"UTF-8");
			if(LogUtil.DEBUG) Log.e("Volley", jsonString);
			if(LogUtil.DEBUG) Log.e("volley", "response.headers.get(\"isValid\")"+ response.headers.get("isValid"));
			
			// The isValid header is copied into the body so the parsed object carries it: {"a":1}
			// with isValid 1 becomes {"a":1,"isValid":"1"}. In this branch the body must be a JSON
			// object, not an array.
			if (!TextUtils.isEmpty(response.headers.get("isValid"))) {
			
				JSONObject jsonObject = new JSONObject(jsonString);

				jsonObject.put("isValid", response.headers.get("isValid"));
				result = Response.success(JSON.parseObject(jsonObject.toString(), mClazz),
						HttpHeaderParser.parseCacheHeaders(response));
			} else {
				 result = Response.success(JSON.parseObject(jsonString, mClazz),
								HttpHeaderParser.parseCacheHeaders(response));
			}
		
		} catch (Exception e) {
			// Any decoding, JSON or mapping failure becomes a ParseError, which is passed to the
			// error listener.
			LogUtil.d("Exceptione: " + e.getMessage());
             result = Response.error(new ParseError(e));

		} 
		return result;
	}

	@Override
	protected void deliverResponse(T response) {
		mListener.onResponse(response);

	}

	public static String parseCharset(Map<String, String> headers) {
		String contentType = headers.get("Content-Type");
		if (contentType != null) {
			String[] params = contentType.split(";");
			// Index 0 is the media type, so the loop starts at 1. Example: "application/json;
			// charset=GBK" yields GBK, while no match or no Content-Type gives UTF-8. The key
			// match is case-sensitive.
			for (int i = 1; i < params.length; i++) {
				String[] pair = params[i].trim().split("=");
				if (pair.length == 2) {
					if (pair[0].equals("charset")) {
						return pair[1];
					}
				}
			}
		}
		return "UTF-8";
	}

}
