package app.weather;

import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Shows an animation: a RefreshTask on a Timer steps through the frames, and paint draws the
 * current one below the header, as ImageCanvas draws a still map.
 */
public class WeatherCanvas extends Canvas {

	/** The index of the frame shown; RefreshTask advances it. */
	public static int frameIndex;
	/** Where the frames are drawn: just below the header image. */
	public static int offsetY;

	public int canvasWidth;
	public int canvasHeight;

	public RefreshTask refreshTask;
	public Timer timer;

	Display display;

	// ** time between frames (in ms)
	static final int FRAME_DELAY = 700;

	public WeatherCanvas(Display display) {
		this.display = display;
		canvasWidth = getWidth();
		canvasHeight = getHeight();
		try {
			offsetY = Image.createImage("/header.png").getHeight();
		} catch (Exception e) {
			offsetY = 0;
		}
	}

	public void setImages(Image[] images) {
		frameIndex = 0;
		refreshTask = new RefreshTask(this, images);
		timer = new Timer();
		timer.schedule(refreshTask, FRAME_DELAY, FRAME_DELAY);
	}

	public void paint(Graphics g) {
		g.setColor(0xffffff);
		g.fillRect(0, 0, canvasWidth, canvasHeight);
		refreshTask.drawFrame(g);
	}
}
