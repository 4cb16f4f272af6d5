/*
 * Performs a blocking HTTP GET with Apache HttpClient and returns the response body as text.
 */
package cn.ixredor.remotecontrol.common;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class NetworkConn {
	/**
	 * Returns the body with each line ending in "\n", an empty string when the response has no
	 * entity, and null when any exception occurs. It blocks, so it must run off the Android main
	 * thread.
	 */
	public static String connect(String url){
		BufferedReader reader = null;
		String result = null;
		HttpClient client = null;
		try {
			StringBuilder sb = new StringBuilder();
			client = new DefaultHttpClient();
			HttpParams params = client.getParams();
			// Both connecting and each socket read wait at most 15 seconds before failing.
			HttpConnectionParams.setConnectionTimeout(params, 15000);
			HttpConnectionParams.setSoTimeout(params, 15000);// 连接超时
			HttpGet get = new HttpGet(url);
			HttpResponse response = client.execute(get);
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				reader = new BufferedReader(new InputStreamReader(entity.getContent(), "UTF-8"), 1024);
				String line = null;
				while ((line = reader.readLine()) != null) {
					sb.append(line + "\n");
				}
			}
			result = sb.toString();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (Exception e) {
			}
			// The connection manager is shut down on success and on failure alike, so each call
			// uses a fresh client.
			if (client != null) {
				client.getConnectionManager().shutdown();
			}
		}
		return result;
	}
}
