/*
 * Runs the international-weather screens of a Java ME LCDUI app: a three-entry menu, a city search
 * form, a favorites list read from a record store, continent and region city pickers, a
 * multiple-location chooser and a forecast view. Each show method builds a fresh List or Form,
 * sets the numeric screenState and registers this object as listener, so commandAction works out
 * from that number where Back goes and what Select means. The methods that take a Vector unpack it
 * by fixed position. A row index chosen on screen is used directly in the CityList that was filled
 * when that list was built, so rows and CityList entries must stay in the same order. Requests for
 * data go to the shared AppState.fetcher, and clearState drops the screen references before most
 * jumps.
 */
package app.weather;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

/**
 * One instance is the CommandListener for every screen it builds, so the fields below carry state
 * from a show call to the later commandAction.
 */
public class LocationMenu implements CommandListener{
	
	  private Display display;
    /**
     * Number of the screen last shown: 3 main menu, 4 search, 5 favorites, 6 continents, 9
     * multiple locations, 10 region cities; showForecast takes its value from the caller.
     * clearState leaves it alone, because Back reads it after clearing.
     */
    int screenState;
   
   /**
    * The List on screen for the list screens; commandAction reads its selected index and text, so
    * it must be the List that raised the command.
    */
   List menuList;
    Form searchForm, favoritesForm;
    
    boolean loading = false;
    
    /**
     * Each CityList holds parallel vectors (names, countries and, where filled, codes) whose
     * positions match the rows of the List built from them.
     */
    CityList favoriteList,multiLocations,easyBrowseList; 
   
    String selectedCity,selectedCountry;
    /**
     * Working vectors for building a forecast; showForecast clears them once the view has been
     * given its data.
     */
    Vector headerLabels, dayIcons, dayDetails,
            currentRow, dayValues, currentIcon;
    /**
     * Static and not cleared by clearState, so Back from state 8 can rebuild the last region's
     * list after the other fields are dropped.
     */
    static String selectedRegion = null;
    
    /**
     * Created on demand and set back to null after showFavorites reads it, so each later use makes
     * a new RecordStores.
     */
    RecordStores favoritesStore;
    /**
     * Filled by addMenuCommands; commandAction matches commands by label text, not by these
     * references, so a label change must be made in both places.
     */
    Command favsCommand, homeCommand, forecastsCommand,internationalCommand,hurricaneCommand,discussionsCommand
           ,newLocationCommand,spareCommand,mapsCommand,backCommand;
          

  
public void onResume(){
}
	
 /**
  * Entry texts are compared word for word in commandAction's Select branch, so changing one here
  * without changing it there breaks that entry.
  */
 public void showMainMenu(Display currentDisplay) {
                String[] Items = null;
                try{
                	screenState = 3;
                	
                	display = currentDisplay;
                	Items =new String[] {"1. City Lookup", "2. Favorite Cities", "3. Easy Browse"};
                	menuList = new List("International", List.IMPLICIT);
                	for (int i = 0; i < Items.length; i++) {
	                    menuList.append(Items[i], null);
                	}
                    // These local commands hide the fields of the same name; only their labels
                    // matter to commandAction.
                    Command backCommand = new Command("Back", Command.BACK, 1);
                    Command selectCommand = new Command("Select", Command.SCREEN, 1);
                    menuList.addCommand(selectCommand);
                    menuList.addCommand(backCommand);
                	menuList.setCommandListener(this);
                	display.setCurrent(menuList);
                }
                catch(Exception exx){
                    AppState.showAlert("Accuweather","An error occured, Please try later", display);
                }
                // Runs on both the success and the failure path.
                System.gc();
    }



//SEARCH SCREEN
    public void showSearch(Display currentDisplay){
                // Item order is relied on: image at 0, text at 1, city field at 2, country field
                // at 3, because the Search branch reads get(2) and get(3); adding an item in front
                // shifts those indexes.
                try{
                	display = currentDisplay;
                	screenState = 4;
                    //CLEAR ANY ON-SCREEN CONTENTS
                    searchForm = new Form("");

                    //ask for search parameters
                    Image image= Image.createImage("/header.png");
                    // If the header resource cannot be loaded, createImage throws, and the catch
                    // alerts and falls back to the main menu.
                    searchForm.append(image);

                    //Details for searching cities.
                    StringItem stringItem = new StringItem(null, "Enter either city (or) both city and country and then press Search.");
                    searchForm.append(stringItem);

                    // Each field accepts up to 20 characters of any kind; the country may be left
                    // empty.
                    TextField cityField = new TextField("City", "", 20, TextField.ANY);
                    searchForm.append(cityField);
                	TextField countryField = new TextField("Country", "", 20, TextField.ANY);
	                searchForm.append(countryField);
                	Command searchCommand = new Command("Search", Command.SCREEN, 1);
                    Command searchBackCommand = new Command("Back", Command.BACK, 1);
                	searchForm.addCommand(searchCommand);
	                searchForm.addCommand(searchBackCommand);
	                searchForm.setCommandListener(this);
                    //Set it to the current display
                    display.setCurrent(searchForm);
                    loading = false;
                    // Nulling these locals only drops the method's references; the form still
                    // holds the fields, which the Search branch reads later.
                    cityField = null;
                    countryField  = null;
                    stringItem = null;
                    System.gc();
                }
                catch(Exception ex){
                    AppState.showAlert("Accuweather","An error occured, Please try later", display);
                    showMainMenu(display);
                }
    }

    //FAVOURITE SCREEN
    public void showFavorites(Display currentDisplay){
                // Favorites list, state 5; Back returns to the main menu.
                try{
                	screenState = 5;
                	display = currentDisplay;
                	menuList = new List ("Favorite Cities", List.IMPLICIT); 
                	// Opens the store only if needed; it is set to null again at the end, so the
                	// next call opens a new one.
                	if(favoritesStore == null){favoritesStore = new RecordStores();}
                	// Rows are added in favoriteList.names order, so a selected row index also
                	// indexes favoriteList.countries and favoriteList.codes in commandAction.
                	favoriteList = favoritesStore.readAllRecords("FavouriteCities");
           
                	Command favoriteBackCommand = new Command("Back", Command.BACK, 1);
                	// With no stored cities a plain Form with only Back is shown, so Select and
                	// Remove, which index favoriteList, cannot be issued for an empty store.
                	if(favoriteList.names.size()!= 0){
                		for(int j = 0;j < favoriteList.names.size();j++){
                			// Rows are numbered from 1, e.g. the name at position 1 shows as "2.
                			// Paris"; stripIndexPrefix later removes the "2. " part before the
                			// name goes into a URL.
                			menuList.append(""+(j+1)+". "+favoriteList.names.elementAt(j), null);
			}
		        

                		Command selectCommand = new Command("Select", Command.SCREEN, 1);
		            Command removeCommand = new Command("Remove", Command.SCREEN, 1);
		            
                 
           
           		menuList.addCommand(selectCommand);
               	menuList.addCommand(favoriteBackCommand);
              	  menuList.addCommand(removeCommand);
               	 menuList.setCommandListener(this);

           		display.setCurrent(menuList);
		        }
                	
                	else{
                		favoritesForm = new Form("Favorite Cities");
                		favoritesForm.append("No favorite cities stored!");

                		favoritesForm.addCommand(favoriteBackCommand);
                		favoritesForm.setCommandListener(this);
                    
                		display.setCurrent(favoritesForm);
                	}
                
                	favoritesStore = null;
                	System.gc();
                }
                catch(Exception ex){
                    AppState.showAlert("Accuweather","An error occured, Please try later", display);
                    showMainMenu(display);
                }

    }
/**
 * State 9; Back from here returns to the search form.
 */
public void showMultipleLocations(Display currentDisplay,Vector v_data){ 
	try{	
	screenState = 9;	
	display = currentDisplay;
 	menuList=new List("Multiple Locations",List.IMPLICIT); 
   	multiLocations = new CityList();	
	// Element 0 is skipped and the rest is read as name, country pairs, so v_data must have an odd
	// size; with an even size the country read runs past the end, elementAt throws, and the catch
	// shows the main menu.
	int i = 1;
	while(i < v_data.size()) {
		// E.g. [x, "Paris", "France", "Paris", "Canada"] gives names [Paris, Paris] and countries
		// [France, Canada].
		multiLocations.names.addElement((String) v_data.elementAt(i++));
		multiLocations.countries.addElement((String) v_data.elementAt(i++));
		}
	 for(int count = 0;count < multiLocations.names.size();count++){
		// Shows "1. Paris, France", "2. Paris, Canada"; Select in state 9 uses the row index into
		// multiLocations, not the row text.
		menuList.append(""+(count+1)+". "+multiLocations.names.elementAt(count)+", "+multiLocations.countries.elementAt(count), null);
   	}
	                
    Command backCommand = new Command("Back", Command.BACK, 1);
    Command selectCommand = new Command("Select", Command.SCREEN, 1);
    menuList.addCommand(selectCommand);
    menuList.addCommand(backCommand);
    menuList.setCommandListener(this);

    display.setCurrent(menuList);
	}catch(Exception ex){		
		 AppState.showAlert("Accuweather","An error occured, Please try later", display);
       showMainMenu(display);	
	}
	System.gc();
}
	
    //CONTINENTS SCREEN
    public void showContinents(Display currentDisplay){
                try{
                	// State 6. Select here passes the row text without its prefix to
                	// showRegionCities, so "3. Europe" becomes "Europe", which must equal one of
                	// the region names tested there.
                	screenState = 6;
                	display = currentDisplay;
                	String[] Items = getContinentNames();
                	menuList = new List("Continents", List.IMPLICIT);

                    for (int i = 0; i < Items.length; i++) {
                        menuList.append(Items[i], null);
                    }
                	Command backCommand = new Command("Back", Command.BACK, 1);
                	Command regionsCommand = new Command("Select", Command.SCREEN, 1);
                 	menuList.addCommand(regionsCommand);
                    menuList.addCommand(backCommand);
                	menuList.setCommandListener(this);
                	display.setCurrent(menuList);
                 	Items = null;
                 	System.gc();
                }
                catch(Exception ex){
                    AppState.showAlert("Accuweather","An error occured, Please try later", display);
                    showMainMenu(display);
                }

    }
    public void onResults(Display currentDisplay, Vector v_data)
    {
     	
    }

    //REGION SCREEN
    public void showRegionCities(Display currentDisplay,String region,String regionCode){
                // State 10. Each branch sets the static selectedRegion, fills easyBrowseList from
                // three arrays in the same order, and builds the List from the same Items array,
                // so row i, city i, country i and code i match.
                try {
                	screenState = 10;
                	display = currentDisplay;
                    //Check for available regions, and list them out.

                    if(region.equals("North America")){
                    	selectedRegion="North America";
                    	// Items, countries and codes must have the same length: buildCityList
                    	// walks Items and reads the same index from the other two, so a shorter
                    	// array throws and the catch falls back to the main menu.
                    	String[] Items = new String[]{"1. Calgary", "2. Guadalajara", "3. Havana","4. Kingston","5. Mexico City",
                    			"6. Panama","7. Port-Au-Prince","8. Quebec","9. Toronto","10. Vancouver"}; 

                        // Names are stored with their "N. " prefix because Items is passed as is;
                        // the Select branch strips the prefix from the List row text instead.
                        easyBrowseList = buildCityList(Items,new String[]{"Canada","Mexico","Cuba","Jamaica","Mexico","Panama","Haiti","Canada",
                                  "Canada","Canada"},new String[]{"YYC","GDL","MUHA","MKJP","MMMX","MPTO","MTPP","YQB","YYZ","YVR"});

                        // This List constructor adds every Items entry as a row at once, with no
                        // images.
                        menuList = new List(selectedRegion, List.IMPLICIT, Items, null);
                     
                        Items = null;
                    }
                    else if(region.equals("South America")){
                        selectedRegion="South America";

                    	String[] Items = new String[]{"1. Bogota", "2. Brasilia", "3. Buenos Aires","4. Caracas","5. Lima",
                    			"6. Manaus","7. Quito","8. Rio de Janeiro","9. Santiago","10. Sao Paulo"};

                    	easyBrowseList = buildCityList(Items,new String[]{"Colombia","Brazil","Argentina","Venezuela","Peru","Brazil","Ecuador","Brazil",
                        							"Chile","Brazil"},new String[]{"SKBO","SBBR","BUEX","SVCS","SPIM","SBEG","SEQU","SBRJ","SCEL","SBSP"});

                    	menuList = new List(selectedRegion, List.IMPLICIT, Items, null);
                  
                        Items = null;
		   	
                    }
                    else if(region.equals("Europe")){
                        selectedRegion="Europe";
                    	String[] Items = new String[]{"1. Amsterdam", "2. Berlin", "3. Dublin","4. Lisbon","5. London",
                    			"6. Madrid","7. Moscow","8. Paris","9. Rome","10. Stockholm"};    		
                        
                        easyBrowseList = buildCityList(Items,new String[]{"Netherlands","Germany","Ireland","Portugal","United Kingdom","Spain","Russia",
                        "France","Italy","Sweden"},new String[]{"EHAM","EDBB","EIDW","LPPT","EGLL","LEMD","UUEE","LFPO","LIRF","ESSA"});

                    	menuList = new List(selectedRegion, List.IMPLICIT, Items, null);
                   
                        Items = null;
                    }
                    else if(region.equals("Asia")){

                        selectedRegion = "Asia";
                    	String[] Items = new String[]{"1. Beijing", "2. New Delhi", "3. Hanoi","4. Jakarta","5. Karachi",
                    			"6. Kuala Lumpur","7. Manila","8. Seoul","9. Singapore","10. Tokyo"};

                    	easyBrowseList = buildCityList(Items,new String[]{"China","India","Vietnam","Indonesia","Pakistan",
                                  "Malaysia","Philippines","South Korea","Singapore","Japan"},new String[]{"ZBAA","NDEX","HCHA","WIII","OPKC",
                                  "WMPJ","MANX","RKSS","WSAP","RJTD"});

                        menuList = new List(selectedRegion, List.IMPLICIT, Items, null);
                     
                        Items = null;
                    }

                    else if(region.equals("Middle East")){

                        selectedRegion="Middle East";
                    	String[] Items = new String[]{"1. Abu Dhabi", "2. Amman", "3. Baghdad","4. Beirut","5. Damascus",
                    			"6. Jerusalem","7. Kuwait City","8. Mecca","9. Riyadh","10. Tehran"};
       
                        easyBrowseList = buildCityList(Items,new String[]{"UAE","Jordan","Iraq","Lebanon","Syria","Israel",
                                  "Kuwait","Saudi Arabia","Saudi Arabia","Iran"},new String[]{"OMAD","LLJE","ORBB","BEIX","OSDI","JRUX",
                                  "OKBK","OEMK","OERY","THRN"});

                        menuList = new List(selectedRegion, List.IMPLICIT, Items, null);
                     
                        Items = null;
                    }

                    else if(region.equals("Africa")){

                        selectedRegion = "Africa";
                    	String[] Items = new String[]{"1. Addis Ababa", "2. Algiers", "3. Cairo","4. Cape Town","5. Harare",
                    			"6. Johannesburg","7. Lagos","8. Luanda","9. Nairobi","10. Tripoli"};
                      
                        easyBrowseList = buildCityList(Items,new String[]{"Ethiopia","Algeria","Egypt","South Africa","Zimbabwe","South Africa","Nigeria",
                                  "Angola","Kenya","Libya"},new String[]{"HAAB","DAAG","HECA","FACT","AHAR","JOHB","DNLL",
                                  "FNLU","HKNA","HLLT"});

                     	menuList = new List(selectedRegion, List.IMPLICIT,Items,null);

                        Items = null;
                    }

                    else if(region.equals("Australasia")){
                    	selectedRegion = "Australasia";
                     	// This region has nine entries, and both parallel arrays below also have
                     	// nine.
                     	String[] Items = new String[]{"1. Auckland", "2. Canberra", "3. Darwin","4. Melbourne","5. Napier",
                    			"6. Perth","7. Suva","8. Sydney","9. Wellington"};
                      
                        easyBrowseList = buildCityList(Items,new String[]{"New Zealand","Australia","Australia","Australia","New Zealand","Australia","Fiji","Australia",
                        "New Zealand"},new String[]{"NZAA","ASCB","ADDN","AMML","NZ10","APPH","FIJI","SIDX","NZWN"});
                      
                        menuList = new List(selectedRegion, List.IMPLICIT, Items, null);
                      
                        Items = null;
                    }

                    else if(region.equals("Antarctica")){
                        selectedRegion = "Antarctica";
                    	// Single entry; the parallel arrays each have one element to match.
                    	String[] Items = new String[]{"1. South Pole"};


                    	easyBrowseList = buildCityList(Items,new String[]{"Antarctica"},new String[]{"SPOL"});
                    	menuList = new List(selectedRegion, List.IMPLICIT, Items, null);
                     
                        Items = null;
                    }
                  
                    // Every region list gets the same Select and Back; Back in state 10 goes to
                    // the continents list.
                    Command backCommand = new Command("Back", Command.BACK, 1);
                    Command selectCommand = new Command("Select", Command.SCREEN, 1);
                 
                    menuList.addCommand(selectCommand);
                    menuList.addCommand(backCommand);
               
                    menuList.setCommandListener(this);

                    display.setCurrent(menuList);
                }
                catch(Exception ex){
                    // A failure anywhere above, including a bad array length, ends here with an
                    // alert and the main menu.
                    AppState.showAlert("Accuweather","An error occured, Please try later", display);
                    showMainMenu(display);
                }
            System.gc();
    }
 
//DISPLAY THE FORECAST RESULTS
public void showForecast(Display currentDisplay, Vector v_data,int displayScreenState){

                // screenState comes from the caller, so Back's target depends on the value passed.
                // v_data is element 0 city and 1 country, then ten elements per day: an Image, a
                // String and eight value strings. E.g. a size of 22 gives two days, at 2..11 and
                // 12..21.
                try{
                    display            = currentDisplay;
                                screenState = displayScreenState;
                                
                	//LOAD THE HEADER LABELS AND ICONS.
                	headerLabels = new Vector(10,5);
                	dayIcons = new Vector(10,5);
                	dayDetails= new Vector(10,5);
                	                
	       	       // Eight labels for the eight values each day carries; the first label is blank.
	       	       headerLabels.addElement("");
	       	       headerLabels.addElement("Hi");
	       	       headerLabels.addElement("Lo");
	       	       headerLabels.addElement("Wind");
	       	       headerLabels.addElement("UV Index");
	       	       headerLabels.addElement("Rain(in)");
	       	       headerLabels.addElement("Snow(in)");       
	       	       headerLabels.addElement("Ice(in)");  
	       	          

	                //After city and country, each day holds an icon, its text and eight values
	                int i = 2;
	                // A size that is not 2 plus a multiple of 10 makes elementAt run past the end,
	                // and a wrong element type makes a cast fail; both are caught below.
	                while(i < v_data.size()) {
                    		currentIcon = new Vector(10,5);
		    	              
	                    		// Each day's icon and its text are kept as a two-element vector in
	                    		// dayIcons, parallel to dayDetails.
	                    		currentIcon.addElement((Image)v_data.elementAt(i++));
                    		currentIcon.addElement((String)v_data.elementAt(i++));

	                    		dayIcons.addElement(currentIcon);
                    		dayValues = new Vector(10,5);
                    		
	                    		dayValues.addElement((String)v_data.elementAt(i++));
                    		dayValues.addElement((String)v_data.elementAt(i++));
                    		dayValues.addElement((String)v_data.elementAt(i++));
                    		dayValues.addElement((String)v_data.elementAt(i++));
	                    		dayValues.addElement((String)v_data.elementAt(i++));
	                    		dayValues.addElement((String)v_data.elementAt(i++));
	                    		dayValues.addElement((String)v_data.elementAt(i++));
	                    		dayValues.addElement((String)v_data.elementAt(i++));
	                    		dayDetails.addElement(dayValues);
                         // Cleared so the next pass builds a new vector and does not add to this
                         // day's.
                         dayValues = null;
	                }
	                
	                //Build the forecast view
	                
	                ForecastView forecastView = new ForecastView((String)v_data.elementAt(0),(String)v_data.elementAt(1));

	                //set the data from above
	                selectedCity = forecastView.line1;
	                // City and country are read back from the view and kept after the other fields
	                // are cleared; the "Favs.+" command saves them.
	                selectedCountry = forecastView.line2;

	                // The first day seeds the visible content; with no day at all (size 2)
	                // elementAt(0) throws and the catch falls back to the main menu.
	                currentRow = (Vector)dayIcons.elementAt(0);           
	                forecastView.setContent((Image)currentRow.elementAt(0),(String)currentRow.elementAt(1),"");
	                forecastView.setLabels(headerLabels);
			            
	                currentRow = (Vector)dayDetails.elementAt(0);
	                forecastView.setValues(currentRow);
	                
	                // All days' icons and values are handed over, in the same order, for the view
	                // to move between.
	                forecastView.setScreenImages(dayIcons);
	                forecastView.setScreens(dayDetails);
	                forecastView.setNavigable(true);
	                  // Attaches the shared command set; each is dispatched by its label in
	                  // commandAction.
	                  addMenuCommands(forecastView);
	                //Add the command listener
	                forecastView.setCommandListener(this);
	             
	                //set the current displayable   
                 
	                display.setCurrent(forecastView);

                                //INTERMEDIATE GARBAGE COLLECTION.
                                headerLabels = null;
                                // The working fields are cleared only after their vectors were
                                // passed to the view; selectedCity and selectedCountry stay set.
                                dayIcons = null;
                                dayDetails= null;
                                currentRow = null;            
                                dayValues = null;
                                currentIcon = null;       
                                forecastView = null;
                                System.gc();
                }
                catch(Exception ex){
                    AppState.showAlert("Accuweather","An error occured, Please try later", display);
                    showMainMenu(display);
                }
}
//Returns the Continent Names
public String[] getContinentNames(){

    // Order matters: the Select branch for state 6 strips the prefix to get the region name, and
    // regionCode takes the same 0 to 7 positions.
    String[] NameArray = new String[8];
    	NameArray[0] = "1. North America"; 
    	NameArray[1] = "2. South America";
    	NameArray[2] = "3. Europe";
    	NameArray[3] = "4. Asia";
    	NameArray[4] = "5. Middle East";
    	NameArray[5] = "6. Africa";
    	NameArray[6] = "7. Australasia";
    	NameArray[7] = "8. Antarctica";    
    return NameArray;
}

//Returns the Continent prefixes.
public String regionCode(int index){
   // Maps a continents-list position to a two-letter code, e.g. 2 gives "EU" and 4 gives "AW"; any
   // index outside 0 to 7 returns null.
   String regCode = null;
             if(index == 0){
                regCode = "NA";
                }
                else if(index == 1){
                regCode = "SA";
                }
                else if(index == 2){
                regCode = "EU";
                }
                else if(index == 3){
                regCode = "AS";
                }
                else if(index == 5){
                regCode = "AF";
                }
                else if(index == 6){
                regCode = "AU";
                }
                else if(index == 7){
                regCode = "AN";
                }
                else if(index == 4){
                regCode = "AW";
                } 
       return regCode;
}
  public CityList buildCityList(String[] cityList,String[] countryList,String[] codeList) {
        // Writes into the favoriteList field and returns that same object, so after
        // showRegionCities favoriteList and easyBrowseList refer to one CityList.
        favoriteList = new CityList();

        // countryList and codeList must be at least as long as cityList, or the index reads throw.
        for(int i = 0;i < cityList.length;i++){
            favoriteList.names.addElement(cityList[i]);
            favoriteList.countries.addElement(countryList[i]);
            favoriteList.codes.addElement(codeList[i]);
        }
        return favoriteList;
    }
//Command building method
    public Displayable addMenuCommands(Displayable displayable){
    
    //Create the commands used.
    favsCommand        = new Command("Favs.+", Command.SCREEN, 1);
    // Each call makes new Command objects and overwrites the fields; the labels are what
    // commandAction compares.
    backCommand        = new Command("Back", Command.BACK, 1);
   homeCommand        = new Command("Home", Command.SCREEN, 1);
   mapsCommand        = new Command("Maps", Command.SCREEN, 1);
   forecastsCommand    = new Command("Forecasts", Command.SCREEN, 1);
   internationalCommand   = new Command("International", Command.SCREEN, 1);
   hurricaneCommand    = new Command("Hurricane", Command.SCREEN, 1);
   discussionsCommand    = new Command("Discussions", Command.SCREEN, 1);
   newLocationCommand = new Command("New Location", Command.SCREEN, 1);

    //And add them to the displayable object
               
    displayable.addCommand(favsCommand);
    // Eight commands are added; the returned displayable is the one passed in.
    displayable.addCommand(backCommand);
    displayable.addCommand(homeCommand);
   displayable.addCommand(forecastsCommand);
   displayable.addCommand(mapsCommand);
    displayable.addCommand(internationalCommand);
    displayable.addCommand(hurricaneCommand);
  displayable.addCommand(newLocationCommand);

    return displayable;

}

    //main command listener
    public void commandAction(Command c, Displayable d){
                // Dispatches on the trimmed label, except the implicit List select, which is
                // matched by identity with List.SELECT_COMMAND.
                String commandName = "";
               
                // The shared fetcher is created on first use so every branch below can start a
                // request.
                if(AppState.fetcher == null)AppState.fetcher = new ForecastLoader();
                commandName = c.getLabel().trim();
                
                if(commandName.equals("Back")){
                	// State is cleared before the switch, and each target rebuilds its own screen.
                	// E.g. Back in state 10 shows continents, in state 6 the main menu, and in
                	// state 3 the home screen after resetScreens(0).
                	clearState();
                	switch(screenState){
		    	        case 3:
		    	        	AppState.resetScreens(0);
		    	        	
                                if(AppHolder.navigator == null)AppHolder.navigator = new AppState();
               		    	        AppHolder.navigator.showHome(display);
                        break;
                        case 4:
                        	showMainMenu(display);
		    	        break;
		    	        case 5:   
                        	showMainMenu(display);
		    	        break;  
                        case 6:
                        	showMainMenu(display);
		    	        break;
                        case 7:   
            	            showFavorites(display);
		    	        break;
		    	        case 8:   
		    	        	// Relies on the static selectedRegion, which clearState leaves set.
		    	        	showRegionCities(display,selectedRegion,"");
		    	        break;
		    	        case 9:   
            	            showSearch(display);
		    	        break;
		    	        case 10:   
		    	        	showContinents(display);
		    	        break;
		    	        default:
                		showMainMenu(display);

                	}
                }
                else if(commandName.equals("Search")){
                    String cityName = "", countryName = "";
                    // Fields are read by form position; see showSearch. An empty city only shows
                    // an alert and stays on the form, while an empty country is sent as is.
                    cityName = ((TextField)searchForm.get(2)).getString().trim();
                    countryName = ((TextField)searchForm.get(3)).getString().trim();
                    if(cityName.equals(""))AppState.showAlert("Accuweather","City must be entered!", display);
                	//START THE FETCHING PROCESS
                    else AppState.fetcher.start(display,AppState.buildCountryUrl("InternationalForecast","search",cityName ,countryName,null,null),"InternationalForecast",d);
                    // d, the displayable that raised the command, is passed to the fetcher with
                    // the URL and a type name.
                    cityName    = null;
                    countryName = null;
                }
                else if(commandName.equals("Remove")){
                 	// The row index picks the matching entry in favoriteList.codes, which is
                 	// parsed as an int record id. Any failure (a non-numeric code, a bad index, a
                 	// store error) is dropped silently, and the list is then not redrawn.
                 	int index = menuList.getSelectedIndex();
                 	if(favoritesStore == null)favoritesStore = new RecordStores();

                    try{ favoritesStore.deleteRecord(Integer.parseInt((String)favoriteList.codes.elementAt(index)),"FavouriteCities");
              
                        showFavorites(display);
                    }
                    catch(Exception ex){}
                }
                else if(commandName.equals("Favs.+")){
                    // The saved record is "city,country", e.g. "Paris,France", taken from the last
                    // forecast shown.
                    boolean saved = false;
                                                 
                    if(selectedCity != null){
                      // Trimmed only when set, so a null city is not dereferenced.
                      selectedCity    = selectedCity.trim();  
                    }
                 	String  save = selectedCity+","+selectedCountry;
                 	if(favoritesStore == null)favoritesStore = new RecordStores();
                    
                    //SAVE THE RECORD
                    try{
                    	// false means the save failed: either the city already exists or the limit
                    	// was reached, as the alert says. An exception also leaves saved false.
                    	saved = RecordStores.saveLimitedRecord("FavouriteCities",save.getBytes());
                    }    
                    catch (Exception ex){}                  
                    
                    // saved stays false both for a refused save and for an exception, so both show
                    // the same failure alert.
                    if(saved){
                        AppState.showAlert("Saved", selectedCity+" added to favorite cities.", display);

                    }
                    else{
                        AppState.showAlert("Save failed ", selectedCity+" cannot be added to favorites, because this city already exists OR reached max. number of cities.", display);
                    }
                    save = null;
                }
                 
                else if(commandName.equals("Home")){
               	 // Each top-level jump clears local state, calls resetScreens with its own number,
               	 // then creates the target screen on first use.
               	 clearState();
               	 AppState.resetScreens(0);
            		if(AppHolder.navigator == null)AppHolder.navigator = new AppState();
            		 AppHolder.navigator.showHome(display);
                }
	            else if(commandName.equals("Forecasts")){
	           	 clearState();
	           	 
	           	 // Same pattern as Home, with resetScreens(1).
	           	 AppState.resetScreens(1);
	           	 
		       		if(AppState.forecastScreen == null)AppState.forecastScreen = new ForecastMenu();
		       		AppState.forecastScreen.showForecastMenu(display);
	           }
	           else if(commandName.equals("Maps")){
	           	 clearState();
	           	 
	           	 // Same pattern, with resetScreens(2).
	           	 AppState.resetScreens(2);
	           	 	
		       		if(AppState.mapScreen == null)AppState.mapScreen = new MapsScreen();
		       		AppState.mapScreen.showMapsMenu(display);
	           }
	           
                else if(commandName.equals("International")){
                                        clearState();
               	 // Stays in this class: resetScreens(3) and then the main menu again.
               	 AppState.resetScreens(3);
                	 showMainMenu(display);
                }
                else if(commandName.equals("Hurricane")){
                	
		       		// Unlike the other jumps, this one neither clears state nor calls
		       		// resetScreens.
		       		if(AppState.hurricaneScreen == null)AppState.hurricaneScreen = new HurricaneController();
		       		AppState.hurricaneScreen.showList(display);
	           }
                else if(commandName.equals("New Location")){
                	// Opens the search form without clearing state first.
                	showSearch(display);
                }
                else if(c == List.SELECT_COMMAND || commandName.equals("Select")){
                	// The three main-menu texts are checked first whatever the state; after that
                	// screenState decides. E.g. state 10 in North America, row 2 is "3. Havana":
                	// the name sent is "Havana", the country easyBrowseList.countries[2] "Cuba",
                	// and the code the third entry of easyBrowseList.codes.
                	int index = menuList.getSelectedIndex();
                	String item = menuList.getString(menuList.getSelectedIndex());
                	if(item.equals("1. City Lookup"))showSearch(display);
                	else if(item.equals("2. Favorite Cities"))showFavorites(display);
                	else if(item.equals("3. Easy Browse"))showContinents(display);
                	else if(screenState == 5)AppState.fetcher.start(display,AppState.buildCountryUrl("InternationalForecast","favourites",stripIndexPrefix(item),(String)favoriteList.countries.elementAt(index),null,null),"FavouriteCity",d);
                	else if(screenState == 6)showRegionCities(display,stripIndexPrefix(item),"");
                	else if(screenState == 10)AppState.fetcher.start(display,AppState.buildCountryUrl("InternationalForecast","easybrowse",stripIndexPrefix(item),(String)easyBrowseList.countries.elementAt(index),null,(String)easyBrowseList.codes.elementAt(index)),"EasyBrowseCity",d);
                	else if(screenState == 7)AppState.fetcher.start(display,AppState.buildCountryUrl("InternationalForecast","favourites",(String)multiLocations.names.elementAt(index),(String)multiLocations.countries.elementAt(index),null,null),"InternationalForecast",d);
                	else if(screenState == 9)AppState. fetcher.start(display,AppState.buildCountryUrl("InternationalForecast","favourites",(String)multiLocations.names.elementAt(index),(String)multiLocations.countries.elementAt(index),null,null),"InternationalForecast",d);
                    // States 5, 10, 7 and 9 each build the URL from the row index into the
                    // CityList that the screen filled.
                    item = null;
                }
                commandName    = null;
               
            }
    	 //Drops the "N. " numbering in front of a list entry
    	 public static String stripIndexPrefix(String item) {
	 		// Keeps the text after the first space, e.g. "10. Sao Paulo" gives "Sao Paulo"; with
	 		// no space indexOf returns -1 and the whole string is kept.
	 		return item.substring(item.indexOf(' ') + 1);
	 	}
   
     /**
      * Drops screen, list and command references but leaves screenState, display and the static
      * selectedRegion, which Back still needs after this runs.
      */
     public void clearState(){
                 menuList = null;
                 searchForm = null;
           
                 favoriteList = null; 
                 multiLocations = null;
                 easyBrowseList = null;
                 selectedCity = null; selectedCountry = null;
                 headerLabels = null; dayIcons = null; dayDetails = null;
                 currentRow = null; dayValues = null; currentIcon = null;               
     
                 // Cleared here too, so the next favorites or Remove call opens a new store.
                 favoritesStore = null;
                 favsCommand = null; homeCommand = null; forecastsCommand =  null;
                 internationalCommand = null; hurricaneCommand = null;discussionsCommand = null; newLocationCommand = null;
                 spareCommand = null;mapsCommand = null;
   
                 System.gc();
     }
	
}
