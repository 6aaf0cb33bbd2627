/*
 * Covers warnings, hurricane outlooks, Switch Location slots, help topics, the progress screen's
 * Cancel and a server that cannot be reached, all through the Phone helpers. Two tests act on the
 * server process itself: one pauses it with signals so that a request hangs at its receiving step,
 * the other stops it and starts it again in a finally block so the tests after it still reach a
 * server. Switch Location and the slot editor leave a changed location behind, which Phone's
 * @After replaces with the stored default.
 */
package app.weather;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Warnings, hurricane, Switch Location, help, progress with Cancel and failures against the server
 * stand-in.
 */
public class ServerRequestsTest extends Phone {

    @BeforeClass
    public static void setUp() throws Exception {
        firstRun("02108");
    }

    /**
     * Runs the system kill command with the process id; STOP freezes the server and CONT lets it
     * run on.
     */
    static void signalServer(String signal) throws Exception {
        new ProcessBuilder("kill", "-" + signal, String.valueOf(server.pid())).start().waitFor();
    }

    @Test
    public void warningsListAndDetailAndALocationWithNone() throws Exception {
        home();
        select("5. Warnings");
        waitForTitle("Warnings");
        assertArrayEquals(new String[] {"1. Winter Storm Warning", "2. Wind Advisory"}, entries());
        select("2. Wind Advisory");
        ForecastView detail = (ForecastView) waitForTitle("Wind Advisory");
        // A warning's detail is shown as text, with textMode set.
        assertTrue(detail.textMode);
        command("Back");
        waitForTitle("Warnings");
        select("1. Winter Storm Warning");
        waitForTitle("Winter Storm Warning");

        // The Miami zip has no warnings, so the alert names the place and the New Location form
        // comes back.
        Form form = newLocation("33101");
        waitForAlert("There are no warnings for Miami, FL.");
        waitFor("the form", d -> d == form);
    }

    @Test
    public void hurricaneRegionTextAndImage() throws Exception {
        home();
        select("6. Hurricane");
        waitForTitle("Hurricane");
        select("2. East Pacific");
        ForecastView text = (ForecastView) waitForTitle("East Pacific Tropical Outlook");
        assertTrue(text.textMode);
        // Image swaps the outlook text for a 176-pixel-wide ImageCanvas; the first Back returns to
        // the region list and the second to Home.
        command("Image");
        ImageCanvas image = (ImageCanvas) waitFor("the image", d -> d instanceof ImageCanvas);
        assertEquals(176, image.imageWidth);
        command("Back");
        waitForTitle("Hurricane");
        command("Back");
        waitForTitle("Home");
    }

    @Test
    public void switchLocationRepeatsTheRequestForAStoredSlot() throws Exception {
        home();
        select("1. Forecasts");
        waitForTitle("Forecasts");
        select("1. Current WX");
        Displayable boston = waitForTitle("Boston, MA");
        command("Switch Location");
        waitForTitle("Switch Location");
        // The asterisk marks the default slot; choosing it repeats the current conditions request,
        // giving a new view with the same title, so the wait is for a different object.
        select("1. 02108*");
        waitFor("Boston again", d -> d instanceof ForecastView && d != boston);
        // The default slot was switched to; another slot's editor still starts with the box unticked.
        home();
        select("7. Locations");
        select("3. Loc3");
        Form editor = (Form) waitFor("the slot editor", d -> d instanceof Form);
        // Item 5 of the editor is the default ChoiceGroup, and its choice 0 must start unticked.
        assertFalse(((ChoiceGroup) editor.get(5)).isSelected(0));
        // An empty zip with a city and state saves the slot by city, and the list then names it
        // Denver, CO instead of Loc3.
        type("", "Denver", "CO");
        command("Save");
        waitForTitle("Locations");
        home();
        select("1. Forecasts");
        select("1. Current WX");
        waitForTitle("Boston, MA");
        command("Switch Location");
        select("2. Loc2");
        // Loc2 holds no location, so choosing it ends in the Invalid Location alert.
        waitFor("Invalid Location", d -> d instanceof Alert && "Invalid Location".equals(d.getTitle()));
        home();
        select("1. Forecasts");
        select("1. Current WX");
        waitForTitle("Boston, MA");
        command("Switch Location");
        select("3. Denver, CO");
        waitForTitle("Denver, CO");
        // Choosing a city slot sets ZipCodeState.city, which buildUrl sends.
        assertEquals("Denver", ZipCodeState.city);
    }

    @Test
    public void helpTopicsComeFromTheServerAndBackReturnsToTheirList() throws Exception {
        home();
        select("8. Help");
        waitForTitle("Help");
        assertEquals(8, entries().length);
        // Each row holds the help entry, the entry in its submenu, and the title of the text it
        // opens; substring(3) drops the index and dot to get the submenu title.
        String[][] topics = {{"2. Forecasts", "3. 10Day", "10Day"}, {"3. Maps", "1. Radar", "Radar"},
                {"4. International", "3. Easy Browse", "Easy Browse"}};
        for (String[] topic : topics) {
            select(topic[0]);
            Displayable subMenu = waitForTitle(topic[0].substring(3));
            select(topic[1]);
            assertTrue(((ForecastView) waitForTitle(topic[2])).textMode);
            command("Back");
            // Back must return to the very submenu object, not a rebuilt one.
            waitFor(topic[0], d -> d == subMenu);
            command("Back");
            waitForTitle("Help");
        }
        select("1. Contact Us");
        waitForTitle("Contact Us");
        command("Back");
        waitForTitle("Help");
    }

    @Test
    public void progressShowsItsStepAndCancelReturnsToTheList() throws Exception {
        home();
        select("6. Hurricane");
        Displayable list = waitForTitle("Hurricane");
        // With the server frozen the request gets no reply, so progress stays on Receiving long
        // enough to test Cancel.
        signalServer("STOP");
        try {
            select("1. Atlantic");
            ProgressCanvas progress = (ProgressCanvas) waitFor("progress", d -> d instanceof ProgressCanvas);
            waitFor("Receiving", d -> {
                try {
                    return "Receiving...".equals(field(progress, "message"));
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            });
            // Cancel must return to the list without waiting for the reply.
            command("Cancel");
            waitFor("the list", d -> d == list);
        } finally {
            signalServer("CONT");
        }
        // After CONT the paused reply may still arrive; the later check shows it does not replace
        // the list.
        Thread.sleep(1000);
        assertEquals(list, current());
    }

    @Test
    public void anUnreachableServerEndsInTheMessageAlert() throws Exception {
        home();
        select("8. Help");
        Displayable help = waitForTitle("Help");
        server.destroy();
        // Waiting for the process to end means the port is closed before the next request.
        server.waitFor();
        try {
            select("1. Contact Us");
            waitForAlert("I can't connect.");
            waitFor("the help list", d -> d == help);
        } finally {
            // The server starts again on the same static port, which the MIDlet's JAD already
            // points at.
            startServer();
        }
    }
}
