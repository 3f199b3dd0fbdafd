/*
 * Fetches data for an application id from the backend at rootUrl, which a system property can
 * override. getStatus returns the status and last update date from a JSON response, and getPlist
 * returns the raw configuration plist; both return null on any failure.
 */
package com.zenrano.backstageradio;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Webservices {
	public final static String rootUrl = System.getProperty("backstageradio.rootUrl", "http://www.radio-backend.example");
	
	public static Map<String,String> getStatus(String idapplication) {
		String finalURL = rootUrl+"/applications/index/datemaj/application/"+idapplication;
		Map<String,String> infos = new HashMap<String,String>();
		try {
			URL url = new URL(finalURL);

		    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection ();
		    
		    // Connecting and each read time out after 5 s; getPlist sets no timeouts.
		    urlConnection.setConnectTimeout(5000); //timeout 5s
		    urlConnection.setReadTimeout(5000);

		    InputStream is = urlConnection.getInputStream();
		    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		    String line;
		    String content = "";
		    while ((line = reader.readLine()) != null) {
				content += line;
			}
		    // Lines are joined without their line breaks. A missing status or dateDerniereMaj key
		    // throws, so the method returns null rather than a partial map.
		    JSONObject jObject = new JSONObject(content);
		    infos.put("status", jObject.getString("status"));
		    infos.put("dateDerniereMaj", jObject.getString("dateDerniereMaj"));
		    is.close();
		} catch (SocketTimeoutException e) {
			Log.e("SocketTimeoutException",
		              "Timeout");
			return null;			 
		} catch (Exception e) {
			Log.e("Exception",
		              e.getMessage());
			return null;
		}
		return infos;
	}
	
	public static String getPlist(String idapplication) {
		String finalURL = rootUrl+"/applications/index/plistandroidv3/application/"+idapplication;
		try {
			URL url = new URL(finalURL);
			HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection ();
			// The body comes back with its line breaks removed, or null on any error.
			InputStream is = urlConnection.getInputStream();
		    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		    String line;
		    String content = "";
		    while ((line = reader.readLine()) != null) {
				content += line;
			}
		    is.close();
		    return content;
		} catch (Exception e) {
			return null;
		}
	}
}
