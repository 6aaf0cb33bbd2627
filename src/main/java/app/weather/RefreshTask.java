/*
 * Steps through a set of animation frames, keeping the current index in the static
 * WeatherCanvas.frameIndex so that the canvas and this task share it. Each run advances the
 * index, wrapping to 0 after the last frame, and repaints the canvas synchronously while it is
 * shown. The canvas calls drawFrame to draw the current frame centered horizontally at
 * WeatherCanvas.offsetY.
 */
package app.weather;

import java.util.TimerTask;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class RefreshTask extends TimerTask {

    private Image[] frames;
    private int frameDelay;
    private int animEnd;
    private int animScroll;
    private int frameWidth;
    private int frameHeight;
    public WeatherCanvas canvas;

    // ** Create a new RefreshTask to scroll/animate
    public RefreshTask(WeatherCanvas c, Image[] frames) {
        this.frames = frames;
        canvas = c;
        // Sizes come from the first frame; with no frames they stay zero, which makes run and
        // drawFrame return without doing anything.
        if (frames != null && frames.length > 0) {
            frameWidth = frames[0].getWidth();
            frameHeight = frames[0].getHeight();
        }
    }

    public void nextFrame(boolean draw) {

        // One write, so a paint in between never reads an index past the last frame.
        WeatherCanvas.frameIndex = (WeatherCanvas.frameIndex + 1) % frames.length;
        if (draw && canvas != null && canvas.isShown()) {
            canvas.repaint(0, 0, canvas.canvasWidth, canvas.canvasHeight);
            canvas.serviceRepaints();
        }
    }

    public void drawFrame(Graphics g) {
        if (frameWidth == 0 || frameHeight == 0) {
            return;
        }
        int x = (canvas.canvasWidth - frameWidth) / 2;
        g.drawImage(frames[WeatherCanvas.frameIndex], x, WeatherCanvas.offsetY, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * This method is called via the Timer and Scheduler.
     *
     * It advances to the next frame and repaints the canvas.
     */
    public void run() {
        if (frameWidth == 0 || frameHeight == 0) {
            return;
        }
        nextFrame(true);
    }
}
