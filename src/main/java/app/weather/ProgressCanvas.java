/*
 * Shows a full-screen busy indicator. A timer task started by the constructor advances angle every
 * 100 ms and repaints, so two opposite shaded quarters of a circle appear to rotate under the
 * header image and optional messages. The constructor also records the screen width in the static
 * cachedWidth, which ForecastView uses for wrapping. Choosing Cancel marks ForecastLoader as
 * cancelled, stops the timer and returns the display to the previous screen.
 */
package app.weather;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ProgressCanvas extends Canvas implements CommandListener {

    int angle;
    int stepCount;
    private int delay; // *** time between frames (in ms)
    private int screenWidth;
    private int screenHeight;
    private int arcX;
    private int arcY;
    private int arcSize;

    private int headerWidth;
    private int headerX; // *** x coordinate of the header
    private String message;
    private String subMessage;
    public static int cachedWidth;
    Display display;
    Timer timer;
    TimerTask timerTask;
    Displayable previous;
    Command cancelCommand;
    Command defaultCommand;
    Image headerImage;
    /**
     * The sole constructor.
     *
     * @param display a reference to the application's display that is used to
     * activate the Canvas
     */
    public ProgressCanvas(Display display, Displayable previous) {

        this.previous = previous;
        this.display = display;
        angle = 0;
        // 36 steps of 10 degrees make one full turn; angle cycles from 0 to 35.
        stepCount = 36;
        delay = 100;

        screenWidth = getWidth();
        screenHeight = getHeight();
        cachedWidth = screenWidth;

        // arcSize is still zero here, so posX and posY are the screen center. On a 240 by 320
        // screen, posX 120 and posY 160 give arcSize min(100, 140) = 100 and arcX 70, so the
        // circle is centered horizontally with its top at y 105.
        int posX = (screenWidth - arcSize) / 2;
        int posY = (screenHeight - arcSize) / 2;

        arcSize = Math.min(posX - 20, posY - 20);
        arcX = posX - (arcSize / 2);
        arcY = posY - (arcSize / 2) - 5;

        try {
            if (headerImage == null) {
                headerImage = Image.createImage("/header.png");
            }
        } catch (IOException e) {
            headerImage = null;
        }

        headerWidth = headerImage == null ? 0 : headerImage.getWidth();
        headerX = 0;
        if (screenWidth > headerWidth) {
            headerX = ((screenWidth - headerWidth) / 2);
        }
        defaultCommand = new Command("", Command.SCREEN, 0);
        cancelCommand = new Command("Cancel", Command.STOP, 1);
        this.addCommand(defaultCommand);
        this.addCommand(cancelCommand);
        this.setCommandListener(this);
        // set up a timer task that advances the animation and repaints every
        // delay ms
        timerTask = new TimerTask() {
            public void run() {
                angle = (angle + 1) % stepCount;
                repaint();
            }
        };

        timer = new Timer();

        // turn on the timer task.
        timer.schedule(timerTask, 0, delay);
    }

    public void stopTimer() {
        // cancel both the timerTask and the timer
        if (timerTask != null) {
            timerTask.cancel();
        }

        if (timer != null) {
            timer.cancel();
        }

        // Clearing both references means later calls cancel nothing further.
        timer = null;
        timerTask = null;
    }

    /**
     * Provides a message to be displayed above the progress animation.
     *
     * @param msg the message to be displayed above the progress animation
     */
    public void setMessage(String msg) {
        message = msg;
        this.repaint();
    }

    public void setSubMessage(String msg) {
        subMessage = msg;
        this.repaint();
    }

    public void paint(Graphics g) {
        // Negative angles turn clockwise; at angle 9 the offset is -90, so the shaded quarters
        // start at 0 and 180 degrees.
        int arcAngle = -(angle * 360 / stepCount);
        // erase current progress arcs
        g.setColor(200, 215, 215);
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.setColor(25, 100, 150);
        g.drawArc(arcX, arcY, arcSize, arcSize, 0, 360);

        // shade the first quarter of the arc
        g.setColor(25, 10, 150);
        g.fillArc(arcX, arcY, arcSize, arcSize, arcAngle + 90, 90);

        // shade the opposite quarter of the arc
        g.setColor(125, 25, 150);
        g.fillArc(arcX, arcY, arcSize, arcSize, arcAngle + 270, 90);

        // display message
        if (message != null) {
            g.setColor(0, 100, 150);
            g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
            // The message is bottom-anchored 35 px above the bottom and the sub-message
            // top-anchored 30 px above it, leaving a 5 px gap between them.
            g.drawString(message, screenWidth / 2, screenHeight - 35, Graphics.BOTTOM | Graphics.HCENTER);
        }

        if (subMessage != null) {
            g.drawString(subMessage, screenWidth / 2, screenHeight - 30, Graphics.TOP | Graphics.HCENTER);
        }

        // Drawn last, so the header image covers anything beneath it at the top.
        if (headerImage != null) {
            g.drawImage(headerImage, headerX, 0, Graphics.TOP | Graphics.LEFT);
        }
    }

    public void commandAction(Command c, Displayable d) {
        if (c == cancelCommand) {
            ForecastLoader.cancelled = true;
            setMessage("Cancelling.....");
            setSubMessage("Please wait.....");
            try {
                stopTimer();
            } catch (Exception e) {
            }
            // Cancelling an animation download falls back to a first-image request for the current
            // map layer.
            if (AppState.requestName.equals("GetAnimationImage")) {
                AppState.requestName = "GetFirstImage";
                ForecastLoader.type = MapsScreen.layer;
            }
            display.setCurrent(previous);
        }
    }
}
