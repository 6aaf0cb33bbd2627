/*
 * Drives the app's menus and saved locations on an LCDUI display. It builds the home menu, the
 * preferences, new-location and edit-location forms, and the location list, and routes every
 * command from them through commandAction, where caseState decides what Save, Cancel, Back and
 * Select mean. Locations persist through RecordStores: "user_prefs" holds the default slot number,
 * and "user_prefs1" to "user_prefs5" each hold zip, city and state as records 1, 2 and 3. The
 * static ZipCodeState fields carry the active location into buildUrl, which composes server
 * request URLs. The static screen references are shared across screens, and resetScreens drops the
 * ones not in use.
 */
package app.weather;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

/**
 * One instance acts as the command listener for every screen it builds, so display, form and
 * menuList always refer to the most recently shown screen, and commandAction reads from them.
 */
public class AppState implements CommandListener {
    private Display display;
    /**
     * Records which screen last set up the commands: 0 for the preferences or new-location form, 1
     * for home, 2 for the Locations list, 3 for editing a slot picked from that list, 4 for
     * filling an empty slot reached from Switch Location, and 20 for the Switch Location list.
     */
    private int caseState;
    private List menuList;
    /**
     * saveLocation reads input items by their position in this form, so the item order in each
     * form builder must match the mode it is saved with.
     */
    private Form form;

    /**
     * Screen singletons are created lazily in commandAction when their menu entry is chosen and
     * are set back to null by resetScreens.
     */
    public static ForecastLoader fetcher;
    public static ForecastView optionScreen;
    public static ForecastMenu forecastScreen;
    public static MapsScreen mapScreen;
    public static LocationMenu internationalScreen;
    public static HurricaneController hurricaneScreen;
    public static WarningsScreen warningsScreen;
    public static HelpScreen helpScreen;

    public static String savedZip = "";
    public static String savedCity = "";
    public static String savedState = "";
    /**
     * The previous* fields keep the location that was active before a temporary switch by the OK
     * command or the Switch Location list.
     */
    public static String previousZip = "";
    public static String savedCountry = "";
    public static String previousState = "";
    public static String previousCity = "";
    public static boolean useSavedLocation = false;
    /**
     * Set only when a slot is chosen from Switch Location; while true, loadPreferences also copies
     * the slot into ZipCodeState.zip/city/state. loadPreferences clears it on each call.
     */
    private boolean loadFromPrefs = false;

    /**
     * serverBase and deviceId are placed at the front of every URL the builders compose;
     * requestName and requestType remember the last request built by buildUrl so it can be
     * repeated for a new location.
     */
    public static String serverBase;
    public static String requestName;
    public static String requestType;
    public static String deviceId;

    /**
     * Builds the form as header image (0), caption (1), then zip, city and state fields (2 to 4),
     * the layout saveLocation mode 1 expects. The fields start with the active location, the zip
     * field takes at most 5 digits and the state field 2 characters.
     */
    public void showPreferences(Display screen) {
        try {
            display = screen;
            caseState = 0;
            form = new Form("");
            Image header = Image.createImage("/header.png");
            form.append(header);
            form.append(new StringItem(null, "User Preferences"));

            TextField zipField = new TextField("Zip", ZipCodeState.zip, 5, TextField.NUMERIC);
            form.append(zipField);
            TextField cityField = new TextField("(OR) City", ZipCodeState.city, 18, TextField.ANY);
            form.append(cityField);
            TextField stateField = new TextField("State", ZipCodeState.state, 2, TextField.ANY);
            form.append(stateField);

            Command exitCmd = new Command("Exit", Command.EXIT, 1);
            Command saveCmd = new Command("Save", Command.SCREEN, 1);
            form.addCommand(saveCmd);
            form.addCommand(exitCmd);
            form.setCommandListener(this);
            display.setCurrent(form);

            // The form keeps its own references to these items, so clearing the locals does not
            // affect it; System.gc only requests a collection.
            header = null;
            zipField = null;
            cityField = null;
            stateField = null;
            exitCmd = null;
            saveCmd = null;
            System.gc();
        } catch (Exception ex) {
            showAlert("Accuweather", "An error occured, Please try later", display);
        }
    }

    /**
     * No caption is appended here, so the fields sit at positions 1 to 3, which is the layout
     * saveLocation reads for mode 3. Setting caseState to 0 makes Cancel return to the Switch
     * Location list.
     */
    public void showNewLocation(Display screen) {
        try {
            display = screen;
            caseState = 0;
            form = new Form("New Location");
            Image header = Image.createImage("/header.png");
            form.append(header);

            TextField zipField = new TextField("Zip Code", "", 5, TextField.NUMERIC);
            form.append(zipField);
            TextField cityField = new TextField("(OR) City Name", "", 18, TextField.ANY);
            form.append(cityField);
            TextField stateField = new TextField("State Abbr.", "", 2, TextField.ANY);
            form.append(stateField);

            Command cancelCmd = new Command("Cancel", Command.CANCEL, 1);
            Command okCmd = new Command("OK", Command.SCREEN, 1);
            form.addCommand(okCmd);
            form.addCommand(cancelCmd);
            form.setCommandListener(this);
            display.setCurrent(form);

            header = null;
            zipField = null;
            cityField = null;
            stateField = null;
            cancelCmd = null;
            okCmd = null;
            System.gc();
        } catch (Exception ex) {
            showAlert("Accuweather", "An error occured, Please try later", display);
        }
    }

    /**
     * Returns menuList even when building fails, in which case the caller gets whatever list was
     * stored before.
     */
    public Displayable showHome(Display screen) {
        try {
            caseState = 1;
            this.display = screen;
            menuList = new List("Home", Choice.IMPLICIT);
            menuList.append("1. Forecasts", null);
            menuList.append("2. Radar", null);
            menuList.append("3. Satellite/Maps", null);
            menuList.append("4. International", null);
            menuList.append("5. Warnings", null);
            menuList.append("6. Hurricane", null);
            menuList.append("7. Locations", null);
            menuList.append("8. Help", null);

            Command exitCmd = new Command("Exit", Command.EXIT, 1);
            Command selectCmd = new Command("Select", Command.SCREEN, 1);
            menuList.addCommand(selectCmd);
            menuList.addCommand(exitCmd);
            menuList.setCommandListener(this);
            this.display.setCurrent(menuList);

            exitCmd = null;
            selectCmd = null;
        } catch (Exception ex) {
            showAlert("Accuweather", "An error occured, Please try later", this.display);
        }
        return menuList;
    }

    /**
     * Commands are matched by their trimmed label rather than by object, so any command labelled
     * "Save", "Cancel" and so on takes the branch for that label whichever screen added it.
     */
    public void commandAction(Command cmd, Displayable current) {
        String cmdName = cmd.getLabel().trim();
        // The loader is created on first use and then shared by every branch that starts a
        // request.
        if (fetcher == null) fetcher = new ForecastLoader();

        if (cmdName.equals("Exit")) {
            AppHolder.releaseInstance();
        } else if (cmdName.equals("Cancel")) {
            if (caseState == 4) {
                clearPreferenceFields();
                showLocations(display, "Switch Location");
            } else if (caseState == 0) {
                showLocations(display, "Switch Location");
            } else if (caseState == 3) {
                showLocations(display, "Locations");
            } else {
                AppHolder.releaseInstance();
            }
        } else if (cmdName.equals("Save")) {
            if (caseState == 0) {
                if (saveLocation(1)) showHome(display);
            } else if (caseState == 1) {
                showHome(display);
            } else if (caseState == 3 || caseState == 4) {
                if (saveLocation(2)) showLocations(display, "Locations");
            }
        } else if (cmdName.equals("Home")) {
            showHome(display);
        } else if (cmdName.equals("Back")) {
            switch (caseState) {
                case 1:
                    showPreferences(display);
                    break;
                default:
                    showHome(display);
                    break;
            }
        } else if (cmdName.equals("OK")) {
            if (saveLocation(3)) {
                fetcher.start(display, buildUrl(requestName, requestType), ForecastLoader.type, current);
            }
        } else {
            // The selection is read from menuList, so this branch depends on a List built by this
            // class being the current screen. The entry texts must match the strings appended in
            // showHome and showLocations exactly.
            if (cmd == List.SELECT_COMMAND || cmdName.equals("Select")) {
                String selected = menuList.getString(menuList.getSelectedIndex());
                if (selected.equals("Home")) {
                    showHome(display);
                } else if (selected.equals("1. Forecasts")) {
                    // Each resetScreens argument keeps only the screen being opened; for example 1
                    // keeps forecastScreen and clears the maps, international, warnings, hurricane
                    // and help screens.
                    resetScreens(1);
                    if (forecastScreen == null) forecastScreen = new ForecastMenu();
                    forecastScreen.showForecastMenu(display);
                    mapScreen = null;
                    internationalScreen = null;
                } else if (selected.equals("2. Radar")) {
                    // Radar skips the maps menu and starts a fetch straight away for map code
                    // "601"; the code and layer are then recorded in MapsScreen.
                    resetScreens(2);
                    fetcher.start(display, buildUrl("GetFirstImage", "601"), "radar", current);
                    MapsScreen.mapCode = "601";
                    MapsScreen.layer = "radar";
                } else if (selected.equals("3. Satellite/Maps")) {
                    resetScreens(2);
                    if (mapScreen == null) mapScreen = new MapsScreen();
                    mapScreen.showMapsMenu(display);
                } else if (selected.equals("4. International")) {
                    resetScreens(3);
                    if (internationalScreen == null) internationalScreen = new LocationMenu();
                    internationalScreen.showMainMenu(display);
                } else if (selected.equals("5. Warnings")) {
                    // Warnings also bypass a menu. buildUrl("Alerts", "") sends an empty type and
                    // records that request for later repeats.
                    resetScreens(4);
                    fetcher.start(display, buildUrl("Alerts", ""), "Warnings", current);
                } else if (selected.equals("6. Hurricane")) {
                    resetScreens(5);
                    if (hurricaneScreen == null) hurricaneScreen = new HurricaneController();
                    hurricaneScreen.showList(display);
                } else if (selected.equals("7. Locations")) {
                    resetScreens(0);
                    showLocations(display, "Locations");
                } else if (selected.equals("8. Help")) {
                    resetScreens(6);
                    if (helpScreen == null) helpScreen = new HelpScreen();
                    helpScreen.showHelp(display);
                } else if (LocationMenu.stripIndexPrefix(selected).equals("New Location")) {
                    showNewLocation(display);
                } else if (caseState == 2) {
                    resetScreens(0);
                    caseState = 3;
                    String index = selected.substring(0, 1);
                    showEditLocation(display, index);
                } else if (caseState == 20) {
                    resetScreens(0);
                    loadFromPrefs = true;
                    if ("New Location".equals(selected.substring(3, selected.length()))) {
                        caseState = 4;
                        String index = selected.substring(0, 1);
                        showEditLocation(display, index);
                    } else if ("Loc".equals(selected.substring(3, selected.length() - 1))) {
                        showInfoAlert("Invalid Location", "Enter the zip code or city and state for this location using Manage Locations.", display);
                    } else {
                        // The active location is saved before loadPreferences replaces it with the
                        // chosen slot, since loadFromPrefs is set.
                        previousZip = ZipCodeState.zip;
                        previousCity = ZipCodeState.city;
                        previousState = ZipCodeState.state;
                        if (loadPreferences(selected.substring(0, 1))) {
                            fetcher.start(display, buildUrl(requestName, requestType), ForecastLoader.type, current);
                        }
                    }
                }
            }
        }
    }

    /**
     * Mode 1 reads the preferences form (fields 2 to 4), mode 2 reads the edit form (caption 1,
     * fields 2 to 4, checkbox 5), and any other mode reads the new-location form (fields 1 to 3).
     * It returns true only after mode 3 switches the location or a store write in mode 1 or 2
     * completes; any other mode that passes validation writes nothing and returns false.
     */
    public boolean saveLocation(int mode) {
        boolean result = false;
        String slotLabel = "";
        String setAsDefault = "";
        String zip;
        String city;
        String state;

        if (mode == 1) {
            zip = ((TextField) form.get(2)).getString().trim();
            city = ((TextField) form.get(3)).getString().trim();
            state = ((TextField) form.get(4)).getString().trim();
        } else if (mode == 2) {
            slotLabel = ((StringItem) form.get(1)).getText().trim();
            zip = ((TextField) form.get(2)).getString().trim();
            city = ((TextField) form.get(3)).getString().trim();
            state = ((TextField) form.get(4)).getString().trim();
            ChoiceGroup group = (ChoiceGroup) form.get(5);
            boolean[] flags = new boolean[group.size()];
            group.getSelectedFlags(flags);
            if (flags[0]) setAsDefault = "true";
            else setAsDefault = "false";
        } else {
            zip = ((TextField) form.get(1)).getString().trim();
            city = ((TextField) form.get(2)).getString().trim();
            state = ((TextField) form.get(3)).getString().trim();
        }

        // Checks run in order. For example, an empty zip with city "Austin" and no state gets the
        // state alert, and a zip "123" with both other fields empty gets the 5-digit alert. A
        // short zip passes when either city or state is filled.
        if (zip.equals("") && city.equals("") && state.equals("")) {
            showAlert("Accuweather", "Zip code or City and State must be entered!", display);
            return result;
        }
        if (!city.equals("") && state.equals("") && zip.equals("")) {
            showAlert("Accuweather", "State must be entered!", display);
            return result;
        }
        if (!state.equals("") && city.equals("") && zip.equals("")) {
            showAlert("Accuweather", "City must be entered!", display);
            return result;
        }
        if (zip.length() < 5 && city.equals("") && state.equals("")) {
            showAlert("Accuweather", "Zip code must have atleast 5 digits!", display);
            return result;
        }

        // Mode 3 writes nothing to a store. It keeps the previous location in
        // previousZip/previousCity/previousState and switches ZipCodeState for the next request only.
        if (mode == 3) {
            previousZip = ZipCodeState.zip;
            previousCity = ZipCodeState.city;
            previousState = ZipCodeState.state;
            ZipCodeState.zip = zip;
            ZipCodeState.city = city;
            ZipCodeState.state = state;
            return true;
        }

        try {
            // Both stores are recreated so that "1" becomes the default slot number and zip, city
            // and state are written in the order loadPreferences reads them back as records 1, 2
            // and 3.
            if (mode == 1) {
                if (RecordStores.storeExists("user_prefs")) {
                    RecordStores.deleteStore("user_prefs");
                }
                if (RecordStores.storeExists("user_prefs1")) {
                    RecordStores.deleteStore("user_prefs1");
                }
                RecordStores.saveRecord("user_prefs", "1".getBytes());
                RecordStores.saveRecord("user_prefs1", zip.getBytes());
                RecordStores.saveRecord("user_prefs1", city.getBytes());
                RecordStores.saveRecord("user_prefs1", state.getBytes());
                ZipCodeState.zip = zip;
                ZipCodeState.city = city;
                ZipCodeState.state = state;
                result = true;
            } else if (mode == 2) {
                // The label reads "Location<n>"; the slot number follows the first 8 characters.
                String storeName = "user_prefs" + slotLabel.substring(8, slotLabel.length());
                if (RecordStores.storeExists(storeName)) {
                    RecordStores.deleteStore(storeName);
                }
                // A ticked box makes this slot the default and the active location. An unticked
                // box leaves "user_prefs" as it was.
                if ("true".equals(setAsDefault)) {
                    if (RecordStores.storeExists("user_prefs")) {
                        RecordStores.deleteStore("user_prefs");
                    }
                    RecordStores.saveRecord("user_prefs", slotLabel.substring(8, slotLabel.length()).trim().getBytes());
                    ZipCodeState.zip = zip;
                    ZipCodeState.city = city;
                    ZipCodeState.state = state;
                }
                RecordStores.saveRecord(storeName, zip.getBytes());
                RecordStores.saveRecord(storeName, city.getBytes());
                RecordStores.saveRecord(storeName, state.getBytes());
                // The staged editor values are cleared so that the next editor does not start from
                // this slot's text.
                clearPreferenceFields();
                result = true;
            }
        } catch (Exception ex) {
            return false;
        } finally {
            slotLabel = null;
            setAsDefault = null;
            zip = null;
            city = null;
            state = null;
            System.gc();
        }
        return result;
    }

    /**
     * An empty locationIndex means the default slot. Missing records become empty strings. The
     * result is false when there is no "user_prefs" store or the slot store is missing, and blanks
     * are then written in place of the location.
     */
    public boolean loadPreferences(String locationIndex) {
        String zipValue = "";
        String cityValue = "";
        String stateValue = "";
        String defaultIndex = "";
        boolean result;
        try {
            if (RecordStores.storeExists("user_prefs")) {
                result = true;
                // "user_prefs" holds the number of the default location slot.
                byte[] indexBytes = RecordStores.readRecord(1, "user_prefs");
                defaultIndex = new String(indexBytes);

                // This marks whether the slot is the default, so that the editor's checkbox starts
                // ticked only for the default slot.
                ZipCodeState.defaultSet = defaultIndex.equals(locationIndex);
                String storeName;
                if (locationIndex.equals("")) {
                    storeName = "user_prefs" + defaultIndex;
                } else {
                    storeName = "user_prefs" + locationIndex;
                }
                // Trimming removes any whitespace stored with the default index before it becomes
                // part of the store name.
                storeName = storeName.trim();

                if (RecordStores.storeExists(storeName)) {
                    byte[] zipBytes = RecordStores.readRecord(1, storeName);
                    if (zipBytes != null) zipValue = new String(zipBytes);
                    else zipValue = "";
                    byte[] cityBytes = RecordStores.readRecord(2, storeName);
                    if (cityBytes != null) cityValue = new String(cityBytes);
                    else cityValue = "";
                    byte[] stateBytes = RecordStores.readRecord(3, storeName);
                    if (stateBytes != null) stateValue = new String(stateBytes);
                    else stateValue = "";
                    if (loadFromPrefs) {
                        ZipCodeState.zip = zipValue;
                        ZipCodeState.city = cityValue;
                        ZipCodeState.state = stateValue;
                    }
                } else if (!RecordStores.storeExists(storeName)) {
                    zipValue = "";
                    cityValue = "";
                    stateValue = "";
                    result = false;
                } else {
                    byte[] zipBytes = RecordStores.readRecord(1, "user_prefs1");
                    zipValue = new String(zipBytes);
                    byte[] cityBytes = RecordStores.readRecord(2, "user_prefs1");
                    cityValue = new String(cityBytes);
                    byte[] stateBytes = RecordStores.readRecord(3, "user_prefs1");
                    stateValue = new String(stateBytes);
                    result = true;
                }
            } else {
                zipValue = "";
                cityValue = "";
                stateValue = "";
                result = false;
            }

            // Clearing the flag here limits it to a single load. Because it is now false, the test
            // below depends only on whether an index was given: a given index fills the saved*
            // editor values, and an empty one fills the active location.
            loadFromPrefs = false;
            if (!locationIndex.equals("") && !loadFromPrefs) {
                ZipCodeState.savedZip = zipValue;
                ZipCodeState.savedCity = cityValue;
                ZipCodeState.savedState = stateValue;
            } else {
                loadFromPrefs = false;
                ZipCodeState.zip = zipValue;
                ZipCodeState.city = cityValue;
                ZipCodeState.state = stateValue;
            }
        } catch (Exception ex) {
            result = false;
            showErrorAlert("AccuweatherJ2ME", ex, display);
            return result;
        } finally {
            cityValue = null;
            stateValue = null;
            defaultIndex = null;
        }
        return result;
    }

    /**
     * Lists slots 1 to 5. Each label is the slot's zip (record 1) when non-empty; otherwise it is
     * "city, state" from records 2 and 3, or "Loc<n>" when the slot store does not exist. For
     * example, slot 2 holding an empty zip, "Austin" and "TX" shows as "2. Austin, TX".
     */
    public void showLocations(Display screen, String title) {
        try {
            caseState = 2;
            int index = 0;
            display = screen;
            menuList = new List(title, Choice.IMPLICIT);
            String savedIndex = "";
            if (RecordStores.storeExists("user_prefs")) {
                byte[] indexBytes = RecordStores.readRecord(1, "user_prefs");
                savedIndex = new String(indexBytes);
            }
            savedIndex = savedIndex.trim();
            RecordStore.listRecordStores();

            for (index = 1; index <= 5; index++) {
                String display_val = "Loc" + index;
                if (RecordStores.storeExists("user_prefs" + index)) {
                    byte[] locBytes = RecordStores.readRecord(1, "user_prefs" + index);
                    if (locBytes != null && locBytes.length > 0) {
                        display_val = new String(locBytes);
                    } else {
                        byte[] nameBytes = RecordStores.readRecord(2, "user_prefs" + index);
                        if (nameBytes != null) display_val = new String(nameBytes).trim();
                        byte[] regionBytes = RecordStores.readRecord(3, "user_prefs" + index);
                        if (regionBytes != null) display_val += ", " + new String(regionBytes);
                    }
                }
                // The default location is marked with a trailing asterisk.
                if (String.valueOf(index).equals(savedIndex)) {
                    menuList.append(index + ". " + display_val.trim() + "*", null);
                } else {
                    menuList.append(index + ". " + display_val.trim(), null);
                }
            }
            // After the loop index is 6, so the extra entry reads "6. New Location". caseState 20
            // makes Select handle switching instead of editing.
            if ("Switch Location".equals(title)) {
                caseState = 20;
                menuList.append(index + ". New Location", null);
            }

            // The command has type BACK, but commandAction matches its label "Home" and opens the
            // home menu.
            Command homeCmd = new Command("Home", Command.BACK, 1);
            Command selectCmd = new Command("Select", Command.SCREEN, 1);
            menuList.addCommand(selectCmd);
            menuList.addCommand(homeCmd);
            menuList.setCommandListener(this);
            display.setCurrent(menuList);

            index = 0;
            savedIndex = null;
        } catch (Exception ex) {
            showAlert("Accuweather", "An error occured, Please try later", display);
            ex = null;
        }
    }

    /**
     * Callers set caseState (3 or 4) before calling. loadPreferences stages the slot in
     * ZipCodeState.saved* and defaultSet, and the form is laid out as header, "Location<n>"
     * caption, fields and checkbox, the positions saveLocation mode 2 reads, including the slot
     * number taken from the caption.
     */
    public void showEditLocation(Display screen, String locIndex) {
        try {
            String line = locIndex.trim();
            loadPreferences(line);
            display = screen;
            form = new Form("");
            Image header = Image.createImage("/header.png");
            form.append(header);

            form.append(new StringItem(null, "Location" + line));

            TextField zipField = new TextField("Zip Code", ZipCodeState.savedZip.trim(), 5, TextField.NUMERIC);
            form.append(zipField);
            TextField cityField = new TextField("(OR) City Name", ZipCodeState.savedCity, 18, TextField.ANY);
            form.append(cityField);
            TextField stateField = new TextField("State Abbr.", ZipCodeState.savedState, 2, TextField.ANY);
            form.append(stateField);
            ChoiceGroup defaultGroup = new ChoiceGroup("", Choice.MULTIPLE);
            defaultGroup.append("Set as default\n(Press OK key)", null);
            defaultGroup.setSelectedIndex(0, ZipCodeState.defaultSet);
            form.append(defaultGroup);

            Command saveCmd = new Command("Save", Command.SCREEN, 1);
            Command cancelCmd = new Command("Cancel", Command.CANCEL, 1);
            form.addCommand(saveCmd);
            form.addCommand(cancelCmd);
            form.setCommandListener(this);
            display.setCurrent(form);
            // The TextFields and the checkbox already hold their own copies of the staged values,
            // so clearing them here does not empty the form.
            clearPreferenceFields();

            header = null;
            zipField = null;
            cityField = null;
            stateField = null;
            defaultGroup = null;
            saveCmd = null;
            cancelCmd = null;
            System.gc();
        } catch (Exception ex) {
            showAlert("Accuweather", "An error occured, Please try later", display);
        }
    }

    /**
     * Records request and type for later repeats and sends the active ZipCodeState location. For
     * example, buildUrl("Alerts", "") gives serverBase followed by
     * "com.emb.AccuweatherJ2ME.Alerts?dev_id=<id>&ver_no=1.1&zip=<zip>&type=&state=<state>&city=<city>".
     */
    public static String buildUrl(String request, String type) {
        requestName = request;
        requestType = type;
        String baseUrl = serverBase + "com.emb.AccuweatherJ2ME." + request;
        baseUrl = baseUrl + "?dev_id=" + deviceId;
        baseUrl = baseUrl + "&ver_no=1.1";
        baseUrl = baseUrl + "&zip=" + ZipCodeState.zip;
        baseUrl = baseUrl + "&type=" + type;
        baseUrl = baseUrl + "&state=" + ZipCodeState.state;
        baseUrl = baseUrl + "&city=" + ZipCodeState.city;
        return baseUrl;
    }

    /**
     * Same layout as buildUrl, but the location is passed in and requestName and requestType are
     * left unchanged, so OK and Switch Location do not repeat this request.
     */
    public static String buildRequestUrl(String request, String type, String zip, String city, String state) {
        String baseUrl = serverBase + "com.emb.AccuweatherJ2ME." + request;
        baseUrl = baseUrl + "?dev_id=" + deviceId;
        baseUrl = baseUrl + "&ver_no=1.1";
        baseUrl = baseUrl + "&zip=" + zip;
        baseUrl = baseUrl + "&type=" + type;
        baseUrl = baseUrl + "&state=" + state;
        baseUrl = baseUrl + "&city=" + city;
        return baseUrl;
    }

    /**
     * International request: zip is sent empty, and only
     * requestName is recorded.
     */
    public static String buildCountryUrl(String request, String type, String city, String country, String continent, String code) {
        requestName = request;
        String baseUrl = serverBase + "com.emb.AccuweatherJ2ME." + request;
        baseUrl = baseUrl + "?dev_id=" + deviceId;
        baseUrl = baseUrl + "&ver_no=1.1";
        baseUrl = baseUrl + "&zip=";
        baseUrl = baseUrl + "&type=" + type;
        baseUrl = baseUrl + "&country=" + country;
        baseUrl = baseUrl + "&city=" + city;
        baseUrl = baseUrl + "&continent=" + continent;
        baseUrl = baseUrl + "&city_code=" + code;
        return baseUrl;
    }

    /**
     * Resets the values the edit form is filled from, including the default checkbox flag.
     */
    public void clearPreferenceFields() {
        ZipCodeState.savedZip = "";
        ZipCodeState.savedCity = "";
        ZipCodeState.savedState = "";
        ZipCodeState.defaultSet = false;
    }

    /**
     * Codes 1 to 6 keep the forecast, maps, international, warnings, hurricane and help screen
     * respectively, and any other code, such as 0, clears all six. Radar passes 2, so mapScreen
     * survives it.
     */
    public static void resetScreens(int keepScreen) {
        switch (keepScreen) {
            case 1:
                mapScreen = null;
                internationalScreen = null;
                warningsScreen = null;
                hurricaneScreen = null;
                helpScreen = null;
                break;
            case 2:
                forecastScreen = null;
                internationalScreen = null;
                warningsScreen = null;
                hurricaneScreen = null;
                helpScreen = null;
                break;
            case 3:
                forecastScreen = null;
                mapScreen = null;
                warningsScreen = null;
                hurricaneScreen = null;
                helpScreen = null;
                break;
            case 4:
                forecastScreen = null;
                mapScreen = null;
                internationalScreen = null;
                hurricaneScreen = null;
                helpScreen = null;
                break;
            case 5:
                forecastScreen = null;
                mapScreen = null;
                internationalScreen = null;
                warningsScreen = null;
                helpScreen = null;
                break;
            case 6:
                forecastScreen = null;
                mapScreen = null;
                internationalScreen = null;
                warningsScreen = null;
                hurricaneScreen = null;
                break;
            default:
                forecastScreen = null;
                mapScreen = null;
                internationalScreen = null;
                warningsScreen = null;
                hurricaneScreen = null;
                helpScreen = null;
                break;
        }
        System.gc();
    }

    /**
     * The error alert stays for 6 seconds. With the one-argument setCurrent, the display returns
     * to the screen that was current before the alert.
     */
    public static void showErrorAlert(String errorType, Exception e, Display display) {
        Alert alert = new Alert(errorType, errorType + ": " + e.toString(), null, AlertType.ERROR);
        alert.setTimeout(6000);
        display.setCurrent(alert);
    }

    /**
     * A 5-second error alert used for input and general failures; as with the error alert, the
     * previous screen comes back afterwards.
     */
    public static void showAlert(String title, String message, Display display) {
        Alert alert = new Alert(title, message, null, AlertType.ERROR);
        alert.setTimeout(5000);
        display.setCurrent(alert);
        alert = null;
    }

    public static void showInfoAlert(String title, String message, Display display) {
        Alert alert = new Alert(title, message, null, AlertType.INFO);
        // This alert stays up until the user dismisses it.
        alert.setTimeout(Alert.FOREVER);
        display.setCurrent(alert);
        alert = null;
    }
}
