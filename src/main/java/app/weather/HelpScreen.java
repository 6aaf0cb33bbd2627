/*
 * Drives the help menus: a main topic list, sub menus for Forecasts, Maps and International, and a
 * text view that shows a title and body pair. Picking a leaf topic sends its help code to the
 * server through the shared AppState.fetcher and names the list it came from as the screen to
 * return to. The state field records which kind of screen was built last. commandAction reads it
 * so Back either goes home, rebuilds the main list or returns to the list the text came from.
 */
package app.weather;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public class HelpScreen implements CommandListener {

	private Display display;
	List list;
	Command okCommand;
	Command textBackCommand;
	ForecastView textView;
	Command listBackCommand;
	Command listSelectCommand;

	/**
	 * Holds HELP_SCREEN, TEXT_SCREEN or SUB_MENU, set by whichever method built the current screen
	 * and read only when Back is pressed.
	 */
	int state;
	static final int HELP_SCREEN = 5;
	static final int TEXT_SCREEN = 6;
	static final int SUB_MENU = 4;

	/**
	 * Help code for the Health topic; every other topic uses a literal code in commandAction.
	 */
	static final int MNU_HEALTH = 1050;

	/**
	 * The list a leaf topic was picked from, set before the fetch and put back on screen when Back
	 * is pressed on the topic text.
	 */
	Displayable returnScreen = null;

	/**
	 * Element 0 of textData is the title and element 1 the body. An empty body shows as "No Data
	 * Available". TEXT_SCREEN makes Back return to returnScreen.
	 */
	public void showWeatherText(Display d, Vector textData) {

		try {

			display = d;
			state = TEXT_SCREEN;

			textView = new ForecastView((String) textData.elementAt(0), "");
			textView.setContent(null, "", "");
			String data = (String) textData.elementAt(1);
			if (data.equals(""))
				data = "No Data Available";
			textView.setBody(data.trim());
			textView.textMode = true;
			// This command has an empty label, so commandAction matches neither Back nor Select
			// and does nothing for it.
			okCommand = new Command("", Command.SCREEN, 1);
			textBackCommand = new Command("Back", Command.BACK, 1);
			textView.addCommand(okCommand);
			textView.addCommand(textBackCommand);
			textView.setCommandListener(this);

			display.setCurrent(textView);
			// Only the field is dropped; the view stays on screen because the display holds it as
			// current.
			textView = null;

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

			// An IMPLICIT list fires List.SELECT_COMMAND when an item is chosen, which
			// commandAction handles the same way as the Select command.
			list = new List("Help", List.IMPLICIT);

			// commandAction passes each entry through LocationMenu.stripIndexPrefix before
			// matching it against bare names such as Forecasts.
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
	 * Sub menus set SUB_MENU, so Back from any of them rebuilds the main help list.
	 */
	public void showSubMenu(Display d, String title, String[] items) {
		try {
			display = d;
			state = SUB_MENU;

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
		String cmdLabel = cmd.getLabel().trim();

		if (cmdLabel.equals("Back")) {
			switch (state) {
			case SUB_MENU:
				AppState.resetScreens(6);
				showHelp(display);
				break;
			case HELP_SCREEN:
				AppState.resetScreens(0);

				if (AppHolder.navigator == null)
					AppHolder.navigator = new AppState();
				AppHolder.navigator.showHome(display);
				break;
			case TEXT_SCREEN:
				// TEXT_SCREEN is set only by showWeatherText, so this leaves the topic text for
				// the list it was picked from. The next Back then goes home from the main help list,
				// or rebuilds the main help list from a sub menu.
				display.setCurrent(returnScreen);
				// A list titled Help is the main list; any other title means a sub menu.
				state = "Help".equals(returnScreen.getTitle()) ? HELP_SCREEN : SUB_MENU;
				break;
			}
		} else if (cmd == List.SELECT_COMMAND || cmdLabel.equals("Select")) {
			String url = null;
			// help topic code sent to the server; 0 means a sub menu was shown
			int helpCode = 0;

			// Reads from list, the last list built, which is the list on screen whenever Select
			// can be pressed here.
			String title = list.getString(list.getSelectedIndex());
			String selectedMenu = LocationMenu.stripIndexPrefix(title);

			// Names that open a sub menu return early with helpCode still 0. Leaf topics set a help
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
				helpCode = 1045;
				returnScreen = d;
			} else if (selectedMenu.equals("10Day")) {
				helpCode = 1046;
				returnScreen = d;
			} else if (selectedMenu.equals("Hour by Hour")) {
				helpCode = 1047;
				returnScreen = d;
			} else if (selectedMenu.equals("AccuPOP")) {
				helpCode = 1048;
				returnScreen = d;
			} else if (selectedMenu.equals("Almanac")) {
				helpCode = 1049;
				returnScreen = d;
			} else if (selectedMenu.equals("Health")) {
				helpCode = MNU_HEALTH;
				returnScreen = d;
			}

			else if (selectedMenu.equals("Radar")) {
				helpCode = 1051;
				returnScreen = d;
			} else if (selectedMenu.equals("Satellite")) {
				helpCode = 1052;
				returnScreen = d;
			} else if (selectedMenu.equals("Rain Forecast")) {
				helpCode = 1053;
				returnScreen = d;
			} else if (selectedMenu.equals("Snow Forecast")) {
				helpCode = 1054;
				returnScreen = d;
			} else if (selectedMenu.equals("Ice Forecast")) {
				helpCode = 1055;
				returnScreen = d;
			} else if (selectedMenu.equals("Thunder")) {
				helpCode = 1056;
				returnScreen = d;
			}

			else if (selectedMenu.equals("Contact Us")) {
				helpCode = 1044;
				returnScreen = d;
			} else if (selectedMenu.equals("International")) {

				String[] menu = { "1. City Lookup", "2. Favorite Cities",
						"3. Easy Browse" };
				showSubMenu(display, "International", menu);
				return;

			} else if (selectedMenu.equals("City Lookup")) {
				helpCode = 1057;
				returnScreen = d;
			} else if (selectedMenu.equals("Favorite Cities")) {
				helpCode = 1058;
				returnScreen = d;
			} else if (selectedMenu.equals("Easy Browse")) {
				helpCode = 1059;
				returnScreen = d;
			}

			else if (selectedMenu.equals("Warnings")) {
				helpCode = 1060;
				returnScreen = d;
			} else if (selectedMenu.equals("Hurricane")) {
				helpCode = 1061;
				returnScreen = d;
			} else if (selectedMenu.equals("Locations")) {
				helpCode = 1062;
				returnScreen = d;
			} else if (selectedMenu.equals("New Location")) {
				helpCode = 1063;
				returnScreen = d;
			} else {
				AppState
						.showAlert("Under Construction",
								"This feature is not available yet. For more information mail to: helpdesk@weatherapp.example",
								display);
				return;
			}

			// Example: picking 1. Radar from the Maps sub menu sets helpCode 1051. buildUrl then
			// gets GetHelpText with &help_code=1051, and the fetch is told to come back to the
			// Maps list.
			if (helpCode != 0) {
				clearScreens();

				if (AppState.fetcher == null)
					AppState.fetcher = new ForecastLoader();
				url = AppState.buildUrl("GetHelpText", "&help_code=" + helpCode);
				AppState.fetcher.start(display, url, "Help", returnScreen);
			}

		}
	}

	/**
	 * Drops the command and text view references. list, okCommand and returnScreen are kept, and
	 * returnScreen must stay because Back on the topic text restores it.
	 */
	public void clearScreens() {
		textBackCommand = null;
		listBackCommand = null;
		listSelectCommand = null;
		textView = null;
	}

}
