/*
 * Drives the map screens of a MIDP weather app: a menu of map layers, a still map on an
 * ImageCanvas, an animated loop on a WeatherCanvas and a legend image. Every screen built here
 * sends its commands back to commandAction. commandAction dispatches on the command's trimmed
 * label and either redraws a screen locally or passes a request built by AppState to
 * AppState.fetcher. The current layer, map code, region scope and still image live in static
 * fields, so every instance shares them, AppState.mapScreen included. The instance field mode
 * records which screen is showing and decides where Back leads.
 */
package app.weather;

import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

/**
 * Each screen it builds names this object as its CommandListener, so commands from the menu, map,
 * animation and key screens all arrive at commandAction here.
 */
public class MapsScreen implements CommandListener {
    /**
     * Set by each show method from its argument and reused by commandAction when it switches
     * screens.
     */
    private Display display;
    /**
     * Built fresh by showMapsMenu and read by the Select branch of commandAction; reset() sets it
     * to null.
     */
    List mapList;
    /**
     * Holds the animation canvas so the next command can cancel its refreshTask and timer before
     * acting on it.
     */
    WeatherCanvas animation;
    /**
     * Layer name from the last showMapData call; the Select branches for Regional, National,
     * Local/Metro and State choose a map code from it.
     */
    String mapType;
    /**
     * Displayable that fired the latest command; error alerts return to it after their timeout,
     * and fetch requests receive it.
     */
    Displayable previous = null;
    /**
     * Server map code of the current map, such as 601 for radar or 901 for rain. Being static, it
     * is shared by all instances; Play and the forecast State/Regional requests build their URLs
     * from it.
     */
    public static String mapCode;
    /**
     * Current layer name as set in commandAction: radar, sat, rain, snow, ice or thunder. Back,
     * Stop and Key rebuild their screens from it, and the region commands test it before fetching.
     */
    public static String layer;
    /**
     * Holds "state" or "regional" as set by the menu and Day commands; showMapData and the Day
     * branches read it to pick commands and the dayType value.
     */
    public static String regionScope;
    /**
     * Last still map shown, kept so Back and Stop can display it again after the animation or key
     * screen.
     */
    public static Image mapImage;
    /**
     * Assigned by addNavCommands; commandAction matches commands by label, not by these
     * references.
     */
    Command homeCommand;
    Command forecastsCommand;
    Command internationalCommand;
    Command hurricaneCommand;
    Command stopCommand;
    Command switchLocationCommand;
    Command playCommand;
    Command mapsCommand;
    Command keyCommand;
    // current screen: 3 maps menu, 4 map, 5 animation, 6 key image
    int mode;
    

    /**
     * Empty constructor; display and mode are set only once one of the show methods runs.
     */
    public MapsScreen() {
    }

    public void showMapsMenu(Display display) {
        try {
            // Mode 3 makes Back from this list go to the home screen.
            mode = 3;
            this.display = display;
            // An IMPLICIT list fires List.SELECT_COMMAND when an item is chosen, and commandAction
            // treats that the same as the Select command.
            mapList = new List("Maps", List.IMPLICIT);
            // Each entry's text must match a string tested in the Select branch of commandAction
            // exactly, number prefix included; renaming one here without changing it there makes
            // choosing it do nothing.
            mapList.append("1. Satellite", null);
            mapList.append("2. Rain Forecast", null);
            mapList.append("3. Snow Forecast", null);
            mapList.append("4. Ice Forecast", null);
            mapList.append("5. Thunder", null);
            Command back = new Command("Back", Command.BACK, 1);
            // Leads to the same branch of commandAction as the list's implicit select.
            Command select = new Command("Select", Command.SCREEN, 1);
            mapList.addCommand(select);
            mapList.addCommand(back);
            mapList.setCommandListener(this);
            this.display.setCurrent(mapList);
        } catch (Exception exception) {
            // Shown for 5200 ms, after which the display goes to previous, the screen from the
            // latest command.
            Alert error = new Alert("Error:", "Unable to display maps screen", null, AlertType.ERROR);
            error.setTimeout(5200);
            this.display.setCurrent(error, previous);
        }
    }

    /**
     * Shows one still map and attaches commands for its layer. The Play command object is
     * created for every type, but only radar and sat get it.
     */
    void showMapData(Display display, String mapType, Image image) {


        // Stored in the static field first, so Back and Stop from later screens can show this same
        // image again.
        mapImage = image;
        ImageCanvas canvas = new ImageCanvas(mapImage);
        try {
            this.display = display;
            // Mode 4 sends Back to the maps menu, or to home when the layer is radar.
            mode = 4;
            this.mapType = mapType;
            Command back = new Command("Back", Command.BACK, 1);
            Command play = new Command("Play", Command.SCREEN, 1);
            Command regional = new Command("Regional", Command.SCREEN, 1);
            Command national = new Command("National", Command.SCREEN, 1);
            Command localMetro = new Command("Local/Metro", Command.SCREEN, 1);
            Command state = new Command("State", Command.SCREEN, 1);
            Command home = new Command("Home", Command.SCREEN, 1);
            Command switchLocation = new Command("Switch Location", Command.SCREEN, 1);
            Command key = new Command("Key", Command.SCREEN, 1);
            // Forecast layers get a Key command, five day commands and one region toggle; radar
            // and sat get region commands instead. A type matching none of the branches gets only
            // the Home command added below.
            if ("rain".equals(mapType) || "ice".equals(mapType) || "snow".equals(mapType) || "thunder".equals(mapType)) {
                Command day1 = new Command("Day1", Command.SCREEN, 1);
                Command day2 = new Command("Day2", Command.SCREEN, 1);
                Command day3 = new Command("Day3", Command.SCREEN, 1);
                Command day4 = new Command("Day4", Command.SCREEN, 1);
                Command day5 = new Command("Day5", Command.SCREEN, 1);
                canvas.addCommand(key);
                canvas.addCommand(back);
                // Offers the opposite scope: a state map gets Regional, anything else gets State.
                // If regionScope is null this call throws, and the catch shows the error alert
                // instead of the map.
                if (regionScope.equals("state")) {
                    canvas.addCommand(regional);
                } else {
                    canvas.addCommand(state);
                }
                canvas.addCommand(switchLocation);
                canvas.addCommand(day1);
                canvas.addCommand(day2);
                canvas.addCommand(day3);
                canvas.addCommand(day4);
                canvas.addCommand(day5);
            } else if (mapType.equals("radar")) {
                canvas.addCommand(play);
                canvas.addCommand(back);
                canvas.addCommand(key);
                canvas.addCommand(switchLocation);
                canvas.addCommand(localMetro);
                canvas.addCommand(state);
                canvas.addCommand(regional);
                canvas.addCommand(national);
            } else if (mapType.equals("sat")) {
                canvas.addCommand(play);
                canvas.addCommand(back);
                canvas.addCommand(key);
                canvas.addCommand(switchLocation);
                canvas.addCommand(regional);
                canvas.addCommand(national);
            }
            // Added after the branch, so every map type, even one matching no branch, has Home.
            canvas.addCommand(home);
            canvas.setCommandListener(this);
            this.display.setCurrent(canvas);
        } catch (Exception exception) {
            exception.printStackTrace();
            Alert error = new Alert("Error:", "Unable to display map data", null, AlertType.ERROR);
            error.setTimeout(5200);
            this.display.setCurrent(error, previous);
        } finally {
            // Clears only the local reference; the canvas stays on screen through the Display.
            canvas = null;
        }
    }

    /**
     * Shows the frames on a WeatherCanvas and makes it current. commandAction cancels the canvas's
     * refreshTask and timer on the next command of any kind.
     */
    public void animateImages(Display display, String type, Image[] images) {
        try {
            this.display = display;
            // Mode 5 sends Back to the still map held in mapImage.
            mode = 5;
            // The canvas gets the Display and its frames before it is made current.
            animation = new WeatherCanvas(this.display);
            animation.setImages(images);
            // In MIDP a lower priority value means more important, so these 0-priority commands
            // rank above the priority-1 navigation commands when the device maps commands to keys.
            Command backCommand = new Command("Back", Command.BACK, 0);
            Command stop = new Command("Stop", Command.STOP, 0);
            addNavCommands(animation);
            animation.addCommand(stop);
            animation.addCommand(backCommand);
            animation.setCommandListener(this);
            this.display.setCurrent(animation);

        } catch (Exception e) {
            Alert error = new Alert("Error:", "Unable to animate the images", null, AlertType.ERROR);
            error.setTimeout(5200);
            this.display.setCurrent(error, previous);
        }
    }

    /**
     * Shows the legend for a layer on an ImageCanvas with only a Back command. The layer name
     * picks a resource path under /key; for example "snow" gives "/key/snow.png".
     */
    public void showKeyImage(Display display, String key) {
        String path = "";
        ImageCanvas image = null;
        if (key.equals("rain")) {
            path = "/key/rain.png";
        } else if (key.equals("snow")) {
            path = "/key/snow.png";
        } else if (key.equals("ice")) {
            path = "/key/ice.png";
        } else if (key.equals("thunder")) {
            path = "/key/thunder.png";
        } else if (key.equals("radar")) {
            path = "/key/radar.png";
        } else if (key.equals("sat")) {
            path = "/key/sat.png";
        }
        // Mode 6 sends Back to the still map for the current layer.
        mode = 6;
        try {
            // Image.createImage(String) loads from the application's resources; an IOException is
            // only printed here.
            image = new ImageCanvas(Image.createImage(path));

        } catch (IOException e) {
            e.printStackTrace();
        }
        image.addCommand(new Command("Back", Command.BACK, 1));
        image.setCommandListener(this);
        display.setCurrent(image);
    }

    /**
     * Creates new navigation commands, stores them in the fields and adds Home, Forecasts, Maps,
     * International and Hurricane to the given screen in that order. It returns the same screen it
     * was given.
     */
    Displayable addNavCommands(Displayable display) {
        homeCommand = new Command("Home", Command.SCREEN, 1);
        mapsCommand = new Command("Maps", Command.SCREEN, 1);
        forecastsCommand = new Command("Forecasts", Command.SCREEN, 1);
        internationalCommand = new Command("International", Command.SCREEN, 1);
        hurricaneCommand = new Command("Hurricane", Command.SCREEN, 1);
        switchLocationCommand = new Command("Switch Location", Command.SCREEN, 1);
        display.addCommand(homeCommand);
        display.addCommand(forecastsCommand);
        display.addCommand(mapsCommand);
        display.addCommand(internationalCommand);
        display.addCommand(hurricaneCommand);
        return display;
    }
    
    /**
     * Single dispatcher for every screen built here. Commands are matched on their label, so two
     * commands with the same label act the same whichever screen holds them. A first chain handles
     * navigation, region and day commands. A second chain after it handles Play, Switch Location,
     * Select, and the State and Regional requests for forecast layers.
     */
    public void commandAction(Command command, Displayable previous) {
        // Stored so error alerts and fetch requests can return to the screen that fired this
        // command.
        this.previous = previous;
        // Trimmed so matching ignores leading and trailing spaces in a label.
        String label = command.getLabel().trim();
        // Created on first use, so every branch below can call AppState.fetcher.start without its
        // own check.
        if(AppState.fetcher == null) {
            AppState.fetcher = new ForecastLoader();
        }
        // Any command stops a running animation before it is handled, so leaving the animation
        // screen never leaves its timer running. After reset() animation is null, and nothing is
        // cancelled.
        if (animation != null) {
            animation.refreshTask.cancel();
            animation.timer.cancel();
        }

        // Both spellings are accepted; where Back leads depends on mode, which names the screen
        // the command came from.
        if (label.equals("BACK") || label.equals("Back")) {
            switch (mode) {
                // From the animation back to the still map; the request name and loader type are
                // set after the map is shown.
                case 5:
                    showMapData(display, layer, mapImage);
                    AppState.requestName = "GetFirstImage";
                    ForecastLoader.type = layer;
                    break;
                // From the key image back to the still map for the same layer.
                case 6:
                    showMapData(display, layer, mapImage);
                    AppState.requestName = "GetFirstImage";
                    break;
                // From the maps menu to home. mapImage is static, so clearing it here clears it
                // for AppState.mapScreen as well.
                case 3:
                    reset();
                    if(AppState.mapScreen != null) {
                        mapImage = null;
                        AppState.mapScreen.animation = null;
                    }
                    AppState.resetScreens(0);
                    // The navigator is created on first use, here and in the other branches that
                    // go home.
                    if (AppHolder.navigator == null) {
                        AppHolder.navigator = new AppState();
                    }
                    AppHolder.navigator.showHome(display);
                    break;
                // Reached from mode 4, the still map: use of the saved location is turned off, the
                // image and animation are dropped, and the layer decides the target.
                default:
                    AppState.useSavedLocation = false;
                    mapImage = null;
                    animation = null;
                    // The list built by showMapsMenu has no radar entry; Back from radar goes
                    // home, while other layers go back to that menu.
                    if(layer.equals("radar")) {
                        AppState.resetScreens(0);
                        if (AppHolder.navigator == null) {
                            AppHolder.navigator = new AppState();
                        }
                        AppHolder.navigator.showHome(display);
                    } else {
                        showMapsMenu(display);
                    }
                    break;

            }
        } else if (label.equals("Stop")) {
            // Stop returns to the still map just as Back from the animation does.
            showMapData(display, layer, mapImage);
            AppState.requestName = "GetFirstImage";
            ForecastLoader.type = layer;
        } else if (label.equals("Home")) {
            // Each top-level navigation branch calls reset() on this object and shows its target.
            // Home, Forecasts, Maps and International then clear the shared map screen's animation
            // and mapImage and call AppState.resetScreens with a value per target: Home 0,
            // Forecasts 1, Maps 2, International 3. Hurricane does not do this clearing.
            reset();
            if(AppHolder.navigator == null) {
                AppHolder.navigator = new AppState();
            }
            AppHolder.navigator.showHome(display);
            if(AppState.mapScreen != null) {
                AppState.mapScreen.animation = null;
                mapImage = null;
                AppState.resetScreens(0);
            }
        } else if (label.equals("Forecasts")) {
            reset();
            if(AppState.forecastScreen == null) {
                AppState.forecastScreen = new ForecastMenu();
            }
            AppState.forecastScreen.showForecastMenu(display);
            if(AppState.mapScreen != null) {
                AppState.mapScreen.animation = null;
                mapImage = null;
                AppState.resetScreens(1);
            }
        } else if (label.equals("Maps")) {
            reset();
            if(AppState.mapScreen == null) {
                AppState.mapScreen = new MapsScreen();
            }
            // The menu is shown on AppState.mapScreen, which may be a different instance from this
            // one; static fields such as mapImage are shared between them.
            AppState.mapScreen.showMapsMenu(display);
            if(AppState.mapScreen != null) {
                AppState.mapScreen.animation = null;
                mapImage = null;
                AppState.resetScreens(2);
            }
        } else if (label.equals("International")) {
            reset();
            if(AppState.internationalScreen == null) {
                AppState.internationalScreen = new LocationMenu();
            }
            AppState.internationalScreen.showMainMenu(display);
            if(AppState.mapScreen != null) {
                AppState.mapScreen.animation = null;
                mapImage = null;
                AppState.resetScreens(3);
            }
        } else if (label.equals("Key")) {
            // Shows the legend for the current layer without calling reset(), so Back can return
            // to the still map.
            showKeyImage(display, layer);
        } else if (label.equals("Hurricane")) {
            reset();
            if(AppState.hurricaneScreen == null) {
                AppState.hurricaneScreen = new HurricaneController();
            }
            AppState.hurricaneScreen.showList(display);
        } else if (label.equals("Local/Metro")) {
            
            // Acts only on radar, with code 601. The fetch starts first and the fields are updated
            // afterwards, so the loader gets the literal code rather than mapCode.
            AppState.useSavedLocation = false;
            if (layer.equals("radar")) {
                reset();
                AppState.fetcher.start(display, AppState.buildUrl("GetFirstImage", "601"), "radar", previous);
                this.mapCode = "601";
                this.layer = "radar";
            }
        } else if (label.equals("State")) {
            // For radar, fetches code 602 without calling reset(). For forecast layers this branch
            // does nothing, and the second chain below sends the request.
            AppState.useSavedLocation = false;
            if (layer.equals("radar")) {
                AppState.fetcher.start(display, AppState.buildUrl("GetFirstImage", "602"), "radar", previous);
                this.mapCode = "602";
                this.layer = "radar";
            }
        } else if (label.equals("Regional")) {
            // Radar maps to 603 and sat to 703; forecast layers are handled by the second chain
            // below.
            AppState.useSavedLocation = false;
            if (layer.equals("radar")) {
                reset();
                AppState.fetcher.start(display, AppState.buildUrl("GetFirstImage", "603"), "radar", previous);
                this.mapCode = "603";
                this.layer = "radar";
            } else if (layer.equals("sat")) {
                AppState.fetcher.start(display, AppState.buildUrl("GetFirstImage", "703"), "sat", previous);
                this.mapCode = "703";
                this.layer = "sat";
            }
        } else if (label.equals("National")) {
            // Radar maps to 604 and sat to 704; any other layer sends nothing.
            AppState.useSavedLocation = false;
            if (layer.equals("radar")) {
                reset();
                AppState.fetcher.start(display, AppState.buildUrl("GetFirstImage", "604"), "radar", previous);
                this.mapCode = "604";
                this.layer = "radar";
            } else if (layer.equals("sat")) {
                reset();
                AppState.fetcher.start(display, AppState.buildUrl("GetFirstImage", "704"), "sat", previous);
                this.mapCode = "704";
                this.layer = "sat";
            }
        } else if (label.equals("Day1")) {
            // Each Day branch picks one of eight requests from regionScope and layer: rain 901,
            // snow 902, ice 903, thunder 904, with dayType RegDayN when regional and StateDayN
            // when state. For example, Day3 on regional snow sends "902&dayType=RegDay3". Any
            // other pair sends nothing, though reset() has already run. Only Day1 also clears
            // useSavedLocation.
            AppState.useSavedLocation = false;
            reset();
            if (regionScope.equals("regional") && layer.equals("rain")) {
                AppState.fetcher.start(display, AppState.buildUrl("GetFirstImage", "901&dayType=RegDay1"), "rain", previous);
                this.regionScope = "regional";
                this.mapCode = "901";
                this.layer = "rain";
            } else if (regionScope.equals("state") && layer.equals("rain")) {
                AppState.fetcher.start(display, AppState.buildUrl("GetFirstImage", "901&dayType=StateDay1"), "rain", previous);
                this.regionScope = "state";
                this.mapCode = "901";
                this.layer = "rain";
            } else if (regionScope.equals("regional") && layer.equals("snow")) {
                AppState.fetcher.start(display, AppState.buildUrl("GetFirstImage", "902&dayType=RegDay1"), "snow", previous);
                this.regionScope = "regional";
                this.mapCode = "902";
                this.layer = "snow";
            } else if (regionScope.equals("state") && layer.equals("snow")) {
                AppState.fetcher.start(display, AppState.buildUrl("GetFirstImage", "902&dayType=StateDay1"), "snow", previous);
                this.regionScope = "state";
                this.mapCode = "902";
                this.layer = "snow";
            } else if (regionScope.equals("regional") && layer.equals("ice")) {
                AppState.fetcher.start(display, AppState.buildUrl("GetFirstImage", "903&dayType=RegDay1"), "ice", previous);
                this.regionScope = "regional";
                this.mapCode = "903";
                this.layer = "ice";
            } else if (regionScope.equals("state") && layer.equals("ice")) {
                AppState.fetcher.start(display, AppState.buildUrl("GetFirstImage", "903&dayType=StateDay1"), "ice", previous);
                this.regionScope = "state";
                this.mapCode = "903";
                this.layer = "ice";
            } else if (regionScope.equals("regional") && layer.equals("thunder")) {
                AppState.fetcher.start(display, AppState.buildUrl("GetFirstImage", "904&dayType=RegDay1"), "thunder", previous);
                this.regionScope = "regional";
                this.mapCode = "904";
                this.layer = "thunder";
            } else if (regionScope.equals("state") && layer.equals("thunder")) {
                AppState.fetcher.start(display, AppState.buildUrl("GetFirstImage", "904&dayType=StateDay1"), "thunder", previous);
                this.regionScope = "state";
                this.mapCode = "904";
                this.layer = "thunder";
            }
        } else if (label.equals("Day2")) {
            // Same table as Day1 for day 2; useSavedLocation is left as it is here and in Day3 to
            // Day5.
            reset();
            if (regionScope.equals("regional") && layer.equals("rain")) {
                AppState.fetcher.start(display, AppState.buildUrl("GetFirstImage", "901&dayType=RegDay2"), "rain", previous);
                this.regionScope = "regional";
                this.mapCode = "901";
                this.layer = "rain";
            } else if (regionScope.equals("state") && layer.equals("rain")) {
                AppState.fetcher.start(display, AppState.buildUrl("GetFirstImage", "901&dayType=StateDay2"), "rain", previous);
                this.regionScope = "state";
                this.mapCode = "901";
                this.layer = "rain";
            } else if (regionScope.equals("regional") && layer.equals("snow")) {
                AppState.fetcher.start(display, AppState.buildUrl("GetFirstImage", "902&dayType=RegDay2"), "snow", previous);
                this.regionScope = "regional";
                this.mapCode = "902";
                this.layer = "snow";
            } else if (regionScope.equals("state") && layer.equals("snow")) {
                AppState.fetcher.start(display, AppState.buildUrl("GetFirstImage", "902&dayType=StateDay2"), "snow", previous);
                this.regionScope = "state";
                this.mapCode = "902";
                this.layer = "snow";
            } else if (regionScope.equals("regional") && layer.equals("ice")) {
                AppState.fetcher.start(display, AppState.buildUrl("GetFirstImage", "903&dayType=RegDay2"), "ice", previous);
                this.regionScope = "regional";
                this.mapCode = "903";
                this.layer = "ice";
            } else if (regionScope.equals("state") && layer.equals("ice")) {
                AppState.fetcher.start(display, AppState.buildUrl("GetFirstImage", "903&dayType=StateDay2"), "ice", previous);
                this.regionScope = "state";
                this.mapCode = "903";
                this.layer = "ice";
            } else if (regionScope.equals("regional") && layer.equals("thunder")) {
                AppState.fetcher.start(display, AppState.buildUrl("GetFirstImage", "904&dayType=RegDay2"), "thunder", previous);
                this.regionScope = "regional";
                this.mapCode = "904";
                this.layer = "thunder";
            } else if (regionScope.equals("state") && layer.equals("thunder")) {
                AppState.fetcher.start(display, AppState.buildUrl("GetFirstImage", "904&dayType=StateDay2"), "thunder", previous);
                this.regionScope = "state";
                this.mapCode = "904";
                this.layer = "thunder";
            }
        } else if (label.equals("Day3")) {
            reset();
            if (regionScope.equals("regional") && layer.equals("rain")) {
                AppState.fetcher.start(display, AppState.buildUrl("GetFirstImage", "901&dayType=RegDay3"), "rain", previous);
                this.regionScope = "regional";
                this.mapCode = "901";
                this.layer = "rain";
            } else if (regionScope.equals("state") && layer.equals("rain")) {
                AppState.fetcher.start(display, AppState.buildUrl("GetFirstImage", "901&dayType=StateDay3"), "rain", previous);
                this.regionScope = "state";
                this.mapCode = "901";
                this.layer = "rain";
            } else if (regionScope.equals("regional") && layer.equals("snow")) {
                AppState.fetcher.start(display, AppState.buildUrl("GetFirstImage", "902&dayType=RegDay3"), "snow", previous);
                this.regionScope = "regional";
                this.mapCode = "902";
                this.layer = "snow";
            } else if (regionScope.equals("state") && layer.equals("snow")) {
                AppState.fetcher.start(display, AppState.buildUrl("GetFirstImage", "902&dayType=StateDay3"), "snow", previous);
                this.regionScope = "state";
                this.mapCode = "902";
                this.layer = "snow";
            } else if (regionScope.equals("regional") && layer.equals("ice")) {
                AppState.fetcher.start(display, AppState.buildUrl("GetFirstImage", "903&dayType=RegDay3"), "ice", previous);
                this.regionScope = "regional";
                this.mapCode = "903";
                this.layer = "ice";
            } else if (regionScope.equals("state") && layer.equals("ice")) {
                AppState.fetcher.start(display, AppState.buildUrl("GetFirstImage", "903&dayType=StateDay3"), "ice", previous);
                this.regionScope = "state";
                this.mapCode = "903";
                this.layer = "ice";
            } else if (regionScope.equals("regional") && layer.equals("thunder")) {
                AppState.fetcher.start(display, AppState.buildUrl("GetFirstImage", "904&dayType=RegDay3"), "thunder", previous);
                this.regionScope = "regional";
                this.mapCode = "904";
                this.layer = "thunder";
            } else if (regionScope.equals("state") && layer.equals("thunder")) {
                AppState.fetcher.start(display, AppState.buildUrl("GetFirstImage", "904&dayType=StateDay3"), "thunder", previous);
                this.regionScope = "state";
                this.mapCode = "904";
                this.layer = "thunder";
            }
        } else if (label.equals("Day4")) {
            reset();
            if (regionScope.equals("regional") && layer.equals("rain")) {
                AppState.fetcher.start(display, AppState.buildUrl("GetFirstImage", "901&dayType=RegDay4"), "rain", previous);
                this.regionScope = "regional";
                this.mapCode = "901";
                this.layer = "rain";
            } else if (regionScope.equals("state") && layer.equals("rain")) {
                AppState.fetcher.start(display, AppState.buildUrl("GetFirstImage", "901&dayType=StateDay4"), "rain", previous);
                this.regionScope = "state";
                this.mapCode = "901";
                this.layer = "rain";
            } else if (regionScope.equals("regional") && layer.equals("snow")) {
                AppState.fetcher.start(display, AppState.buildUrl("GetFirstImage", "902&dayType=RegDay4"), "snow", previous);
                this.regionScope = "regional";
                this.mapCode = "902";
                this.layer = "snow";
            } else if (regionScope.equals("state") && layer.equals("snow")) {
                AppState.fetcher.start(display, AppState.buildUrl("GetFirstImage", "902&dayType=StateDay4"), "snow", previous);
                this.regionScope = "state";
                this.mapCode = "902";
                this.layer = "snow";
            } else if (regionScope.equals("regional") && layer.equals("ice")) {
                AppState.fetcher.start(display, AppState.buildUrl("GetFirstImage", "903&dayType=RegDay4"), "ice", previous);
                this.regionScope = "regional";
                this.mapCode = "903";
                this.layer = "ice";
            } else if (regionScope.equals("state") && layer.equals("ice")) {
                AppState.fetcher.start(display, AppState.buildUrl("GetFirstImage", "903&dayType=StateDay4"), "ice", previous);
                this.regionScope = "state";
                this.mapCode = "903";
                this.layer = "ice";
            } else if (regionScope.equals("regional") && layer.equals("thunder")) {
                AppState.fetcher.start(display, AppState.buildUrl("GetFirstImage", "904&dayType=RegDay4"), "thunder", previous);
                this.regionScope = "regional";
                this.mapCode = "904";
                this.layer = "thunder";
            } else if (regionScope.equals("state") && layer.equals("thunder")) {
                AppState.fetcher.start(display, AppState.buildUrl("GetFirstImage", "904&dayType=StateDay4"), "thunder", previous);
                this.regionScope = "state";
                this.mapCode = "904";
                this.layer = "thunder";
            }
        } else if (label.equals("Day5")) {
            // Day 5 is the last day; showMapData adds commands only for Day1 to Day5.
            reset();
            if (regionScope.equals("regional") && layer.equals("rain")) {
                AppState.fetcher.start(display, AppState.buildUrl("GetFirstImage", "901&dayType=RegDay5"), "rain", previous);
                this.regionScope = "regional";
                this.mapCode = "901";
                this.layer = "rain";
            } else if (regionScope.equals("state") && layer.equals("rain")) {
                AppState.fetcher.start(display, AppState.buildUrl("GetFirstImage", "901&dayType=StateDay5"), "rain", previous);
                this.regionScope = "state";
                this.mapCode = "901";
                this.layer = "rain";
            } else if (regionScope.equals("regional") && layer.equals("snow")) {
                AppState.fetcher.start(display, AppState.buildUrl("GetFirstImage", "902&dayType=RegDay5"), "snow", previous);
                this.regionScope = "regional";
                this.mapCode = "902";
                this.layer = "snow";
            } else if (regionScope.equals("state") && layer.equals("snow")) {
                AppState.fetcher.start(display, AppState.buildUrl("GetFirstImage", "902&dayType=StateDay5"), "snow", previous);
                this.regionScope = "state";
                this.mapCode = "902";
                this.layer = "snow";
            } else if (regionScope.equals("regional") && layer.equals("ice")) {
                AppState.fetcher.start(display, AppState.buildUrl("GetFirstImage", "903&dayType=RegDay5"), "ice", previous);
                this.regionScope = "regional";
                this.mapCode = "903";
                this.layer = "ice";
            } else if (regionScope.equals("state") && layer.equals("ice")) {
                AppState.fetcher.start(display, AppState.buildUrl("GetFirstImage", "903&dayType=StateDay5"), "ice", previous);
                this.regionScope = "state";
                this.mapCode = "903";
                this.layer = "ice";
            } else if (regionScope.equals("regional") && layer.equals("thunder")) {
                AppState.fetcher.start(display, AppState.buildUrl("GetFirstImage", "904&dayType=RegDay5"), "thunder", previous);
                this.regionScope = "regional";
                this.mapCode = "904";
                this.layer = "thunder";
            } else if (regionScope.equals("state") && layer.equals("thunder")) {
                AppState.fetcher.start(display, AppState.buildUrl("GetFirstImage", "904&dayType=StateDay5"), "thunder", previous);
                this.regionScope = "state";
                this.mapCode = "904";
                this.layer = "thunder";
            }
        }
        // Runs after the first chain for every label. State or Regional on a forecast layer falls
        // through the first chain and is handled here with the current mapCode and day 1; for
        // example, mapCode 903 with Regional gives "903&dayType=RegDay1". After a radar or sat
        // region command the layer is radar or sat, so both tests here are false.
        if ((label.equals("State") && (layer.equals("rain") || layer.equals("ice") || layer.equals("snow") || layer.equals("thunder")))) {
            reset();
            AppState.fetcher.start(display, AppState.buildUrl("GetFirstImage", mapCode + "&dayType=StateDay1"), "rain", previous);
            this.regionScope = "state";
        } else if ((label.equals("Regional") && (layer.equals("rain") || layer.equals("ice") || layer.equals("snow") || layer.equals("thunder")))) {
            reset();
            AppState.fetcher.start(display, AppState.buildUrl("GetFirstImage", mapCode + "&dayType=RegDay1"), "rain", previous);
            this.regionScope = "regional";
        } else if (label.equals("Play")) {
            // Requests the animation frames for mapCode. When useSavedLocation is set, the saved
            // zip, city and state go to buildRequestUrl; otherwise only mapCode goes to buildUrl.
            if (AppState.useSavedLocation) {
                AppState.fetcher.start(display, AppState.buildRequestUrl("GetAnimationImage", mapCode, AppState.savedZip, AppState.savedCity, AppState.savedState), "play", previous);
            } else {
                AppState.fetcher.start(display, AppState.buildUrl("GetAnimationImage", mapCode), "play", previous);
            }
        } else if(label.equals("Switch Location")) {
            // The location choice is opened on a new AppState object rather than on
            // AppHolder.navigator.
            new AppState().showLocations(display, "Switch Location");
            AppState.resetScreens(2);
        } else if (command == List.SELECT_COMMAND || label.equals("Select")) {
            // Reached through the IMPLICIT list's SELECT_COMMAND or the Select command. It reads
            // mapList, which reset() sets to null. Each forecast entry starts at state scope and
            // day 1; for example, "3. Snow Forecast" sends "902&dayType=StateDay1".
            String currentString = mapList.getString(mapList.getSelectedIndex());
            if (currentString.equals("1. Radar")) {
                AppState.fetcher.start(display, AppState.buildUrl("GetFirstImage", "601"), "radar", previous);
                this.mapCode = "601";
                this.layer = "radar";
            } else if (currentString.equals("1. Satellite")) {
                AppState.fetcher.start(display, AppState.buildUrl("GetFirstImage", "703"), "sat", previous);
                this.mapCode = "703";
                this.layer = "sat";
            } else if (currentString.equals("2. Rain Forecast")) {
                AppState.fetcher.start(display, AppState.buildUrl("GetFirstImage", "901&dayType=StateDay1"), "rain", previous);
                this.regionScope = "state";
                this.mapCode = "901";
                this.layer = "rain";
            } else if (currentString.equals("3. Snow Forecast")) {
                AppState.fetcher.start(display, AppState.buildUrl("GetFirstImage", "902&dayType=StateDay1"), "snow", previous);
                this.regionScope = "state";
                this.mapCode = "902";
                this.layer = "snow";
            } else if (currentString.equals("4. Ice Forecast")) {
                AppState.fetcher.start(display, AppState.buildUrl("GetFirstImage", "903&dayType=StateDay1"), "ice", previous);
                this.regionScope = "state";
                this.mapCode = "903";
                this.layer = "ice";
            } else if (currentString.equals("5. Thunder")) {
                AppState.fetcher.start(display, AppState.buildUrl("GetFirstImage", "904&dayType=StateDay1"), "thunder", previous);
                this.regionScope = "state";
                this.mapCode = "904";
                this.layer = "thunder";
            } else if (currentString.equals("Regional")) {
                // The code comes from mapType: sat gives 703 and radar 603; any other mapType
                // keeps the previous mapCode and passes it to the fetch.
                reset();
                if (mapType.equals("sat")) {
                    mapCode = "703";
                } else if (mapType.equals("radar")) {
                    mapCode = "603";
                }
                AppState.fetcher.start(display, AppState.buildUrl("GetFirstImage", mapCode), mapType, previous);
            } else if (currentString.equals("National")) {
                // Same pattern, with 704 for sat and 604 for radar.
                if (mapType.equals("sat")) {
                    mapCode = "704";
                } else if (mapType.equals("radar")) {
                    mapCode = "604";
                }
                AppState.fetcher.start(display, AppState.buildUrl("GetFirstImage", mapCode), mapType, previous);
            } else if (currentString.equals("Local/Metro")) {
                // mapCode becomes 601 even when no fetch starts because mapType is not radar.
                if (mapType.equals("radar")) {
                    AppState.fetcher.start(display, AppState.buildUrl("GetFirstImage", "601"), "radar", previous);
                }
                mapCode = "601";
            } else if (currentString.equals("State")) {
                if (mapType.equals("radar")) {
                    AppState.fetcher.start(display, AppState.buildUrl("GetFirstImage", "602"), "radar", previous);
                }
                mapCode = "602";
            }
        }
    }

    /**
     * Drops this object's references to the list, the map type and the animation. The static map
     * fields keep their values, and callers clear mapImage themselves where needed.
     */
    public void reset() {
        mapList = null;
        mapType = null;
        animation = null;
        // Only asks the virtual machine to collect garbage; it may ignore the request.
        System.gc();
    }
}
