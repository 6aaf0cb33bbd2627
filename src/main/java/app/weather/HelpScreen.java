package app.weather;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * Help menu and its sub menus share one listener. state records which list or view is showing, and
 * Back uses it to pick the previous screen.
 */
public class HelpScreen implements CommandListener {

	private Display display;
	List list;
	Command okCommand;
	Command alertBackCommand;
	ForecastView alertForm;
	Command listBackCommand;
	Command listSelectCommand;

	int state;
	static final int HELP_SCREEN = 5;
	static final int LOADING_STATE = 6;
	static final int WAITING_STATE = 4;

	static final int MNU_HEALTH = 1050;

	Displayable returnScreen = null;

	/**
	 * Element 0 of textData is the title and element 1 the body. An empty body shows as "No Data
	 * Available". LOADING_STATE makes Back return to returnScreen.
	 */
	public void showWeatherText(Display d, Vector textData) {

		try {

			display = d;
			state = LOADING_STATE;

			alertForm = new ForecastView((String) textData.elementAt(0), "");
			alertForm.setContent(null, "", "");
			String data = (String) textData.elementAt(1);
			if (data.equals(""))
				data = "No Data Available";
			alertForm.setBody(data.trim());
			alertForm.textMode = true;
			// This command has an empty label, so commandAction matches it to neither Back nor
			// Select, and pressing it does nothing.
			okCommand = new Command("", Command.SCREEN, 1);
			alertBackCommand = new Command("Back", Command.BACK, 1);
			alertForm.addCommand(okCommand);
			alertForm.addCommand(alertBackCommand);
			alertForm.setCommandListener(this);

			display.setCurrent(alertForm);
			// Only the field is dropped. The Display still holds the view while it is shown.
			alertForm = null;

		} catch (Exception ex) {
			AppState.showAlert("WeatherNow",
					"An error occured, Please try later", d);
			showHelp(d);
		}
	}

	public void showHelp(Display d) {

		try {
			display = d;
			state = HELP_SCREEN;

			list = new List("Help", List.IMPLICIT);

			list.append("1. Contact Us", null);
			list.append("2. Forecasts", null);
			list.append("3. Maps", null);
			list.append("4. International", null);
			list.append("5. Warnings", null);
			list.append("6. Hurricane", null);
			list.append("7. Locations", null);
			list.append("8. New Location", null);

			listBackCommand = new Command("Back", Command.BACK, 1);
			listSelectCommand = new Command("Select", Command.SCREEN, 1);
			list.addCommand(listSelectCommand);
			list.addCommand(listBackCommand);
			list.setCommandListener(this);

			display.setCurrent(list);

		} catch (Exception ex) {
			AppState.showAlert("WeatherNow",
					"An error occured, Please try later", d);
			showHelp(d);
		}
	}

	/**
	 * Sub menus set WAITING_STATE, so Back from any of them rebuilds the main help list.
	 */
	public void showSubMenu(Display d, String title, String[] items) {
		try {
			display = d;
			state = WAITING_STATE;

			list = new List(title, List.IMPLICIT);
			for (int i = 0; i < items.length; i++) {
				list.append(items[i], null);
			}

			listBackCommand = new Command("Back", Command.BACK, 1);
			listSelectCommand = new Command("Select", Command.SCREEN, 1);
			list.addCommand(listSelectCommand);
			list.addCommand(listBackCommand);
			list.setCommandListener(this);
			display.setCurrent(list);
		} catch (Exception e) {
			AppState.showAlert("WeatherNow",
					"An error occured, Please try later", d);
			showHelp(d);
		}
	}

	public void commandAction(Command cmd, Displayable d) {
		// Dispatch is by trimmed label, so any command labelled "Back" or "Select" takes these
		// paths.
		String cmdLabel = cmd.getLabel().trim();

		if (cmdLabel.equals("Back")) {
			switch (state) {
			case WAITING_STATE:
				AppState.resetScreens(LOADING_STATE);
				showHelp(display);
				break;
			case HELP_SCREEN:
				AppState.resetScreens(0);

				if (AppHolder.navigator == null)
					AppHolder.navigator = new AppState();
				AppHolder.navigator.showHome(display);
				break;
			case LOADING_STATE:
				// LOADING_STATE is set only by showWeatherText, so this leaves the topic text for
				// the list it was picked from. The next Back then goes home from the main help list,
				// or rebuilds the main help list from a sub menu.
				display.setCurrent(returnScreen);
				state = "Help".equals(returnScreen.getTitle()) ? HELP_SCREEN : WAITING_STATE;
				break;
			}
		} else if (cmd == List.SELECT_COMMAND || cmdLabel.equals("Select")) {
			String url = null;
			// help topic code sent to the server; 0 means a sub menu was shown
			int index = 0;

			String title = list.getString(list.getSelectedIndex());
			// Items read "N. Name" and are compared below by name alone, without the number
			// prefix.
			String selectedMenu = LocationMenu.stripIndexPrefix(title);

			// Names that open a sub menu return early with index still 0. Leaf topics set a help
			// code and record d as the screen to come back to.
			if (selectedMenu.equals("Forecasts")) {
				String[] menu = { "1. Current WX", "2. Hour by Hour",
						"3. 10Day", "4. AccuPOP", "5. Almanac", "6. Health" };
				showSubMenu(display, "Forecasts", menu);
				return;
			} else if (selectedMenu.equals("Maps")) {
				String[] menu = { "1. Radar", "2. Satellite", "3. Rain Forecast",
						"4. Snow Forecast", "5. Ice Forecast", "6. Thunder" };
				showSubMenu(display, "Maps", menu);
				return;
			}

			else if (selectedMenu.equals("Current WX")) {
				index = 1045;
				returnScreen = d;
			} else if (selectedMenu.equals("10Day")) {
				index = 1046;
				returnScreen = d;
			} else if (selectedMenu.equals("Hour by Hour")) {
				index = 1047;
				returnScreen = d;
			} else if (selectedMenu.equals("AccuPOP")) {
				index = 1048;
				returnScreen = d;
			} else if (selectedMenu.equals("Almanac")) {
				index = 1049;
				returnScreen = d;
			} else if (selectedMenu.equals("Health")) {
				index = MNU_HEALTH;
				returnScreen = d;
			}

			else if (selectedMenu.equals("Radar")) {
				index = 1051;
				returnScreen = d;
			} else if (selectedMenu.equals("Satellite")) {
				index = 1052;
				returnScreen = d;
			} else if (selectedMenu.equals("Rain Forecast")) {
				index = 1053;
				returnScreen = d;
			} else if (selectedMenu.equals("Snow Forecast")) {
				index = 1054;
				returnScreen = d;
			} else if (selectedMenu.equals("Ice Forecast")) {
				index = 1055;
				returnScreen = d;
			} else if (selectedMenu.equals("Thunder")) {
				index = 1056;
				returnScreen = d;
			}

			else if (selectedMenu.equals("Contact Us")) {
				index = 1044;
				returnScreen = d;
			} else if (selectedMenu.equals("International")) {

				String[] menu = { "1. City Lookup", "2. Favorite Cities",
						"3. Easy Browse" };
				showSubMenu(display, "International", menu);
				return;

			} else if (selectedMenu.equals("City Lookup")) {
				index = 1057;
				returnScreen = d;
			} else if (selectedMenu.equals("Favorite Cities")) {
				index = 1058;
				returnScreen = d;
			} else if (selectedMenu.equals("Easy Browse")) {
				index = 1059;
				returnScreen = d;
			}

			else if (selectedMenu.equals("Warnings")) {
				index = 1060;
				returnScreen = d;
			} else if (selectedMenu.equals("Hurricane")) {
				index = 1061;
				returnScreen = d;
			} else if (selectedMenu.equals("Locations")) {
				index = 1062;
				returnScreen = d;
			} else if (selectedMenu.equals("New Location")) {
				index = 1063;
				returnScreen = d;
			} else {
				// Any unmatched name shows a notice and stops, so a new menu item also needs a
				// branch above.
				AppState
						.showAlert("Under Construction",
								"This feature is not available yet. For more information mail to: helpdesk@weatherapp.example",
								display);
				return;
			}

			// Every branch that reaches here has set a nonzero code.
			if (index != 0) {
				url = null;
				clearScreens();

				if (AppState.fetcher == null)
					AppState.fetcher = new ForecastLoader();
				// For example, Radar sends "&help_code=1051".
				url = AppState.buildUrl("GetHelpText", "&help_code=" + index);
				AppState.fetcher.start(display, url, "Help", returnScreen);
			}

		}
	}

	/**
	 * Drops command and view references. list and okCommand are kept.
	 */
	public void clearScreens() {
		alertBackCommand = null;
		listBackCommand = null;
		listSelectCommand = null;
		alertForm = null;
	}

}
