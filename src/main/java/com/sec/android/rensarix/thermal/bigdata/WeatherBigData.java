/*
 * Fetches high, low and feels-like temperatures from the system weather app's content provider and
 * sends them as a WETH report. queryWeather picks the provider by the installed app version, reads
 * the first weather row and accepts it when its key is the current location or matches the last
 * selected location in the provider's settings. It then calls report, which sends the values and
 * restores the -999 markers.
 */
package com.sec.android.rensarix.thermal.bigdata;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;

import app.thermal.ThermalManager;

public class WeatherBigData {

	final String tag = "OverheatBigData:WETH";
	
	private Context context = null;
	/**
	 * -999 marks a value not yet fetched; report sends only once high and low are both set.
	 */
	private float highTemp = -999;
	private float lowTemp = -999;
	private float feelsLikeTemp = -999;

	public WeatherBigData(Context context) {
		this.context = context;
	}
	
	void report() {
		StringBuilder sb = new StringBuilder();
		
		// feelsLikeTemp is not checked, but queryWeather sets all three together.
		if (highTemp != -999 && lowTemp != -999) {
			sb.setLength(0);
			sb.append("\"HIGH\":\"" + highTemp + "\",");
			sb.append("\"LOW\":\"" + lowTemp + "\",");
			sb.append("\"FEELS\":\"" + feelsLikeTemp + "\"");
			
			OverheatMonitor.sendSecReport(OverheatBigDataGenerator.OverheatData.WETH, "1.0", sb.toString());
			ThermalManager.logWithTag("BIG", "WETH {" + sb.toString() + "}");
			
			highTemp = -999;
			lowTemp = -999;
			feelsLikeTemp = -999;
		}
	}
	
	// Newer weather app versions expose a different content provider.
	void queryWeather() {
		Uri weatherUri = null;
		Uri settingsUri = null;
		Cursor weatherCursor = null;
		Cursor settingsCursor = null;
		String weatherUriStr = "";
		String settingsUriStr = "";
		PackageManager pm = context.getPackageManager();
		PackageInfo pi = null;
		// Stays 0 when the package is not found, which selects the older provider URIs.
		long apkVersion = 0L;
	
		try {
			pi = pm.getPackageInfo("com.sec.android.daemonapp", 0);
			apkVersion = pi.getLongVersionCode();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
			
		// Both strings get the same base; they differ only by the table suffix added next.
		weatherUriStr = apkVersion > 164105000L ? "content://com.samsung.android.weather.content.provider.level.system/" : "content://com.sec.android.daemonapp.ap.accuweather.provider/";
		settingsUriStr = apkVersion > 164105000L ? "content://com.samsung.android.weather.content.provider.level.system/" : "content://com.sec.android.daemonapp.ap.accuweather.provider/";
		weatherUriStr += "weatherinfo";
		settingsUriStr += "settings";
		weatherUri = Uri.parse(weatherUriStr);
		settingsUri = Uri.parse(settingsUriStr);
	
		if (weatherUri != null) {
			try {
				weatherCursor = context.getContentResolver().query(weatherUri, null, null, null, null);
				
				// Returning here still runs the finally block; with no cursor there is nothing to
				// report.
				if (weatherCursor == null) {
					return;
				}
				
				// Only the first row is examined; further rows are ignored.
				if (weatherCursor.getCount() >= 1) {
					weatherCursor.moveToFirst();
					
					String cityName = weatherCursor.getString(weatherCursor.getColumnIndex("COL_WEATHER_KEY"));
					if (cityName.equals("cityId:current")) {
						highTemp = weatherCursor.getFloat(weatherCursor.getColumnIndex("COL_WEATHER_HIGH_TEMP"));
						lowTemp = weatherCursor.getFloat(weatherCursor.getColumnIndex("COL_WEATHER_LOW_TEMP"));
						feelsLikeTemp = weatherCursor.getFloat(weatherCursor.getColumnIndex("COL_WEATHER_FEELSLIKE_TEMP"));
					} else {
						settingsCursor = context.getContentResolver().query(settingsUri, null, null, null, null);
								
						// The weather row is used only when its key equals the location stored in
						// COL_SETTING_LAST_SEL_LOCATION.
						if (settingsCursor.getCount() >= 1) {
							settingsCursor.moveToFirst();
							String locationToRead = settingsCursor.getString(settingsCursor.getColumnIndex("COL_SETTING_LAST_SEL_LOCATION"));
									
							if (cityName.equals(locationToRead)) {
								highTemp = weatherCursor.getFloat(weatherCursor.getColumnIndex("COL_WEATHER_HIGH_TEMP"));
								lowTemp = weatherCursor.getFloat(weatherCursor.getColumnIndex("COL_WEATHER_LOW_TEMP"));
								feelsLikeTemp = weatherCursor.getFloat(weatherCursor.getColumnIndex("COL_WEATHER_FEELSLIKE_TEMP"));
							}
						}
					}
				}
				
				// Called even when no row matched; the fields then still hold -999 and nothing is
				// sent.
				report();
			} catch (Exception e) {
				// Any exception from the queries or reads is printed and swallowed; the finally
				// block still closes both cursors.
				e.printStackTrace();
			} finally {
				if (weatherCursor != null) { weatherCursor.close(); }
				if (settingsCursor != null) { settingsCursor.close(); }
			}
		} else {
			// No query has run on this path, so both cursors are still null.
			if (weatherCursor != null) { weatherCursor.close(); }
			if (settingsCursor != null) { settingsCursor.close(); }
		}
	}
}
