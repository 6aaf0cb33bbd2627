package app.weather;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Vector;
import java.util.function.Predicate;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.microemu.app.Headless;

/**
 * Starts the server stand-in (stubs/WeatherServer.java) on a free port and the MIDlet in
 * MicroEmulator's Headless mode, then acts as the user: it reads the current screen and sends
 * commands to its listener by label. Each test class runs in a JVM of its own.
 */
public abstract class Phone {

    static Process server;
    static int port;
    static Display display;

    @BeforeClass
    public static void startPhone() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        startServer();
        File jad = File.createTempFile("weather", ".jad");
        // The suite's own JAD, with its serverurl pointed at this class's server.
        Files.write(jad.toPath(), new String(Files.readAllBytes(Paths.get("src/main/jad/weather.jad")))
                .replace("${project.version}", "1.1").replace("${server.port}", String.valueOf(port)).getBytes());
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "--propertiesjad",
                jad.getPath(), "app.weather.AppHolder"});
        display = Display.getDisplay(AppHolder.instance);
        waitFor("a first screen", d -> d != null);
    }

    @AfterClass
    public static void stopServer() {
        server.destroy();
    }

    static void startServer() throws Exception {
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/WeatherServer.java",
                String.valueOf(port)).redirectErrorStream(true).redirectOutput(new File("target/server.log")).start();
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            try (Socket s = new Socket("localhost", port)) {
                return;
            } catch (IOException e) {
                assertTrue("server stand-in did not start", System.currentTimeMillis() < end);
                Thread.sleep(200);
            }
        }
    }

    /** Each test starts from the stored default location. */
    @After
    public void restoreDefaultLocation() {
        if (AppHolder.navigator != null) {
            AppHolder.navigator.loadPreferences("");
        }
    }

    static Displayable current() {
        return display.getCurrent();
    }

    static Displayable waitFor(String what, Predicate<Displayable> test) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            Displayable d = current();
            if (test.test(d)) {
                return d;
            }
            Thread.sleep(50);
        }
        fail("waited for " + what + ", but the screen is " + describe(current()));
        return null;
    }

    /** Waits for the screen with this title (a ForecastView's by its first line). */
    static Displayable waitForTitle(String title) throws InterruptedException {
        return waitFor(title, d -> d != null && title.equals(d instanceof ForecastView ? ((ForecastView) d).line1 : d.getTitle()));
    }

    /** Waits for an alert whose text holds the words, then for the screen it leads to. */
    static Alert waitForAlert(String words) throws InterruptedException {
        Alert alert = (Alert) waitFor("an alert saying " + words,
                d -> d instanceof Alert && ((Alert) d).getString().contains(words));
        waitFor("the alert to close", d -> d != alert);
        return alert;
    }

    static String describe(Displayable d) {
        if (d instanceof Alert) {
            return "alert " + d.getTitle() + ": " + ((Alert) d).getString();
        }
        return d == null ? "none" : d.getClass().getSimpleName() + " " + d.getTitle()
                + (d instanceof ForecastView ? " " + ((ForecastView) d).line1 : "");
    }

    /** Sends the current screen's command with this label to its listener. */
    static void command(String label) throws Exception {
        Displayable d = current();
        for (Object c : (Vector<?>) call(d, "getCommands")) {
            if (((Command) c).getLabel().equals(label)) {
                ((CommandListener) call(d, "getCommandListener")).commandAction((Command) c, d);
                return;
            }
        }
        fail("no command " + label + " on " + describe(d));
    }

    /** Picks the entry of the current list that holds these words, once such a list shows. */
    static void select(String words) throws Exception {
        List list = (List) waitFor("a list with " + words, d -> d instanceof List && index((List) d, words) >= 0);
        list.setSelectedIndex(index(list, words), true);
        ((CommandListener) call(list, "getCommandListener")).commandAction(List.SELECT_COMMAND, list);
    }

    static int index(List list, String words) {
        for (int i = 0; i < list.size(); i++) {
            if (list.getString(i).contains(words)) {
                return i;
            }
        }
        return -1;
    }

    static String[] entries() {
        List list = (List) current();
        String[] entries = new String[list.size()];
        for (int i = 0; i < entries.length; i++) {
            entries[i] = list.getString(i);
        }
        return entries;
    }

    /** Types into the text fields of the current form, in order. */
    static void type(String... values) {
        Form form = (Form) current();
        for (int i = 0, v = 0; i < form.size() && v < values.length; i++) {
            if (form.get(i) instanceof TextField) {
                ((TextField) form.get(i)).setString(values[v++]);
            }
        }
    }

    static void press(int gameAction) throws Exception {
        press((Canvas) current(), gameAction);
    }

    static void press(Canvas canvas, int gameAction) throws Exception {
        Method key = canvas.getClass().getDeclaredMethod("keyPressed", int.class);
        key.setAccessible(true);
        key.invoke(canvas, canvas.getKeyCode(gameAction));
    }

    /** A field of the screen, private ones too. */
    static Object field(Object screen, String name) throws Exception {
        java.lang.reflect.Field f = screen.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(screen);
    }

    static Object call(Displayable d, String name) throws Exception {
        Method m = Displayable.class.getDeclaredMethod(name);
        m.setAccessible(true);
        return m.invoke(d);
    }

    /** The first run up to User Preferences: Disclaimer, OK, then keys on the splash. */
    static Displayable preferences() throws Exception {
        waitForTitle("Disclaimer");
        command("OK");
        Canvas splash = (Canvas) waitFor("the splash", d -> d instanceof SplashScreen);
        press(splash, Canvas.FIRE);
        press(splash, Canvas.FIRE); // a second key before the screen changes
        return waitFor("User Preferences", d -> d instanceof Form);
    }

    /** The first run as a user makes it, ending with Save for a zip. */
    static void firstRun(String zip) throws Exception {
        preferences();
        type(zip);
        command("Save");
        waitForTitle("Home");
    }

    /** Switch Location, New Location, then OK with this zip: the last request for it. */
    static Form newLocation(String zip) throws Exception {
        command("Switch Location");
        select("6. New Location");
        Form form = (Form) waitForTitle("New Location");
        type(zip);
        command("OK");
        return form;
    }

    static void home() throws Exception {
        Displayable home = AppHolder.navigator.showHome(display);
        waitFor("Home", d -> d == home);
    }
}
