/*
 * Groups app-wide settings as public static fields with no methods, so every value is shared and
 * starts as null or false.
 */
package app.weather;

public class Preferences {
	public static String serverUrl;
	public static String deviceId;
	public static String lastLocation;

	public static boolean debugMode;
	public static String languageCode;

	public static String apiKey;
	public static String userName;

	public static boolean firstRun;

	public static String previousZip;
	public static String savedCountry;
	public static String previousState;
	
}
