/*
 * Drives the hurricane section of a MIDlet user interface: a two-entry region list, a text
 * forecast screen and an image screen, all served by one commandAction. The state field records
 * which kind of screen is showing, 3 for the list and 4 for forecast or image, so that Back knows
 * whether to go home or back to the list. Choosing a region stores its code in the static
 * lastLocation and starts AppState.fetcher; the Image command later reuses that code. Menu
 * commands call AppState.resetScreens before handing the display to another section.
 */
package app.weather;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

public class HurricaneController implements CommandListener
{
  private Display display;
  int state;
  List hurricaneList;
  boolean initialized = false;
  /**
   * Static, so it is shared by every instance; only the Select branch of commandAction sets it.
   */
  static String lastLocation;

  Command homeCommand;
  Command forecastsCommand;
  Command internationalCommand;
  Command hurricaneCommand;
  Command switchLocationCommand;
  Command imageCommand;
  Command mapsCommand;
  Command backCommand;
  Command selectCommand;
  Command nextCommand;
  Command forecastBackCommand;

  ForecastView forecastScreen;
  ImageCanvas imageScreen;

  /**
   * Each call builds a new list and new commands, replacing the earlier ones. The catch shows an
   * alert and then calls this method again.
   */
  public void showList(Display display) {
    try{
      state = 3;
      this.display = display;
      hurricaneList = new List("Hurricane", List.IMPLICIT);
      hurricaneList.append("1. Atlantic", null);
      hurricaneList.append("2. East Pacific", null);

      backCommand = new Command("Back", Command.BACK, 1);
      selectCommand = new Command("Select", Command.SCREEN, 1);

      hurricaneList.addCommand(selectCommand);
      hurricaneList.addCommand(backCommand);
      hurricaneList.setCommandListener(this);
      display.setCurrent(hurricaneList);
    }catch(Exception ex){
      AppState.showAlert("Skycast", "An error occured, Please try later", display);
      this.showList(display);
    }
  }

  public void showForecast(Display display, Vector vector){
    try{
      this.display = display;
      state = 4;
      // Element 0 of the vector is the title and element 2 is the body text; element 1 is not read
      // here.
      forecastScreen = new ForecastView((String)vector.elementAt(0), "");
      forecastScreen.setContent(null, "", "");
      String text = (String)vector.elementAt(2);
      // An empty body is replaced by a placeholder message. A null body throws here, which the
      // catch turns into an alert and a return to the list.
      if(text.equals("")){
        text = "No Data Available";
      }
      forecastScreen.setBody(text);
      forecastScreen.textMode = true;
      nextCommand = new Command("Next", Command.SCREEN, 1);
      forecastBackCommand = new Command("Back", Command.BACK, 0);
      imageCommand = new Command("Image", Command.SCREEN, 0);
      this.addMenuCommands(forecastScreen);
      forecastScreen.addCommand(forecastBackCommand);
      forecastScreen.addCommand(imageCommand);
      forecastScreen.setCommandListener(this);
      display.setCurrent(forecastScreen);
      // Once the screen is set on the Display, the field no longer needs to hold it.
      forecastScreen = null;
      vector = null;
    }catch(Exception ex){
      AppState.showAlert("Skycast", "An error occured, Please try later", display);
      this.showList(display);
    }
  }
  
  void showImage(Display display, Image image){
    try{
      this.display = display;
      state = 4;
      imageScreen = new ImageCanvas(image);
      nextCommand = new Command("Next", Command.SCREEN, 1);
      forecastBackCommand = new Command("Back", Command.BACK, 0);
      this.addMenuCommands(imageScreen);
      imageScreen.addCommand(forecastBackCommand);
      imageScreen.setCommandListener(this);
      display.setCurrent(imageScreen);
      imageScreen = null;
    }catch(Exception ex){
      AppState.showAlert("Skycast", "An error occured, Please try later", display);
      this.showList(display);
    }
  }

  /**
   * New Command objects are made on every call and overwrite the shared fields. The same
   * displayable that was passed in is returned.
   */
  public Displayable addMenuCommands(Displayable displayable){
    homeCommand = new Command("Home", Command.SCREEN, 1);
    mapsCommand = new Command("Maps", Command.SCREEN, 1);
    forecastsCommand = new Command("Forecasts", Command.SCREEN, 1);
    internationalCommand = new Command("International", Command.SCREEN, 1);
    hurricaneCommand = new Command("Hurricane", Command.SCREEN, 1);
    switchLocationCommand = new Command("Switch Location", Command.SCREEN, 1);
    displayable.addCommand(homeCommand);
    displayable.addCommand(forecastsCommand);
    displayable.addCommand(mapsCommand);
    displayable.addCommand(internationalCommand);
    displayable.addCommand(hurricaneCommand);
    displayable.addCommand(switchLocationCommand);
    return displayable;
  }

  /**
   * Commands are told apart by their trimmed label, not by object identity. So both Back commands,
   * from the list and from the forecast and image screens, end up in the same branch.
   */
  public void commandAction(Command command, Displayable displayable) {
    if(AppState.fetcher == null){
      AppState.fetcher = new ForecastLoader();
    }
    String name = command.getLabel().trim();
    String baseUrl = null;
    if(name.equals("Back")){
      // Drops all commands and screens first, because both branches below either rebuild the list
      // or leave this section.
      this.clear();
      // State 3 (the list) goes to the home screen. State 4 (forecast or image) and any other
      // value go back to the list.
      switch(state){
        case 3:{
          AppState.resetScreens(0);
          if(AppHolder.navigator == null){
            AppHolder.navigator = new AppState();
          }
          AppHolder.navigator.showHome(display);
         break;
        }
        case 4:
          showList(display);
          break;
        default:
          this.showList(display);
      }
    }else if(name.equals("Home")){
      AppState.resetScreens(0);
      if(AppHolder.navigator == null){
        AppHolder.navigator = new AppState();
      }
      AppHolder.navigator.showHome(display);
    }else if(name.equals("Forecasts")){
      AppState.resetScreens(1);
      if(AppState.forecastScreen == null){
        AppState.forecastScreen = new ForecastMenu();
      }
      AppState.forecastScreen.showForecastMenu(display);
    }else if(name.equals("Maps")){
      AppState.resetScreens(2);
      if(AppState.mapScreen == null){
        AppState.mapScreen = new MapsScreen();
      }
      AppState.mapScreen.showMapsMenu(display);
    }else if(name.equals("International")){
      AppState.resetScreens(3);
      if(AppState.internationalScreen == null){
        AppState.internationalScreen = new LocationMenu();
      }
      AppState.internationalScreen.showMainMenu(display);
    }else if(name.equals("Hurricane")){
      AppState.resetScreens(5);
      // Pressing Hurricane on a forecast or image screen starts a fresh fetch of the hurricane
      // page, using the current screen as the displayable.
      baseUrl = AppState.buildUrl("HurricaneForecast", "loccode=");
      AppState.fetcher.start(display, baseUrl, "HurricaneForecast", displayable);
    }else if(name.equals("Switch Location")){
      AppState.resetScreens(0);
      if(AppHolder.navigator == null){
        AppHolder.navigator = new AppState();
      }
      AppHolder.navigator.showLocations(display, "Switch Location");
    }else if(name.equals("Image")){
      // Uses lastLocation from the last selection, with an "img&loccode=" query and the
      // "HurricaneImg" fetch type.
      baseUrl = AppState.buildUrl("HurricaneForecast", "img&loccode="+lastLocation);
      AppState.fetcher.start(display, baseUrl, "HurricaneImg", displayable);
    }
    else if(command == List.SELECT_COMMAND || name.equals("Select")){
      // The chosen entry's text, for example "1. Atlantic", is passed through
      // LocationMenu.stripIndexPrefix, and the result is stored for later Image requests.
      lastLocation = LocationMenu.stripIndexPrefix(hurricaneList.getString(hurricaneList.getSelectedIndex()));
      baseUrl = AppState.buildUrl("HurricaneForecast", "&loccode="+lastLocation);
      AppState.fetcher.start(display, baseUrl, "HurricaneData", displayable);
    }
  }
  
  /**
   * Clears references only. The state field keeps its value, so commandAction's switch still sees
   * the screen that was showing before.
   */
  public void clear(){
    homeCommand = null;
    forecastsCommand = null;
    internationalCommand = null;
    hurricaneCommand = null;
    switchLocationCommand = null;
    imageCommand = null;
    mapsCommand = null;
    backCommand = null;
    selectCommand = null;
    nextCommand = null;
    forecastBackCommand = null;
    forecastScreen = null;
    imageScreen = null;
    hurricaneList = null;
  }
}
