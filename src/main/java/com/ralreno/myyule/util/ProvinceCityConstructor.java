/*
 * Parses the JSON asset city.txt at construction into parallel arrays, where province[i] is a
 * "pro" name and citys[i] holds the "nm" names from that entry's "city" array. The entries come
 * from the top-level "country" array.
 */
package com.ralreno.myyule.util;

import android.content.Context;
import android.content.res.AssetManager;

import com.ralreno.myyule.json.ResJSONUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProvinceCityConstructor {

	private Context mc;

	public String[] province;
	/**
	 * A jagged array with one row per province, where each row's length is that province's city
	 * count.
	 */
	public String[][] citys;
	/**
	 * It is reassigned for each province while loading, so afterwards it refers to the same array
	 * as the last row of citys.
	 */
	public String[] city;

	private AssetManager assetManager;

	public String[] getpro() {
		return this.province;
	}

	public String[][] getcity() {
		return this.citys;
	}

	public ProvinceCityConstructor(Context c) {
		mc = c;
		getProvinceCityArrayData();

	}

	public void getProvinceCityArrayData() {
		assetManager = mc.getAssets();
		InputStream in = null;
		try {
			in = assetManager.open("city.txt");
			// The whole asset is read in 40 KB chunks before parsing.
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] b = new byte[1024 * 40];
			int len;
			while ((len = in.read(b)) != -1) {
				out.write(b, 0, len);
			}
			// The bytes are decoded with the platform default charset, so the asset's encoding
			// must match it for the names to decode correctly.
			String s = new String(out.toByteArray());
			JSONObject json_all;
			JSONArray array;
			json_all = new JSONObject(s);
			array = ResJSONUtils.getJsonArrayByKey(json_all, "country");

			province = new String[array.length()];
			citys = new String[array.length()][];
			for (int i = 0; i < array.length(); i++) {
				JSONObject json_pro_city = ResJSONUtils.getJsonObject(array, i);
				province[i] = json_pro_city.getString("pro");
				JSONArray array_city = ResJSONUtils.getJsonArrayByKey(
						json_pro_city, "city");
				city = new String[array_city.length()];
				for (int j = 0; j < array_city.length(); j++) {
					JSONObject json_city = ResJSONUtils.getJsonObject(
							array_city, j);
					city[j] = json_city.getString("nm");
				}
				citys[i] = city;
			}
			in.close();

		} catch (IOException e) {
			// On a read or parse failure the error is only printed, and the arrays stay null or
			// are left partly filled.
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
