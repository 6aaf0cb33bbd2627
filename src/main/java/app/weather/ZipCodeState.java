package app.weather;

/**
 * The active location that buildUrl sends (zip, or city and state), and the values that the slot
 * editor shows (savedZip, savedCity, savedState and whether the slot is the default). The strings
 * start empty, since buildUrl and the forms read them before anything is stored.
 */
public class ZipCodeState {
	public static String zip = "";
	public static String city = "";
	public static String state = "";

	public static String savedZip = "";
	public static String savedCity = "";
	public static String savedState = "";

	public static boolean defaultSet = false;
}
