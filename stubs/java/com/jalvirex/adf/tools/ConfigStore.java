/* Stand-in for the maker's adf library: reads the app's settings, <section>.properties on the class path. */
package com.jalvirex.adf.tools;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ConfigStore {
	public static String getConfigValue(String section, String key) {
		Properties properties = new Properties();
		try (InputStream in = ConfigStore.class.getResourceAsStream("/" + section + ".properties")) {
			if (in != null) {
				properties.load(in);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return properties.getProperty(key);
	}
}
