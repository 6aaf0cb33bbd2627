/*
 * Fetches weather data or map images over HTTP on a background thread and passes the result to the
 * matching screen. start splits the URL into an address and a query, picks image or text handling
 * from the request type, and launches a FetchTask. The FetchTask constructor encodes the query as
 * the POST body and shows a progress canvas. Its run method opens the connection through HttpUtil,
 * passing itself as the listener whose onConnection sends headers and body, then parses the reply
 * with readResponse, readImages or readSingleImage and displays it with showResult or showImages.
 * The static fields type, cancelled, playStarted and progressStep are shared by all loaders, and
 * cancelled is checked between steps so a cancelled load stops quietly. Failures end in an alert
 * over the return screen, and resetState then clears the task's fields.
 */
package app.weather;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

public class ForecastLoader {

	/**
	 * Request address without the query; set by start and cleared by resetState.
	 */
	private String url;

	/**
	 * Text after the first '?' of the URL; the FetchTask constructor encodes it into the POST body
	 * and then sets it to null.
	 */
	private String query;

	/**
	 * Request kind; static, so the latest load's value is what run, showResult and showImages read
	 * to choose a parser and a screen.
	 */
	public static String type;

	private Display display;

	private Displayable returnScreen;

	/**
	 * True for map image types; run then parses a binary image reply instead of a list of text
	 * items.
	 */
	boolean imageMode;

	/**
	 * True only for HurricaneImg; showImages then sends the image to the hurricane screen instead
	 * of the map screen.
	 */
	boolean hurricaneMode;

	/**
	 * Shared by all loaders; run clears it at its start and checks it between steps, so a
	 * cancelled load stops without showing a result.
	 */
	public static boolean cancelled = false;

	// For play
	public static boolean playStarted;

	Thread loaderThread = null;

	/**
	 * Stage of the current load as set in this class: 2 connecting, 1 requesting, 3 receiving, 4
	 * processing, 5 displaying, and 0 once run finishes.
	 */
	public static int progressStep = 0;

	public void start(Display dsp, String url, String type,
			Displayable returnScreen) {
		this.returnScreen = returnScreen;
		// Releases the option screen and the map animation left from an earlier load.
		if (AppState.optionScreen != null) {
			AppState.optionScreen = null;
		}
		if (AppState.mapScreen != null) {
			AppState.mapScreen.animation = null;
		}
		ForecastLoader.type = type;
		display = dsp;
		this.url = url.substring(0, url.indexOf("?"));
		query = url.substring(url.indexOf("?") + 1, url.length());
		// Types in this list load one map frame, or two frames for the first play request;
		// HurricaneImg loads one frame for the hurricane screen, and any other type is parsed as
		// text items.
		if (ForecastLoader.type.equals("radar")
				|| ForecastLoader.type.equals("sat")
				|| ForecastLoader.type.equals("ice")
				|| ForecastLoader.type.equals("rain")
				|| ForecastLoader.type.equals("snow")
				|| ForecastLoader.type.equals("thunder")
				|| ForecastLoader.type.equals("play")) {
			imageMode = true;
			hurricaneMode = false;
		} else if (ForecastLoader.type.equals("HurricaneImg")) {
			hurricaneMode = true;
			imageMode = true;
		} else {
			imageMode = false;
		}
		// display, returnScreen, url and query are all set above because the FetchTask constructor
		// reads them; the worker then runs at the lowest thread priority.
		loaderThread = new Thread(new FetchTask());
		loaderThread.setPriority(Thread.MIN_PRIORITY);
		loaderThread.start();
	}

	/**
	 * Performs network request.
	 */
	class FetchTask implements Runnable, HttpUtil.ConnectionListener {

		boolean finished = false;

		/**
		 * Parsed text entries and decoded images from readResponse, in reply order; showResult
		 * passes the whole vector to the chosen screen. resetState sets it to null, so a task
		 * serves one request only.
		 */
		private Vector items = new Vector();

		/**
		 * POST body built once in the constructor; after it is sent, readImages and
		 * readSingleImage reuse this field as their image buffer and clear it when done.
		 */
		private byte[] requestBody;

		/**
		 * Frame decoded by readSingleImage, or the first frame of a play pair.
		 */
		private Image mainImage;

		/**
		 * Second frame of a play pair; showImages puts it first in the animation loop.
		 */
		private Image topImage;

		private Image bottomImage;

		/**
		 * Set when an image reply carries status 400 or cannot be read; run uses it to decide
		 * whether the first play request animates.
		 */
		private boolean hasError;

		/**
		 * Marks a failed request; run shows message in an alert when it is set, and showResult
		 * picks fallback screens from it.
		 */
		private boolean failed;

		private String message = "";

		ProgressCanvas progress;

		ByteArrayOutputStream buffer;

		DataOutputStream bodyWriter;

		public long lastUpdate;

		public long retryDelay;

		public long deadline;

		public Thread workerThread, watchdogThread;

		/**
		 * Runs on the thread that called start. writeUTF stores the query as a two-byte length
		 * followed by modified UTF-8, so 'zip=12345' becomes an 11-byte body.
		 */
		FetchTask() {
			try {
				buffer = new ByteArrayOutputStream();
				bodyWriter = new DataOutputStream(buffer);
				bodyWriter.writeUTF(query);
				requestBody = buffer.toByteArray();
			} catch (IOException ioe) {
			} finally {
				try {
					if (bodyWriter != null) {
						bodyWriter.close();
					}
					if (buffer != null) {
						buffer.close();
					}
					buffer = null;
					bodyWriter = null;
					// The outer query is cleared once encoded; start sets it again for the next
					// load.
					query = null;
				} catch (IOException ioe) {
				}
			}
			if (progress == null)
				progress = new ProgressCanvas(display, returnScreen);
			progress.setMessage("Connecting...");
			display.setCurrent(progress);
			progress.setMessage("Connecting...");
			progressStep = 2;
		}

		/**
		 * Sends a POST whose Content-Length is the encoded body size, writes the body and closes
		 * the output stream, moving progressStep from 1 to 3 unless the load was cancelled.
		 */
		public void onConnection(String url, HttpConnection connection)
				throws IOException {
			connection.setRequestMethod("POST");
			connection
					.setRequestProperty("User-Agent", "Profile/MIDP-"
							+ "1.0" + " Configuration/CLDC-" + "1.0");
			connection.setRequestProperty("Content-Language", "en-US");
			connection.setRequestProperty("Connection", "close");
			connection.setRequestProperty("Accept", "application/octet-stream");
			connection.setRequestProperty("Content-Length", Integer
					.toString(requestBody.length));
			if (!cancelled) {
				progress.setMessage("Requesting...");
				progressStep = 1;
			}
			OutputStream out = connection.openOutputStream();
			out.write(requestBody);
			out.close();
			if (!cancelled) {
				progress.setMessage("Receiving...");
				progressStep = 3;
			}
		}

		/**
		 * Only a 200 reply is parsed and displayed; any other nonzero status gives the connection
		 * help text, and a null connection leaves the status at 0, which sets neither a result nor
		 * a failure. Every early return happens on cancellation and skips the alert, the
		 * playStarted reset and resetState at the end, though the finally blocks still close the
		 * streams and stop the progress timer.
		 */
		public void run() {
			HttpConnection connection = null;
			DataInputStream in = null;
			failed = false;
			// Cleared here because cancelled is static and may still be set from an earlier load.
			cancelled = false;

			try {
				connection = HttpUtil.openConnectionFollowingRedirects(url,
						this);
				if (cancelled) {
					return;
				}
				int responseCode = 0;
				if (connection != null) {
					responseCode = connection.getResponseCode();
				}
				if (responseCode == HttpConnection.HTTP_OK) {
					if (!cancelled) {
						progress.setMessage("Processing...");
						progressStep = 4;
					}
					try {
						if (cancelled) {
							return;
						}
						in = new DataInputStream(connection.openInputStream());
						if (cancelled) {
							return;
						}
						// getLength returns -1 when the server sends no length; each reader
						// handles -1 on its own and otherwise uses the length as the upper bound
						// for embedded sizes.
						int length = (int) connection.getLength();
						if (cancelled) {
							return;
						}
						// The first play request reads two frames, later play requests and other
						// image types read one, and text types read counted items.
						if (imageMode) {
							if (ForecastLoader.type.equals("play")
									&& !playStarted) {
								readImages(in, length);
							} else {
								readSingleImage(in, length);
							}
						} else {
							readResponse(in, length);
						}
						if (cancelled)
							return;

					} catch (IOException ioe) {
						ioe.printStackTrace();
						message = "Unable to complete operation, please try later";
						failed = true;
					} finally {
						if (in != null) {
							try {
								in.close();
								in = null;
							} catch (IOException ioe) {
								in = null;
							}
						}
						if (connection != null) {
							try {
								connection.close();
								connection = null;
							} catch (IOException ioe) {
								connection = null;
							}
						}
						// On cancellation the screen that started the load is restored once the
						// streams are closed.
						if (cancelled) {
							display.setCurrent(returnScreen);
						}
					}
					// Show what was received, even when the server reported an error
					if (cancelled) {
						return;
					}
					progress.setMessage("before Displaying ::::::");
					if (!cancelled) {
						progress.setMessage("Displaying...");
						progressStep = 5;
					}
					if (imageMode && !cancelled) {
						// playStarted is static; the first play request loads two frames and
						// starts the animation unless they failed, and later requests fetch a
						// single frame.
						if (ForecastLoader.type.equals("play") && !playStarted && !hasError) {
							showImages(true, hasError, hurricaneMode);
						} else {
							if(!cancelled)
								showImages(false, hasError, hurricaneMode);
						}
					}else 	if(!cancelled)
				        showResult();
				} else if (responseCode != 0) {
					if (cancelled)
						return;
					// Any nonzero status other than 200, such as 404 or 500, ends here with the
					// connection help text.
					failed = true;
					message = "I can't connect.\n"
							+ "1. Do you have a Total Connect or appropriate rate plan?\n"
							+ "2. Are you in coverage?\n"
							+ "3. Can you see the sky?\n"
							+ "4. Perhaps your battery is too low.\n"
							+ "Please return to coverage area, exit the\n"
							+ "application and try again.";
					if (cancelled)
						return;
				}
			} catch (IOException ioE) {
				// Reached by an IOException from opening the connection or reading the status;
				// reader errors are caught inside the readers or the inner catch.
				if (cancelled)
					return;
				message = "I can't connect.\n"
						+ "1. Do you have a Total Connect or appropriate rate plan?\n"
						+ "2. Are you in coverage?\n"
						+ "3. Can you see the sky?\n"
						+ "4. Perhaps your battery is too low.\n"
						+ "Please return to coverage area, exit the\n"
						+ "application and try again.";
				failed = true;
			} catch (Exception ex) {
				// Any other exception, such as a runtime error in a reader or a screen, gives the
				// generic message.
				ex.printStackTrace();
				message = "Unable to complete operation, please try later";
				failed = true;
			} finally {
				try {
					if (progress != null) {
						// progress is still non-null here only when showResult or showImages did
						// not already stop it, such as after a failure or a cancellation.
						progress.stopTimer();
					}
					progress = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Reset on every exit from the try, cancelled returns included.
				progressStep = 0;
				if (in != null) {
					try {
						in.close();
						in = null;
					} catch (IOException ioe) {
						in = null;
					}
				}
				if (connection != null) {
					try {
						connection.close();
						connection = null;
					} catch (IOException ioe) {
						connection = null;
					}
				}
			}

			if (failed) {
				// On an invalid zip code message, the previous location values are copied to
				// Preferences before the state is cleared.
				if (message.startsWith("Please enter a valid zip code")) {
					Preferences.previousZip = AppState.previousZip;
					Preferences.savedCountry = AppState.savedCountry;
					Preferences.previousState = AppState.previousState;
				}
				if (cancelled) {
					return;
				}
				// Queued like the screen that showResult may just have shown, so that the alert
				// comes after it instead of being replaced by it.
				final Alert alert = buildAlert("Message:", message);
				display.callSerially(new Runnable() {
					public void run() {
						display.setCurrent(alert, returnScreen);
					}
				});
			}
			// Cleared so the next play request loads and animates two frames again.
			playStarted = false;
			// Drops images, items and flags so the finished task holds no large data.
			resetState();
		}

		// Result
		public void showResult() {

			// Stops the progress timer before a result screen replaces it; run's finally then
			// finds progress null.
			if (!cancelled) {
				progress.stopTimer();
				progress = null;
			}

			// This first chain only resets the screen stack to a group number and creates that
			// group's controller if missing; the second chain below picks the view.
			if ("PREC".equals(ForecastLoader.type)
					|| "RAIN".equals(ForecastLoader.type)
					|| "SNOW".equals(ForecastLoader.type)
					|| "ICE".equals(ForecastLoader.type)) {
				AppState.resetScreens(1);
				if (AppState.forecastScreen == null) {
					AppState.forecastScreen = new ForecastMenu();
				}
			}

			else if ("Current Wx".equals(type) || "Almanac".equals(type)
					|| "Health".equals(type) || "DayForecast".equals(type)
					|| "HourForecast".equals(type)) {
				AppState.resetScreens(1);
				if (AppState.forecastScreen == null) {
					AppState.forecastScreen = new ForecastMenu();
				}
			} else if ("InternationalForecast".equals(type)
					|| "EasyBrowseCity".equals(type)
					|| "FavouriteCity".equals(type)
					|| "EasyBrowse".equals(type)) {
				AppState.resetScreens(3);
				if (AppState.internationalScreen == null) {
					AppState.internationalScreen = new LocationMenu();
				}
			} else if ("HurricaneForecast".equals(type)
					|| "HurricaneData".equals(type)) {
				AppState.resetScreens(5);
				if (AppState.hurricaneScreen == null) {
					AppState.hurricaneScreen = new HurricaneController();
				}
			}
			// Each type shows its data on success or returns to its group menu on failure; for
			// example a failed Almanac request shows the forecast menu.
			if ("PREC".equals(type) || "RAIN".equals(type)
					|| "SNOW".equals(type) || "ICE".equals(type)) {
				if (!failed) {
					AppState.forecastScreen.showPrecipitationDetails(display,
							type, items);
				} else {
					AppState.forecastScreen.showForecastMenu(display);
				}
			} else if ("Current Wx".equals(type)) {
				if (!failed) {
					AppState.forecastScreen.showCurrentConditions(display,
							items);
				} else {

					AppState.forecastScreen.showForecastMenu(display);
				}
			} else if ("Almanac".equals(type)) {
				if (!failed) {
					AppState.forecastScreen.showAlmanac(display, items);
				} else {
					AppState.forecastScreen.showForecastMenu(display);
				}
			} else if ("Health".equals(type)) {
				if (!failed) {
					AppState.forecastScreen.showHealth(display, items);
				} else {
					AppState.forecastScreen.showForecastMenu(display);
				}
			} else if ("DayForecast".equals(type)) {
				if (!failed) {
					AppState.forecastScreen.showTenDayForecast(display, items);
				} else {
					AppState.forecastScreen.showForecastMenu(display);
				}
			} else if ("HourForecast".equals(type)) {
				if (!failed) {
					AppState.forecastScreen.showHourlyForecast(display, items);
				} else {
					AppState.forecastScreen.showForecastMenu(display);
				}
			} else if ("InternationalForecast".equals(type)) {
				if (!failed) {
					// A reply whose first item is 'CITYLIST' is a list of matching places, any
					// other reply is one forecast; a failed InternationalForecast changes no
					// screen here.
					if (items.elementAt(0).equals("CITYLIST")) {
						AppState.internationalScreen.showMultipleLocations(
								display, items);
					} else {
						AppState.internationalScreen.showForecast(display,
								items, 9);
					}
				}
			} else if ("EasyBrowseCity".equals(type)) {
				if (!failed) {
					AppState.internationalScreen.showForecast(display, items,
							8);
				} else {
					AppState.internationalScreen.showContinents(display);
				}
			} else if ("FavouriteCity".equals(type)) {
				if (!failed) {
					AppState.internationalScreen.showForecast(display, items,
							7);
				} else {
					AppState.internationalScreen.showFavorites(display);
				}
			} else if ("EasyBrowse".equals(type)) {
				if (!failed) {
					AppState.internationalScreen.onResults(display, items);
				} else {
					AppState.internationalScreen.showContinents(display);
				}
			} else if ("HurricaneForecast".equals(type)) {
				if (!failed) {
					AppState.hurricaneScreen.showList(display);
				} else {
					AppState.hurricaneScreen.showList(display);
				}
			} else if ("HurricaneData".equals(type)) {
				if (!failed) {
					AppState.hurricaneScreen.showForecast(display, items);
				} else {
					AppState.hurricaneScreen.showList(display);
				}
			} else if ("Warnings".equals(type)) {
				// Warnings resets its own group here because the first chain does not cover it; on
				// failure the alert returns to returnScreen.
				AppState.resetScreens(4);
				if (!failed) {
					if (AppState.warningsScreen == null) {
						AppState.warningsScreen = new WarningsScreen();
					}
					AppState.warningsScreen.showWarningList(display, items);
				} else {
					Alert alert = buildAlert("Message:", "Warnings not aviliable for the Zipcode.");
					display.setCurrent(alert,returnScreen);
				}
			}else if("AlertData".equals(type)){
				  AppState.resetScreens(4);
				  if(!failed){
					  if (AppState.warningsScreen == null){
						  AppState.warningsScreen = new WarningsScreen();
					  }
					  AppState.warningsScreen.showWarningDetail(display,items);
				  }else{
					  // A failed alert detail falls back to the home screen, creating the
					  // navigator if it does not exist yet.
					  AppState.resetScreens(1);
					  if (AppHolder.navigator == null) {
							AppHolder.navigator = new AppState();
					  }
					  AppHolder.navigator.showHome(display);
				  }
			  }else if ("Help".equals(type)) {
				  AppState.resetScreens(6);
				  if (AppState.helpScreen == null) {
					  AppState.helpScreen = new HelpScreen();
				   }
				  if(!failed){
				      AppState.helpScreen.showWeatherText(display, items);
				  }else{
					  Alert alert = buildAlert("Message:", message);
					  display.setCurrent(alert,returnScreen);
                      message = "";
				  }
			  }
		}
		
		//image
		public void showImages(boolean animate, boolean error, boolean hurricaneImageMode) {
			if (!cancelled) {
				try {
					progress.stopTimer();
					progress = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			try {
				if (animate) {
					AppState.resetScreens(2);
					if (AppState.mapScreen == null) {
						AppState.mapScreen = new MapsScreen();
					}
					Image[] imageLoops = {topImage, mainImage, MapsScreen.mapImage};
					AppState.mapScreen.animateImages(display, type, imageLoops);
					// Clears the task's fields once the frames are handed over; run calls
					// resetState again later and the second call changes nothing.
					resetState();
				} else { 
					if(!error && hurricaneImageMode){
						AppState.resetScreens(5);
						if (AppState.hurricaneScreen == null) {
							AppState.hurricaneScreen = new HurricaneController();
						}	
					}else if(error && hurricaneImageMode) {
						AppState.resetScreens(5);
						if (AppState.hurricaneScreen == null) {
							AppState.hurricaneScreen = new HurricaneController();
						}
					}else {
						AppState.resetScreens(2);	
					    if (AppState.mapScreen == null) {
						AppState.mapScreen = new MapsScreen();
					}
					}
					if (!error && !hurricaneImageMode)
							AppState.mapScreen.showMapData(display, ForecastLoader.type, mainImage);
		            else if(!error && hurricaneImageMode){
			              AppState.hurricaneScreen.showImage(display,mainImage);
		            }else if(error && hurricaneImageMode){
		            	AppState.hurricaneScreen.showList(display);
		            }else if(!error || !ForecastLoader.type.equals("radar"))
							AppState.mapScreen.showMapsMenu(display);
						
				}
			} catch (Exception ne) {
				AppState.resetScreens(2);
				if (AppState.mapScreen == null) {
					AppState.mapScreen = new MapsScreen();
				}
				AppState.mapScreen.showMapsMenu(display);
			}
		}

		/**
		 * Reply format: an int count, where 400 means one UTF error message follows instead,
		 * otherwise that many UTF strings. An 'Image' entry is followed by an int length and that
		 * many bytes, and together they use three of the count, hence i += 2: with count 5 and
		 * entries 'Today', 'Image' with its data, 'Rain', i goes 0, 1, then 4 for 'Rain'.
		 */
		public void readResponse(DataInputStream in, int length) {
			try {
				if (length != -1) {
					int itemCount = in.readInt();
					if (itemCount != 400) {
						for (int i = 0; i < itemCount; i++) {
							if (cancelled)
								return;
							String item = in.readUTF();
							if (item.equals("Image")) {
								int len = checkedLength(in.readInt(), length);
								byte[] img = new byte[len];
								in.readFully(img);
								if (cancelled)
									return;
								items.addElement(Image.createImage(img, 0,
										img.length));
								img = null;
								i += 2;
							} else {
								items.addElement(item);
							}
						}
						// A successful parse clears the saved previous location.
						AppState.previousZip = "";
						AppState.savedCountry = "";
						AppState.previousState = "";
					} else if (itemCount == 400) {
						message = in.readUTF();
						failed = true;
					}
				} else {
					// Without a content length the reply is treated as an error: the count is read
					// and discarded, and the message string follows.
					failed = true;
					in.readInt();
					message = in.readUTF();
				}
			} catch (Exception e) {
				message = "Error while retreiving data.. Please try again";
				failed = true;
			} finally {
				try {
					if (in != null) {
						in.close();
						in = null;
					}
				} catch (IOException e) {
				}
			}
		}

		/**
		 * Reads the first play reply: an int status, where 400 marks an error, then two
		 * int-length-prefixed images, the first becoming mainImage and the second topImage. Each
		 * length is checked against the content length. On any error it sets hasError and shows
		 * the maps menu directly.
		 */
		public void readImages(DataInputStream in, int length) {
			try {
				if (length == -1) {
					return;
				}
				int val = in.readInt();
				if (val == 400) {
					hasError = true;
					return;
				}
				// Create a byte array to read the data into
				int len = checkedLength(in.readInt(), length);
				requestBody = new byte[len];
				in.readFully(requestBody);
				if (cancelled)
					return;
				mainImage = Image.createImage(requestBody, 0, requestBody.length);

				len = checkedLength(in.readInt(), length);
				requestBody = new byte[len];
				in.readFully(requestBody);
				if (cancelled)
					return;
				topImage = Image.createImage(requestBody, 0, requestBody.length);

			} catch (Exception ex1) {
				hasError = true;
				AppState.resetScreens(2);
				if (AppState.mapScreen == null) {
					AppState.mapScreen = new MapsScreen();
				}
				AppState.mapScreen.showMapsMenu(display);
			} finally {
				requestBody = null;
				try {
					if (in != null) {
						in.close();
						in = null;
					}
				} catch (IOException e) {
				}
			}
		}
		
		/**
		 * Rejects a declared size below zero or above the whole content length, so a corrupt size
		 * cannot allocate a huge array; for example 1200 against a 1000-byte reply throws. Takes a
		 * long so readSingleImage's 8-byte size is checked before narrowing to int.
		 */
		private int checkedLength(long len, int available) throws IOException {
			if (len < 0 || len > available) {
				throw new IOException("Invalid length in response");
			}
			return (int) len;
		}

		/**
		 * Error alert shown for 5.2 seconds.
		 */
		Alert buildAlert(String title, String text) {	
			 Alert alert = new Alert(title,text,null, AlertType.ERROR);
            alert.setTimeout(5200);    
            return alert;
          }
		
		/**
		 * Reads one frame: an int status, where 400 is followed by a UTF error message, otherwise
		 * an 8-byte length and that many image bytes. The length parameter is replaced by the
		 * checked image size. A read or decode error sets failed and switches to the maps menu
		 * here, and run then queues the error alert on top.
		 */
		public void readSingleImage(DataInputStream in, int length) {
			try {
				if (length == -1)
					return;
				int val = in.readInt();
				if (val == 400) {
					hasError = true;
					message = in.readUTF();
					failed = true;
					return;
				}
				// Create a byte array to read the data into
				length = checkedLength(in.readLong(), length);
				if (cancelled)
					return;
				requestBody = new byte[length];
				in.readFully(requestBody);
				if (!cancelled)
					mainImage = Image.createImage(requestBody, 0, requestBody.length);
			} catch (Exception ex1) {
				failed = true;
				message = "Error while retreiving data.. Please try again";
				AppState.resetScreens(2);
				if (AppState.mapScreen == null) {
					AppState.mapScreen = new MapsScreen();
				}
				AppState.mapScreen.showMapsMenu(display);
			} finally {
				requestBody = null;
				try {
					if (in != null) {
						in.close();
						in = null;
					}
				} catch (IOException e) {
				}
			}
		}

		/**
		 * Called at the end of run and after starting an animation; clears outer and inner fields,
		 * loaderThread included, while the static fields keep their values.
		 */
		public void resetState(){
			url = null;
			requestBody = null;
			query = null;
			items = null;
			mainImage = null;
			topImage = null;
			bottomImage = null;
			imageMode = false;
			hasError = false;
			hurricaneMode = false;
			failed = false;
			message = null;
			loaderThread = null;
		}
	}
}
