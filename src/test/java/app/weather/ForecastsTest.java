/*
 * Drives the Forecasts section through the Phone helpers after one first run that saves zip 02108,
 * then checks each topic's result screen by reading ForecastView's fields by reflection. Every
 * test reaches the topic menu from Home, so navigation does not depend on which test ran before,
 * and Phone's @After reloads the stored default location that a test may have switched away from.
 * The expected strings are the test server's replies for that zip; ForecastMenu's layout decides
 * which of them land in subtitle and values.
 */
package app.weather;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;

import org.junit.BeforeClass;
import org.junit.Test;

/** The Forecasts section against the server stand-in. */
public class ForecastsTest extends Phone {

    @BeforeClass
    public static void setUp() throws Exception {
        // The first run ends on Home with 02108 saved, so each test here starts at that location.
        firstRun("02108");
    }

    /**
     * The topic text doubles as the waitFor description, which only appears in a failure message.
     */
    static ForecastView openTopic(String topic) throws Exception {
        home();
        select("1. Forecasts");
        waitForTitle("Forecasts");
        select(topic);
        return (ForecastView) waitFor(topic, d -> d instanceof ForecastView);
    }

    @Test
    public void everyTopicShowsItsScreenForTheLocationAndBackReturnsToTheMenu() throws Exception {
        home();
        select("1. Forecasts");
        waitForTitle("Forecasts");
        String[] topics = entries();
        // The menu must list ForecastMenu.TOPICS in this order, because the selected index n picks
        // REQUESTS[n] and TYPES[n].
        assertArrayEquals(new String[] {"1. Current WX", "2. Hour by Hour", "3. 10Day", "4. Precipitation", "5. Almanac",
                "6. Health"}, topics);
        // Entry i of subtitles and firstValues belongs to topics[i]; for the hour and day topics
        // they come from the first screen, which showScreens shows first.
        String[] subtitles = {"Light Snow", "1 PM: Light Snow", "Fri: Snow", "Chance of precipitation", "Dec 18", "Today"};
        String[] firstValues = {"31F", "31F", "33", "90%", "7:07 AM", "1 Low"};
        for (int i = 0; i < topics.length; i++) {
            select(topics[i]);
            ForecastView view = (ForecastView) waitFor(topics[i], d -> d instanceof ForecastView);
            assertEquals("Boston, MA", view.line1);
            assertEquals(subtitles[i], field(view, "subtitle"));
            assertEquals(firstValues[i], ((Vector<?>) field(view, "values")).elementAt(0));
            // Back on a result screen (state 4) shows the topic menu again rather than Home, which
            // lets the loop select the next topic.
            command("Back");
            waitForTitle("Forecasts");
        }
    }

    @Test
    public void tenDayForecastMovesBetweenDaysWithLeftAndRight() throws Exception {
        ForecastView view = openTopic("3. 10Day");
        // Right moves from Fri to Sat; the two Lefts then pass Fri and go one screen further,
        // which must read Tue: Rain.
        press(Canvas.RIGHT);
        assertEquals("Sat: Freezing Rain", field(view, "subtitle"));
        assertEquals("35", ((Vector<?>) field(view, "values")).elementAt(0));
        press(Canvas.LEFT);
        press(Canvas.LEFT);
        assertEquals("Tue: Rain", field(view, "subtitle"));
    }

    @Test
    public void precipitationScreenFetchesEachKind() throws Exception {
        openTopic("4. Precipitation");
        // Rain goes first so the first command already changes the subtitle, and Prec last to
        // check the return to the chance screen; each label reaches ForecastMenu's final branch,
        // which upper-cases it as the request type.
        String[] kinds = {"Rain", "Snow", "Ice", "Prec"};
        String[] firstDay = {"0.00 in", "4.5 in", "0.00 in", "90%"};
        for (int i = 0; i < kinds.length; i++) {
            String subtitle = i < 3 ? kinds[i] + " (in)" : "Chance of precipitation";
            command(kinds[i]);
            // The old kind's screen is also a ForecastView while the new request runs, so only a
            // matching subtitle shows the new reply has arrived.
            ForecastView view = (ForecastView) waitFor(subtitle, d -> {
                try {
                    return d instanceof ForecastView && subtitle.equals(field(d, "subtitle"));
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            });
            assertEquals(firstDay[i], ((Vector<?>) field(view, "values")).elementAt(0));
        }
    }

    @Test
    public void anotherLocationGetsItsOwnForecastAndAnUnknownZipTheServersMessage() throws Exception {
        openTopic("1. Current WX");
        newLocation("60601");
        // A known zip becomes the location and the current conditions request is repeated for it.
        ForecastView chicago = (ForecastView) waitForTitle("Chicago, IL");
        assertEquals("Cloudy", field(chicago, "subtitle"));

        // An unknown zip shows the server's message, after which the same New Location form object
        // returns.
        Form form = newLocation("99999");
        waitForAlert("Please enter a valid zip code");
        waitFor("the New Location form", d -> d == form);
        // An Almanac request made after the rejected zip also gets the message, and the alert
        // leads back to the topic menu.
        home();
        select("1. Forecasts");
        waitForTitle("Forecasts");
        select("5. Almanac");
        waitForAlert("Please enter a valid zip code");
        waitForTitle("Forecasts");
    }

    @Test
    public void bodyTextIsSplitIntoSpacePrefixedWordsWithTheNewlineKept() {
        // Words are split at spaces and each gets a leading space; a newline is kept at the front
        // of the word after it, behind that space.
        assertEquals(Arrays.asList(" a", " b", " \nc", " d", " \ne"), ForecastView.splitString("a b\nc d\ne", "\n"));
        // An empty string gives no words at all.
        assertEquals(0, ForecastView.splitString("", "\n").size());
    }
}
