/*
 * Drives one emulated MIDlet through a first run, a later start, location editing and a pause
 * before Exit. The runner orders the tests by name, and each one depends on what the earlier ones
 * left behind: the user_prefs record store written on the first run, the edited location slots,
 * and the running instance held in AppHolder.
 */
package app.weather;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/** One MIDlet, from its first run through a later start, Locations and a pause to Exit. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest extends Phone {

    @Test
    public void firstRunRefusesIncompleteLocationsThenStoresTheDefault() throws Exception {
        Displayable form = preferences();
        // Fields are zip, city and state, and each row pairs with the alert at the same index, so
        // {"", "Boston", ""} must raise "State must be entered!".
        String[][] wrong = {{"", "", ""}, {"", "Boston", ""}, {"", "", "MA"}, {"021", "", ""}};
        String[] alerts = {"Zip code or City and State must be entered!", "State must be entered!",
                "City must be entered!", "Zip code must have atleast 5 digits!"};
        for (int i = 0; i < wrong.length; i++) {
            type(wrong[i]);
            command("Save");
            waitForAlert(alerts[i]);
            assertSame(form, current());
            // This is checked on every pass, so no rejected entry may create the store.
            assertFalse(RecordStores.storeExists("user_prefs"));
        }
        type("", "Boston", "MA");
        command("Save");
        waitForTitle("Home");
        // Home is a list of eight entries, and the later tests pick the seventh and eighth by
        // their labels.
        assertEquals(8, entries().length);
        assertEquals("1", new String(RecordStores.readRecord(1, "user_prefs")));
        assertEquals("Boston", ZipCodeState.city);
    }

    @Test
    public void laterStartGoesFromTheSplashToHome() throws Exception {
        MIDletBridge.getMIDletAccess(AppHolder.instance).startApp();
        if (waitFor("a start", d -> d instanceof ForecastView || d instanceof SplashScreen) instanceof ForecastView) {
            command("OK"); // the disclaimer shows again on the 1st of a month
        }
        waitFor("the splash", d -> d instanceof SplashScreen);
        waitForTitle("Home");
    }

    @Test
    public void locationsEditsASlotAndMakesItTheDefault() throws Exception {
        home();
        select("7. Locations");
        waitForTitle("Locations");
        assertArrayEquals(new String[] {"1. Boston, MA*", "2. Loc2", "3. Loc3", "4. Loc4", "5. Loc5"}, entries());
        select("3. Loc3");
        waitFor("the slot editor", d -> d instanceof Form);
        // Cancelling leaves slot 3 unchanged, which the list checked after Save confirms.
        command("Cancel");
        waitForTitle("Locations");
        select("2. Loc2");
        Form editor = (Form) waitFor("the slot editor", d -> d instanceof Form);
        // The typed zip, together with the first choice selected just below, moves the default
        // mark from slot 1 to slot 2.
        type("60601");
        ((ChoiceGroup) editor.get(5)).setSelectedIndex(0, true);
        command("Save");
        waitForTitle("Locations");
        assertArrayEquals(new String[] {"1. Boston, MA", "2. 60601*", "3. Loc3", "4. Loc4", "5. Loc5"}, entries());
        assertEquals("60601", ZipCodeState.zip);
    }

    @Test
    public void pauseAndResumeKeepTheScreenAndExitEndsTheApp() throws Exception {
        home();
        select("8. Help");
        Displayable help = waitForTitle("Help");
        MIDletBridge.getMIDletAccess(AppHolder.instance).pauseApp();
        home();
        MIDletBridge.getMIDletAccess(AppHolder.instance).startApp();
        // The check is by identity, not title, so resuming must show the very same Help list
        // object.
        waitFor("the help list again", d -> d == help);
        home();
        command("Exit");
        // Exit must leave the held instance null.
        assertNull(AppHolder.instance);
    }
}
