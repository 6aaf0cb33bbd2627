package app.weather;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

/**
 * Controller for the forecasts section: the topic menu and one result screen for each topic. Every
 * screen shares this listener, which routes commands by label.
 *
 * Topic n is the request REQUESTS[n], sent with the type TYPES[n], which is also the loader type
 * that ForecastLoader.showResult dispatches on. Every reply starts with the place name. Current
 * conditions, precipitation, almanac and health go on with an icon, a subtitle and then label,
 * value pairs. The hour by hour and 10 day replies go on with one screen after another: an icon,
 * a subtitle and one value for each of HOUR_LABELS or DAY_LABELS.
 */
public class ForecastMenu implements CommandListener {

	private Display display;

	/**
	 * 3 means the topic menu is showing and 4 a result screen. Back branches on it.
	 */
	int state;

	List forecastList;

	static final String[] TOPICS = { "1. Current WX", "2. Hour by Hour", "3. 10Day", "4. Precipitation",
			"5. Almanac", "6. Health" };
	static final String[] REQUESTS = { "CurrentConditions", "HourByHour", "TenDay", "Precipitation",
			"Almanac", "Health" };
	static final String[] TYPES = { "Current Wx", "HourForecast", "DayForecast", "PREC", "Almanac",
			"Health" };
	/** The precipitation screen's commands; each asks for its kind, the label in upper case. */
	static final String[] KINDS = { "Prec", "Rain", "Snow", "Ice" };
	static final String[] HOUR_LABELS = { "Temp", "Feels Like", "Wind", "Humidity", "Precip(%)" };
	static final String[] DAY_LABELS = { "Hi", "Lo", "Wind", "Precip(%)", "UV Index" };
	/** The section commands that result screens carry beside Back. */
	static final String[] SECTIONS = { "Home", "Maps", "International", "Hurricane",
			"Switch Location" };

	public void showForecastMenu(Display d) {
		state = 3;
		display = d;
		forecastList = new List("Forecasts", List.IMPLICIT, TOPICS, null);
		forecastList.addCommand(new Command("Select", Command.SCREEN, 1));
		forecastList.addCommand(new Command("Back", Command.BACK, 1));
		forecastList.setCommandListener(this);
		display.setCurrent(forecastList);
	}

	public void showCurrentConditions(Display d, Vector items) {
		showRows(d, items, null);
	}

	/**
	 * One screen for the four kinds (PREC, RAIN, SNOW and ICE); its commands fetch the others.
	 */
	public void showPrecipitationDetails(Display d, String type, Vector items) {
		showRows(d, items, type);
	}

	public void showAlmanac(Display d, Vector items) {
		showRows(d, items, null);
	}

	public void showHealth(Display d, Vector items) {
		showRows(d, items, null);
	}

	public void showHourlyForecast(Display d, Vector items) {
		showScreens(d, items, HOUR_LABELS);
	}

	public void showTenDayForecast(Display d, Vector items) {
		showScreens(d, items, DAY_LABELS);
	}

	/**
	 * A label/value screen. A non-null kind adds the precipitation kinds' commands.
	 */
	void showRows(Display d, Vector items, String kind) {
		try {
			Vector labels = new Vector();
			Vector values = new Vector();
			for (int i = 3; i + 1 < items.size(); i += 2) {
				labels.addElement(items.elementAt(i));
				values.addElement(items.elementAt(i + 1));
			}
			ForecastView view = new ForecastView((String) items.elementAt(0), "");
			view.setContent((Image) items.elementAt(1), (String) items.elementAt(2), "");
			view.setLabels(labels);
			view.setValues(values);
			for (int i = 0; kind != null && i < KINDS.length; i++) {
				view.addCommand(new Command(KINDS[i], Command.SCREEN, 1));
			}
			show(d, view);
		} catch (Exception ex) {
			AppState.showAlert("WeatherNow", "An error occured, Please try later", d);
		}
	}

	/**
	 * One screen per hour or day, switched with left/right.
	 */
	void showScreens(Display d, Vector items, String[] labels) {
		try {
			Vector labelList = new Vector();
			Vector screens = new Vector();
			Vector screenImages = new Vector();
			for (int i = 0; i < labels.length; i++) {
				labelList.addElement(labels[i]);
			}
			for (int i = 1; i + 2 + labels.length <= items.size();) {
				Vector screenImage = new Vector();
				screenImage.addElement(items.elementAt(i++));
				screenImage.addElement(items.elementAt(i++));
				screenImages.addElement(screenImage);
				Vector values = new Vector();
				for (int j = 0; j < labels.length; j++) {
					values.addElement(items.elementAt(i++));
				}
				screens.addElement(values);
			}
			ForecastView view = new ForecastView((String) items.elementAt(0), "");
			Vector first = (Vector) screenImages.elementAt(0);
			view.setContent((Image) first.elementAt(0), (String) first.elementAt(1), "");
			view.setLabels(labelList);
			view.setValues((Vector) screens.elementAt(0));
			view.setScreens(screens);
			view.setScreenImages(screenImages);
			view.setNavigable(true);
			show(d, view);
		} catch (Exception ex) {
			AppState.showAlert("WeatherNow", "An error occured, Please try later", d);
		}
	}

	void show(Display d, ForecastView view) {
		state = 4;
		display = d;
		view.addCommand(new Command("Back", Command.BACK, 1));
		for (int i = 0; i < SECTIONS.length; i++) {
			view.addCommand(new Command(SECTIONS[i], Command.SCREEN, 1));
		}
		view.setCommandListener(this);
		display.setCurrent(view);
	}

	public void commandAction(Command cmd, Displayable d) {
		if (AppState.fetcher == null)
			AppState.fetcher = new ForecastLoader();

		String label = cmd.getLabel().trim();
		if (label.equals("Back") && state == 4) {
			showForecastMenu(display);
		} else if (label.equals("Back") || label.equals("Home")) {
			AppState.resetScreens(0);
			if (AppHolder.navigator == null)
				AppHolder.navigator = new AppState();
			AppHolder.navigator.showHome(display);
		} else if (label.equals("Maps")) {
			AppState.resetScreens(2);
			if (AppState.mapScreen == null)
				AppState.mapScreen = new MapsScreen();
			AppState.mapScreen.showMapsMenu(display);
		} else if (label.equals("International")) {
			AppState.resetScreens(3);
			if (AppState.internationalScreen == null)
				AppState.internationalScreen = new LocationMenu();
			AppState.internationalScreen.showMainMenu(display);
		} else if (label.equals("Hurricane")) {
			if (AppState.hurricaneScreen == null)
				AppState.hurricaneScreen = new HurricaneController();
			AppState.hurricaneScreen.showList(display);
		} else if (label.equals("Switch Location")) {
			AppState.resetScreens(0);
			if (AppHolder.navigator == null)
				AppHolder.navigator = new AppState();
			AppHolder.navigator.showLocations(display, "Switch Location");
		} else if (cmd == List.SELECT_COMMAND || label.equals("Select")) {
			int topic = forecastList.getSelectedIndex();
			AppState.fetcher.start(display, AppState.buildUrl(REQUESTS[topic], TYPES[topic]),
					TYPES[topic], d);
		} else {
			// One of KINDS on the precipitation screen.
			String kind = label.toUpperCase();
			AppState.fetcher.start(display, AppState.buildUrl(REQUESTS[3], kind), kind, d);
		}
	}
}
