/*
 * Shows the weather warnings list and the details of one warning, and both are fetched through
 * AppState.fetcher with the Alerts request. showWarningList splits a flat vector into ids and
 * titles, and picking an entry fetches that warning by its id. showWarningDetail puts the expiry
 * date, time and text in a text view with commands that jump to other sections. screenId records
 * which screen is up, so Back refetches the list from a detail and goes home from the list.
 */
package app.weather;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public class WarningsScreen implements CommandListener {

	private Display display;

	int screenId;
	List warningList;
	/**
	 * Warning ids in list order, so a list index finds its id at the same position.
	 */
	Vector warningIds = new Vector();

	Command homeCommand;
	Command forecastsCommand;
	Command internationalCommand;
	Command hurricaneCommand;
	Command backCommand;
	Command selectCommand;
	Command switchLocationCommand;

	Command mapsCommand;

	static final int WARNING_LIST = 3;
	static final int WARNING_DETAIL = 5;

	static boolean detailMode;

	public void showWarningList(Display d, Vector warnings_info) {
		try {
			screenId = WARNING_LIST;
			display = d;

			warningList = new List("Warnings", List.IMPLICIT);

			int j = 1;
			// even entries hold the warning ids, odd entries their titles
			for (int i = 0; i < warnings_info.size(); i += 2) {
				warningIds.addElement((String) warnings_info.elementAt(i));
			}

			// Titles are numbered from 1: a vector {id1, Flood, id2, Wind} gives ids id1 and id2
			// and entries 1. Flood and 2. Wind.
			for (int i = 1; i < warnings_info.size(); i += 2) {
				warningList.append(j++ + ". "
						+ warnings_info.elementAt(i), null);
			}

			Command back = new Command("Back", Command.BACK, 1);
			Command ok = new Command("Select", Command.SCREEN, 1);
			warningList.addCommand(ok);
			warningList.addCommand(back);

			warningList.setCommandListener(this);
			display.setCurrent(warningList);
		} catch (Exception ex) {
			AppState.showErrorAlert("Warnings", ex, display);
		}
	}

	public void showWarningDetail(Display d, Vector warningDetail) {
		try {
			display = d;
			screenId = WARNING_DETAIL;
			ForecastView fv;

			// warningDetail holds the title, expiry date, expiry time and body at indexes 0 to 3,
			// and the body is appended directly after the time.
			fv = new ForecastView((String) warningDetail.elementAt(0), "");
			fv.setContent(null, "", "");
			StringBuffer warningBody = new StringBuffer();

			warningBody.append("Exp. Date:");
			warningBody.append(warningDetail.elementAt(1)).append(" ");
			warningBody.append("Exp. Time:");
			warningBody.append(warningDetail.elementAt(2));
			warningBody.append(warningDetail.elementAt(3));
			detailMode = true;
			fv.setBody(warningBody.toString());
			fv.textMode = true;

			// Priority 0 ranks Back ahead of the menu commands, which all use priority 1.
			Command back = new Command("Back", Command.BACK, 0);

			addMenuCommands(fv);
			fv.addCommand(back);

			fv.setCommandListener(this);
			display.setCurrent(fv);
		} catch (Exception ex) {
			AppState.showErrorAlert("Warnings", ex, display);
		}
	}

	/**
	 * Creates a new set of menu commands on every call and returns the same displayable so the
	 * call can be chained.
	 */
	public Displayable addMenuCommands(Displayable d) {

		homeCommand = new Command("Home", Command.SCREEN, 1);
		mapsCommand = new Command("Maps", Command.SCREEN, 1);
		forecastsCommand = new Command("Forecasts", Command.SCREEN, 1);
		internationalCommand = new Command("International", Command.SCREEN, 1);
		hurricaneCommand = new Command("Hurricane", Command.SCREEN, 1);
		switchLocationCommand = new Command("Switch Location", Command.SCREEN, 1);

		d.addCommand(homeCommand);
		d.addCommand(forecastsCommand);
		d.addCommand(mapsCommand);
		d.addCommand(internationalCommand);
		d.addCommand(hurricaneCommand);
		d.addCommand(switchLocationCommand);

		return d;
	}

	public void commandAction(Command cmd, Displayable d) {
		// Created on demand because the Back, Select and default paths all start a fetch with it.
		if (AppState.fetcher == null)
			AppState.fetcher = new ForecastLoader();

		String cmdLabel = cmd.getLabel().trim();
		if (cmdLabel.equals("Back")) {
			switch (screenId) {
			// From a detail, Back fetches the whole list again with an empty Alerts argument
			// rather than reusing the old list.
			case WARNING_DETAIL:
				AppState.resetScreens(4);
				AppState.fetcher.start(display, AppState.buildUrl("Alerts",
						""), "Warnings", d);
				break;
			case WARNING_LIST:
				warningIds = null;
				AppState.resetScreens(0);

				if (AppHolder.navigator == null)
					AppHolder.navigator = new AppState();
				AppHolder.navigator.showHome(display);
				break;

			default:
				AppState.fetcher.start(display, AppState.buildUrl("Alerts",
						""), "Warnings", d);
				break;
			}

		} else if (cmdLabel.equals("Home")) {
			warningIds = null;
			AppState.resetScreens(0);

			if (AppHolder.navigator == null)
				AppHolder.navigator = new AppState();
			AppHolder.navigator.showHome(display);
		} else if (cmdLabel.equals("Forecasts")) {
			warningIds = null;
			AppState.resetScreens(1);

			if (AppState.forecastScreen == null)
				AppState.forecastScreen = new ForecastMenu();
			AppState.forecastScreen.showForecastMenu(display);
		} else if (cmdLabel.equals("Maps")) {
			warningIds = null;
			AppState.resetScreens(2);

			if (AppState.mapScreen == null)
				AppState.mapScreen = new MapsScreen();
			AppState.mapScreen.showMapsMenu(display);
		} else if (cmdLabel.equals("International")) {
			warningIds = null;
			AppState.resetScreens(3);

			if (AppState.internationalScreen == null)
				AppState.internationalScreen = new LocationMenu();
			AppState.internationalScreen.showMainMenu(display);
		} else if (cmdLabel.equals("Hurricane")) {
			// Hurricane keeps warningIds and skips resetScreens, unlike the other section jumps.
			if (AppState.hurricaneScreen == null)
				AppState.hurricaneScreen = new HurricaneController();
			AppState.hurricaneScreen.showList(display);
		} else if (cmdLabel.equals("Switch Location")) {
			warningIds = null;
			AppState.resetScreens(0);
			if (AppHolder.navigator == null)
				AppHolder.navigator = new AppState();
			AppHolder.navigator.showLocations(display, "Switch Location");

		} else if (cmd == List.SELECT_COMMAND || cmdLabel.equals("Select")) {
			// The selected index finds the right id because ids and titles are added to their
			// Vector and list in the same order.
			String warningId = (String) warningIds
					.elementAt(warningList.getSelectedIndex());
			// Passes the warning id as the Alerts argument and asks for the AlertData type.
			AppState.fetcher.start(display, AppState.buildUrl("Alerts", warningId),
					"AlertData", d);
		}
	}
}
