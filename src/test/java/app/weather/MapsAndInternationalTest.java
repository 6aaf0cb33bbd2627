/*
 * Exercises radar, satellite and forecast maps, city lookup, favourites and Easy Browse through
 * the Phone helpers, and RecordStores' favourite limit directly. Maps are compared by a hash of
 * their pixels, so a scope or day change must change the hash and a return to an earlier view must
 * repeat it. A new map is recognised as an ImageCanvas other than the one shown before, because
 * the previous screen is also an ImageCanvas. The last test writes to the FavouriteCities record
 * store and deletes the store at its end.
 */
package app.weather;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** Maps, radar and international forecasts against the server stand-in. */
public class MapsAndInternationalTest extends Phone {

    @BeforeClass
    public static void setUp() throws Exception {
        firstRun("02108");
    }

    /**
     * Reads every pixel as an int and hashes the array, so maps are told apart by content rather
     * than by object identity.
     */
    static int pixels(Image image) {
        int[] rgb = new int[image.getWidth() * image.getHeight()];
        image.getRGB(rgb, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        return Arrays.hashCode(rgb);
    }

    /** Waits for a still map other than the one shown before. */
    static ImageCanvas newMap(Displayable before) throws InterruptedException {
        return (ImageCanvas) waitFor("a map", d -> d instanceof ImageCanvas && d != before);
    }

    /** Key shows the legend; Back returns to the still map; Play animates; Stop returns. */
    static ImageCanvas keyAndPlay(ImageCanvas map) throws Exception {
        command("Key");
        ImageCanvas key = newMap(map);
        // The legend is expected at a fixed width of 160 pixels.
        assertEquals(160, key.imageWidth);
        command("Back");
        ImageCanvas still = newMap(key);
        // Play swaps the still map for a WeatherCanvas whose Timer advances the static frameIndex
        // every 700 ms, so seeing it change proves frames are being stepped.
        command("Play");
        WeatherCanvas animation = (WeatherCanvas) waitFor("the animation", d -> d instanceof WeatherCanvas);
        int frame = WeatherCanvas.frameIndex;
        waitFor("another frame", d -> WeatherCanvas.frameIndex != frame);
        // Stop must lead back to a still map, a new ImageCanvas rather than the animation.
        command("Stop");
        return newMap(animation);
    }

    @Test
    public void radarScopesKeyAndAnimation() throws Exception {
        home();
        select("2. Radar");
        ImageCanvas local = newMap(null);
        // Five hashes: the local map first, then one per scope in the order of scopes.
        int[] seen = new int[5];
        seen[0] = pixels(local.image);
        String[] scopes = {"State", "Regional", "National", "Local/Metro"};
        ImageCanvas map = local;
        for (int i = 0; i < scopes.length; i++) {
            command(scopes[i]);
            map = newMap(map);
            seen[i + 1] = pixels(map.image);
        }
        // Only four are distinct because the last scope, Local/Metro, shows the same image as the
        // first map, as the next assertion checks.
        assertEquals(4, Arrays.stream(seen).distinct().count());
        assertEquals(seen[0], seen[4]);
        // The animation request must end with the state and then the city; only the tail of the
        // URL is checked.
        assertTrue(AppState.buildRequestUrl("GetAnimationImage", "601", "", "Boston", "MA").endsWith("&state=MA&city=Boston"));
        map = keyAndPlay(map);
        // Back from the still map reached after the animation leads to Home.
        command("Back");
        waitForTitle("Home");
    }

    @Test
    public void satelliteAndForecastMapsWithDaysAndScope() throws Exception {
        home();
        select("3. Satellite/Maps");
        select("1. Satellite");
        ImageCanvas regional = newMap(null);
        // Satellite opens on the regional map, so National must give a different image.
        command("National");
        ImageCanvas national = newMap(regional);
        assertNotEquals(pixels(regional.image), pixels(national.image));
        keyAndPlay(national);
        command("Back");
        waitForTitle("Maps");

        // Each layer opens on day 1 at state scope; Day3 and Regional must each change the image,
        // and State after Regional must give day 1's image again, so changing scope keeps the
        // chosen day.
        String[] layers = {"2. Rain Forecast", "3. Snow Forecast", "4. Ice Forecast", "5. Thunder"};
        for (String layer : layers) {
            select(layer);
            ImageCanvas day1 = newMap(null);
            command("Day3");
            ImageCanvas day3 = newMap(day1);
            assertNotEquals(pixels(day1.image), pixels(day3.image));
            command("Regional");
            ImageCanvas regionalDay1 = newMap(day3);
            assertNotEquals(pixels(day1.image), pixels(regionalDay1.image));
            command("State");
            assertEquals(pixels(day1.image), pixels(newMap(regionalDay1).image));
            // Key opens the legend; the first Back returns to the map and the second to the Maps
            // list.
            command("Key");
            command("Back");
            command("Back");
            waitForTitle("Maps");
        }
    }

    @Test
    public void cityLookupFavouritesAndEasyBrowse() throws Exception {
        home();
        select("4. International");
        select("1. City Lookup");
        Form search = (Form) waitFor("the search form", d -> d instanceof Form);
        // Searching with an empty city field raises an alert instead of a request.
        command("Search");
        waitForAlert("City must be entered!");
        type("Perth");
        command("Search");
        // Perth matches two cities, so a choice list comes before any forecast.
        waitForTitle("Multiple Locations");
        assertArrayEquals(new String[] {"1. Perth, Australia", "2. Perth, United Kingdom"}, entries());
        select("2. Perth, United Kingdom");
        ForecastView perth = (ForecastView) waitForTitle("Perth");
        // line2 holds the country, line1 the city.
        assertEquals("United Kingdom", perth.line2);
        press(Canvas.RIGHT);
        // On the international view the next day's subtitle is just the day name.
        assertEquals("Sat", field(perth, "subtitle"));
        command("Favs.+");
        waitForAlert("Perth added to favorite cities.");
        // Adding the same city a second time is refused.
        command("Favs.+");
        waitForAlert("cannot be added to favorites");
        command("Back");
        // Back leads to a search form, but a new Form object rather than the first one.
        waitFor("the search form", d -> d instanceof Form && d != search);
        command("Back");
        select("2. Favorite Cities");
        waitForTitle("Favorite Cities");
        assertArrayEquals(new String[] {"1. Perth"}, entries());
        select("1. Perth");
        waitForTitle("Perth");
        command("Back");
        waitForTitle("Favorite Cities");
        command("Remove");
        // Removing the only favourite leaves a Form titled Favorite Cities instead of a list.
        waitFor("no favourites", d -> d instanceof Form && "Favorite Cities".equals(d.getTitle()));
        command("Back");
        select("3. Easy Browse");
        select("3. Europe");
        waitForTitle("Europe");
        select("5. London");
        ForecastView london = (ForecastView) waitForTitle("London");
        assertEquals("United Kingdom", london.line2);
        command("Back");
        waitForTitle("Europe");

        // A day text wider than the screen is drawn over several rows, each label kept by its value.
        command("Back");
        // select matches words anywhere in an entry, so the continent is found without its number.
        select("Antarctica");
        select("1. South Pole");
        ForecastView pole = (ForecastView) waitForTitle("South Pole");
        // Builds a second view with the same lines and labels but the values of screens index 1,
        // then paints it on a Graphics subclass that only records each string drawn.
        ForecastView saturday = new ForecastView(pole.line1, pole.line2);
        saturday.setLabels(new Vector<Object>((Vector<?>) field(pole, "labels")));
        saturday.setValues((Vector<?>) pole.screens.elementAt(1));
        Vector<String> rows = new Vector<>();
        saturday.paint(new Graphics() { // records the rows' text and draws nothing
            public void drawString(String text, int x, int y, int anchor) {
                rows.addElement(text);
            }

            public void setColor(int red, int green, int blue) {
            }

            public void setFont(Font font) {
            }

            public void fillRect(int x, int y, int width, int height) {
            }

            public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
            }

            public void drawImage(Image image, int x, int y, int anchor) {
            }
        });
        // Passing rows as the message prints every recorded row if the check fails.
        assertTrue(rows.toString(), rows.contains(" Hi: -14") && rows.contains(" Lo: -23"));
        // A two-digit index with its dot and space is stripped as well.
        assertEquals("Vancouver", LocationMenu.stripIndexPrefix("10. Vancouver"));
    }

    @Test
    public void favouritesKeepAtMostFiveCitiesAndNoDuplicates() throws Exception {
        // Five saves succeed and fill the store.
        for (int i = 1; i <= 5; i++) {
            assertEquals(true, RecordStores.saveLimitedRecord("FavouriteCities", ("City" + i + ",Land").getBytes()));
        }
        // A sixth city is refused while five are stored.
        assertFalse(RecordStores.saveLimitedRecord("FavouriteCities", "City6,Land".getBytes()));
        RecordStores store = new RecordStores();
        // Frees one slot by deleting the record whose id is the first entry of codes, kept as a
        // string and parsed here.
        store.deleteRecord(Integer.parseInt((String) store.readAllRecords("FavouriteCities").codes.elementAt(0)), "FavouriteCities");
        // City2 is still refused with a slot free, since it matches a stored record.
        assertFalse(RecordStores.saveLimitedRecord("FavouriteCities", "City2,Land".getBytes()));
        assertEquals(true, RecordStores.saveLimitedRecord("FavouriteCities", "City6,Land".getBytes()));
        // Removes the store so no favourites are left behind for tests that list them.
        RecordStores.deleteStore("FavouriteCities");
    }
}
