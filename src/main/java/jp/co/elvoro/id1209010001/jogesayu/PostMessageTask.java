/*
 * Posts URL-encoded form data to a report endpoint off the main thread. requestServer and sendData
 * gather the app version name and Build fields into name-value pairs and encode them as UTF-8.
 * They then hand the entity to a fresh task instance, whose doInBackground posts it and returns
 * the HTTP status. sendData uses a different api value and adds the caller's text plus mail and
 * title fields.
 */
package jp.co.elvoro.id1209010001.jogesayu;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

//非同期でサーバーへデータをポストする
public class PostMessageTask extends AsyncTask<UrlEncodedFormEntity, Integer, Integer> {
	private String mailTo = "support@mail.example";
	/**
	 * The target URL comes from the jogesayu.report.url system property, with a fixed default when
	 * it is unset.
	 */
	private String apiTo = System.getProperty("jogesayu.report.url", "http://api.example/t/a/");
	String devicePlatform = "Android";
	/**
	 * Device fields are read from Build when each instance is created and are sent with every
	 * request.
	 */
	String deviceName = Build.BRAND + " " + Build.MODEL;
	String deviceUUID = Build.ID;
	String deviceVersion = Build.VERSION.RELEASE;

	@Override
	protected Integer doInBackground(UrlEncodedFormEntity... formEntity) {
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(apiTo);
		HttpResponse response = null;
		// Stays 0 when execute throws an IOException, so the result is 0 rather than an HTTP
		// status.
		int statusCode = 0;
		try {
			// Only the first entity passed to execute is posted.
			httpPost.setEntity(formEntity[0]);

			response = httpClient.execute(httpPost);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (response != null) {
			statusCode = response.getStatusLine().getStatusCode();
		}

		return statusCode;
	}

	// 送るデータ：api_version, app_version, device_name, device_platform, device_version, phonegap, device_uuid
	public void requestServer(Context context) {
		String pkName = context.getPackageName();
		// Stays null if the package lookup fails, and the app_version pair is then built with a
		// null value.
		String versionName = null;
		try {
			versionName = context.getPackageManager().getPackageInfo(pkName, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		List<NameValuePair> req = new ArrayList<NameValuePair>();
		req.add(new BasicNameValuePair("api", "14356"));
		req.add(new BasicNameValuePair("app", "64356"));
		req.add(new BasicNameValuePair("api_version", "1.0"));
		req.add(new BasicNameValuePair("app_version", versionName));
		req.add(new BasicNameValuePair("device_name", deviceName));
		req.add(new BasicNameValuePair("device_platform", devicePlatform));
		req.add(new BasicNameValuePair("device_version", deviceVersion));
		req.add(new BasicNameValuePair("device_phonegap", "none"));
		req.add(new BasicNameValuePair("device_uuid", deviceUUID));

		UrlEncodedFormEntity entity = null;
		try {
			entity = new UrlEncodedFormEntity(req, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// A new task runs the post because an AsyncTask instance can execute only once; this lets
		// the same object send repeatedly.
		PostMessageTask task = new PostMessageTask();
		task.execute(entity);
	}

	public void sendData(Context context, String data) {
		String pkName = context.getPackageName();
		String versionName = null;
		try {
			versionName = context.getPackageManager().getPackageInfo(pkName, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		List<NameValuePair> req = new ArrayList<NameValuePair>();
		req.add(new BasicNameValuePair("api", "24356"));
		req.add(new BasicNameValuePair("app", "64356"));
		req.add(new BasicNameValuePair("api_version", "1.0"));
		req.add(new BasicNameValuePair("app_version", versionName));
		req.add(new BasicNameValuePair("device_name", deviceName));
		req.add(new BasicNameValuePair("device_platform", devicePlatform));
		req.add(new BasicNameValuePair("device_version", deviceVersion));
		req.add(new BasicNameValuePair("device_phonegap", "none"));
		req.add(new BasicNameValuePair("device_uuid", deviceUUID));
		// The caller's text is sent twice, as summary and again as text.
		req.add(new BasicNameValuePair("summary", data));
		// The mail field always carries the fixed mailTo value, not anything from the caller.
		req.add(new BasicNameValuePair("mail", mailTo));
		req.add(new BasicNameValuePair("title", "【上下左右】お問い合わせ"));
		req.add(new BasicNameValuePair("text", data));
		UrlEncodedFormEntity entity = null;
		try {
			entity = new UrlEncodedFormEntity(req, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		PostMessageTask task = new PostMessageTask();
		task.execute(entity);
	}
}
