/*
 * Wraps a JSON-over-HTTPS web service that supplies the radio's current title, cover and buy link.
 * Each public method builds its own parameter map and calls sendRequest. sendRequest appends the
 * fixed appid, app and apikey query fields plus an hourly hash, reads the whole body and parses it
 * as a JSONObject. Callers then require "code" to equal "success" before reading "results". A null
 * result can therefore mean a network error, unparsable JSON or a non-success answer.
 */
package com.zenrano.backstageradio;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.json.JSONException;
import org.json.JSONObject;

public class API {
	
	/**
	 * Delegates to the platform's default verifier and is set on each connection explicitly in
	 * sendRequest.
	 */
	static final HostnameVerifier DEFAULT_HOSTNAME_VERIFIER = new HostnameVerifier() {
	    public boolean verify(String hostname, SSLSession session) {
	      return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
	    }
	};
	
	/**
	 * Can be overridden with the backstageradio.apiUrl system property; the method name is
	 * appended directly, so the base must end with a slash.
	 */
	private final String ROOT_URL = System.getProperty("backstageradio.apiUrl", "https://api.radioking.fr/radio/accounts/");
	private final String API_KEY = "YOUR_API_KEY";
	private final String APP = "android";
	
	private String bundleId, idapplication;
	
	public API(String bundleId, String idapplication) {
		this.bundleId = bundleId;
		this.idapplication = idapplication;
	}
	
	private JSONObject sendRequest(String method, Map<String, String> params) {
		JSONObject obj = null;
				
		try
		{
			
			// The hash is recomputed on every request from the current hour, so a long-lived API
			// instance stays in step with the clock.
			String finalURL = ROOT_URL + method + "?appid=" + this.idapplication + "&app=" + APP + "&apikey=" + API_KEY + "&hash=" + this.getHashKey();
			
			if(params != null) {
				for(Map.Entry<String,String> entry : params.entrySet()) {
				    String cle = entry.getKey();
				    String valeur = entry.getValue();
				    
				    // Only values are URL-encoded; keys go in as they are and must already be
				    // URL-safe. URLEncoder.encode without a charset uses the platform default
				    // encoding.
				    finalURL += "&" + cle + "=" + URLEncoder.encode(valeur);
				}
			}
			
			URL url = new URL(finalURL);
			HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
			urlConnection.setHostnameVerifier(DEFAULT_HOSTNAME_VERIFIER);

			InputStream inputStream = urlConnection.getInputStream();
			BufferedReader streamReader = new BufferedReader(new InputStreamReader(inputStream));

			String line = "";
			String response = "";
			// Lines are joined without separators, which does not change a JSON document because
			// newlines are only whitespace there.
			while((line = streamReader.readLine()) != null) {
				response += line;
			}
			inputStream.close();
			
			obj = new JSONObject(response);

			if(obj != null) {
				return obj;
			}
		}
		catch(Exception e) {}
		
		// Still null here if the connection, the read or the parse threw.
		return obj;
	}
	
	public Song getTitrage(Map<String, String> params) {
		JSONObject obj = this.sendRequest("getcurrenttitle", params);
		if(obj != null) 
		{
			try {
				
				String code = obj.getString("code");
				if(code.equals("success")) {
					obj = obj.getJSONObject("results");
					String image = obj.getString("image");
			        // The literal text "null" becomes a Java null so callers see no image.
			        if("null".equals(image)) image = null;
			        
			        String title = obj.getString("title");
			        return new Song(title, obj.getString("artist"), image);
				}
			}
			catch(JSONException je) {
				// A missing "code", "results", "image", "title" or "artist" key ends here as null.
				return null;
			}
			
		}
		
		return null;
	}
	
	public String getPochette(Song song) {
		String pochette = null;
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("artist", song.artiste);
		params.put("title", song.titre);
		
		JSONObject obj = this.sendRequest("getcover", params);
		
		if(obj != null) 
		{
			try {
				String code = obj.getString("code");
				if(code.equals("success")) {
					pochette = obj.getString("results");
				}
			}
			catch(JSONException je) {}
		}
		
		return pochette;
	}
	
	public String getItunesLink(Song song) {
		String link = null;
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("artist", song.artiste);
		params.put("title", song.titre);
		
		JSONObject obj = this.sendRequest("getbuylinkitunes", params);
		
		if(obj != null) 
		{
			try {
				String code = obj.getString("code");
				if(code.equals("success")) {
					link = obj.getString("results");
				}
			}
			catch(JSONException je) {}
		}
		
		return link;
	}
	
	private String getHashKey() {
		Date dateToHash = new Date();
		// The day of month is unpadded and k is the hour 1–24, so midnight formats as 24; the
		// hashed text, and so the hash, changes once an hour.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-d-k");
        return md5(this.bundleId+sdf.format(dateToHash));
	}
	
	private String md5(String s) {
	    try {
	        // Create MD5 Hash
	        MessageDigest digest = MessageDigest.getInstance("MD5");
	        digest.update(s.getBytes());
	        byte messageDigest[] = digest.digest();
	        
	        // Create Hex String
	        StringBuffer hexString = new StringBuffer();
	        for (int i=0; i<messageDigest.length; i++) {
	            // Masking with 0xFF stops negative bytes sign-extending; padding makes byte 0x0A
	            // give "0a", so 16 digest bytes always yield 32 hex characters.
	            String h = Integer.toHexString(0xFF & messageDigest[i]);
	            while (h.length() < 2)
	                h = "0" + h;
	            hexString.append(h);
	        }
	        return hexString.toString();
	
	    } catch (NoSuchAlgorithmException e) {
	        e.printStackTrace();
	    }
	    return "";
	}

}
