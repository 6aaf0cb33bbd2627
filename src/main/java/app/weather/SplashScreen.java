/*
 * A full-screen canvas shows a splash image centred, then hands off to the home or preferences
 * screen after three seconds or on the first key or pointer press. The timer task, input events
 * and paint all route into finishSplash, which acts once and clears the timer so later calls
 * return at once.
 */
package app.weather;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SplashScreen extends Canvas
{

  Display display = null;
  Timer timer = new Timer();
  SplashTask task = new SplashTask(this);
  Image splashImage = null;
  int screenWidth = 0;
  int screenHeight = 0;

  public SplashScreen(Display display)
  {

    this.display = display;

    try {

      splashImage = Image.createImage("/splash.png");

    } catch (IOException e) {
      
      AppState.showErrorAlert("AccuweatherJ2ME", e, display);
    }

    screenWidth = this.getWidth();
    screenHeight = this.getHeight();

  }

  protected void keyPressed(int keyCode)
  {

    finishSplash();
  }

  protected void pointerPressed(int x, int y)
  {

    finishSplash();
  }

  protected void showNotify()
  {
    
    try {
    
      // If showNotify runs again, the same task is rescheduled and the Timer throws, or timer is
      // already null; the empty catch absorbs either.
      timer.schedule(task, 3000);
    
    } catch (Exception e) {
    }
  }

  protected void paint(Graphics g)
  {

    // A null image means loading failed, so the splash is skipped rather than painting nothing.
    if (splashImage == null) {

      finishSplash();

      return;
    }

    int w = splashImage.getWidth();
    int h = splashImage.getHeight();
    int gapX = 0;
    int gapY = 0;

    // For a 240-wide screen and a 200-wide image, gapX is 40 and the image starts at x 20; an
    // image larger than the screen starts at 0 and is clipped on the far side.
    if (screenWidth > w) {

      gapX = screenWidth - w;
    }

    if (screenHeight > h) {

      gapY = screenHeight - h;
    }

    g.drawImage(splashImage, gapX / 2, gapY / 2, Graphics.TOP | Graphics.LEFT);
  }

  /**
   * Can be reached from a key, a pointer, paint and the timer thread; only the first call acts.
   */
  private void finishSplash()
  {

    if (timer == null) {

      return;
    }

    timer.cancel();
    timer = null;
    task = null;
    splashImage = null;

    // A successful preferences load leads to the home screen; otherwise the user is sent to set
    // preferences first.
    if (AppHolder.navigator.loadPreferences("")) {

      AppHolder.navigator.showHome(display);

    } else {

      AppHolder.navigator.showPreferences(display);
    }
  }

  private static class SplashTask extends TimerTask
  {

    private final SplashScreen screen;

    private SplashTask(SplashScreen screen)
    {

      this.screen = screen;
    }

    public void run()
    {

      screen.finishSplash();
    }
  }
}
