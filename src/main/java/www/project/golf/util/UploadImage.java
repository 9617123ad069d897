/*
 * Uploads a bitmap as the active user's avatar. The image is JPEG-encoded and sent with the user
 * id in a multipart POST, and a 200 reply is parsed from JSON into NormalData. The result is null
 * when the status is not 200 or an exception is caught. The call blocks until the server answers,
 * so it belongs off the main thread.
 */
package www.project.golf.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.alibaba.fastjson.JSON;

import java.io.ByteArrayOutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import www.project.golf.auth.UserService;
import www.project.golf.model.GolfErrorMessage;
import www.project.golf.model.NormalData;

public class UploadImage {
	public static GolfErrorMessage uploadFile(Bitmap bm,Context context) {
		
		String requestStr = "https://mo.brand.example:8443/golfBack/user/user!updateHeadUrl.action";
		GolfErrorMessage errMsg = new GolfErrorMessage();
		errMsg.setErrorCode("-1");
		errMsg.setMessage("上传头像失败");
		NormalData normalData = null;

		HttpClient httpClient = new DefaultHttpClient();
		try {
			HttpPost httpPost = new HttpPost(requestStr);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			String dateTime = SystemTools.getSystemDateTime();
			// Quality 50 of 100 shrinks the upload; the part file name below carries the current
			// date and time.
			bm.compress(Bitmap.CompressFormat.JPEG, 50, bos);
			byte[] data = bos.toByteArray();

			ByteArrayBody bab = new ByteArrayBody(data,
					"avatar" + dateTime + ".jpg");

			UserService userService = UserService.getInstance(context);

			String userId = userService.getActiveAccountInfo().getUserId();
			MultipartEntity mpEntity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);
			mpEntity.addPart("avatar", bab);
			mpEntity.addPart("userId", new StringBody(userId));
			httpPost.setEntity(mpEntity);
			HttpResponse resp = httpClient.execute(httpPost);
			
			if (resp != null
					&& resp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String body = EntityUtils.toString(resp.getEntity());
				normalData = JSON
						.parseObject(body.toString(),NormalData.class);
				Log.e("HttpClientHelper", "" + resp.getStatusLine().getStatusCode());
				Log.e("HttpClientHelper", ""+errMsg);
			}
		} catch (Exception e) {
			Log.e("HttpClientHelper", e.getMessage(), e);
		}

		// Runs after the try, both on success and after a caught exception, and releases the
		// client's connections.
		httpClient.getConnectionManager().shutdown();
		return normalData;

	}
}
