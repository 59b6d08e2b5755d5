/*
 * Fetches a URL's body over HTTP, reads it as UTF-8 text line by line and parses the whole as one
 * JSON object. Any failure from connecting through parsing is logged and turns into an empty
 * object.
 */
package com.fentario.qarishahidmahmoodnaats;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

import android.util.Log;

public class JSONParser {
	// Fetches url and parses its body. On any failure it logs and returns an empty object, so the
	// caller's getJSONArray("naats") falls into its JSONException branch.
	public JSONObject getJSONFromUrl(String url) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
				StringBuilder body = new StringBuilder();
				String line;
				while ((line = reader.readLine()) != null)
					body.append(line).append('\n');
				return new JSONObject(body.toString());
			} finally {
				// Runs on the success path too, so the connection is released once the object has
				// been built.
				connection.disconnect();
			}
		} catch (Exception e) {
			Log.e("JSONParser", "Error loading " + url, e);
			return new JSONObject();
		}
	}
}
