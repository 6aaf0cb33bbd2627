/*
 * Holds three growable Vectors for city names, countries and codes.
 */
package app.weather;

import java.util.Vector;

public class CityList {
	public Vector names = new Vector(10);
	public Vector countries = new Vector(10);
	public Vector codes = new Vector(10);

	public CityList() {
	}
}
