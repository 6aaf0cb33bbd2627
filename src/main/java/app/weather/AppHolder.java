/*
 * Runs the MIDlet life cycle. A fresh start shows either the disclaimer or the setup screen, and
 * the disclaimer's OK command leads on to setup. Setup creates the shared AppState and copies two
 * application properties into it. Pausing records which screen to restore, and resuming puts that
 * screen back.
 */
package app.weather;

import java.util.Calendar;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * MIDlet entry point. It keeps itself in instance and the shared AppState in navigator.
 */
public class AppHolder extends MIDlet implements CommandListener {

	private Display display = Display.getDisplay(this);

	private SplashScreen setupScreen;

	static AppHolder instance;
	public static AppState navigator;

	public ForecastView disclaimerForm;

	public static boolean paused = false;

	public Displayable savedScreen;

	public AppHolder() {
		instance = this;
	}

	public void startApp() {
		// paused is static and only pauseApp sets it, so the first startApp takes the fresh-start
		// branch and a start after a pause resumes.
		if (!paused) {
			Calendar rightNow = Calendar.getInstance();

			// the disclaimer is shown on first run and on the first day of each month
			if (RecordStores.storeExists("user_prefs")
					&& rightNow.get(Calendar.DAY_OF_MONTH) != 1)
				showSetup();
			else
				showDisclaimer();
		} else {
			paused = false;
			display.setCurrent(savedScreen);
		}
	}

	public void pauseApp() {
		paused = true;
		// A zero ForecastLoader.progressStep keeps the current screen. Otherwise the app is sent
		// home, and the screen returned by showHome is what a resume will show.
		if (ForecastLoader.progressStep == 0)
			savedScreen = display.getCurrent();

		else
			savedScreen = navigator.showHome(display);

		ForecastLoader.progressStep = 0;
	}

	public void destroyApp(boolean unconditional)
			throws MIDletStateChangeException {
		notifyDestroyed();
		setupScreen = null;
		disclaimerForm = null;
		display = null;
	}

	public static void releaseInstance() {
		try {
			instance.destroyApp(true);
		} catch (MIDletStateChangeException msce) {
		}
		// Clearing navigator lets a later showSetup build a fresh AppState, since it checks
		// navigator for null.
		instance = null;
		navigator = null;
		System.gc();
	}

	public void commandAction(Command c, Displayable d) {
		// Only a command labelled OK, spaces trimmed, leads on, and that is the one command the
		// disclaimer adds.
		if (c.getLabel().trim().equals("OK")) 
			showSetup();
		
	}

	public void showSetup() {
		if (navigator == null)
			navigator = new AppState();

		setupScreen = new SplashScreen(display);
		setupScreen.setCommandListener(this);
		display.setCurrent(setupScreen);		
		disclaimerForm = null;
		
		// These are read on every showSetup call, and getAppProperty gives null for a property the
		// descriptor and manifest lack.
		AppState.deviceId = getAppProperty("dev_id");
		AppState.serverBase = getAppProperty("serverurl");
	}

	public void showDisclaimer() {
		try {
			disclaimerForm = new ForecastView("Disclaimer", "");
			disclaimerForm.setBody("Use of the WeatherNow Wireless Service is subject to all "+
					"\'Terms and Conditions for Wireless\' at weathernow.example ");
			disclaimerForm.textMode = true;
			Command okCommand = new Command("OK", Command.SCREEN, 1);
			disclaimerForm.addCommand(okCommand);
			disclaimerForm.setCommandListener(this);
			display.setCurrent(disclaimerForm);
		} catch (Exception ex) {
		}
	}

}
