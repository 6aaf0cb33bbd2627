/*
 * Holds the image and its size, plus scroll offsets that paint adds to the image position;
 * keyPressed changes the offsets from game actions and repaints.
 */
package app.weather;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws one image under a fixed header, centred horizontally when it is narrower than the canvas,
 * and scrolls it in 5-pixel steps.
 */
public class ImageCanvas extends Canvas {

	public Image image;
	public Image headerImage;

	public int imageHeight;
	public int imageWidth;
	public int scrollX;
	public int scrollY;
	public int maxScrollY;

	public int canvasWidth;
	public int canvasHeight;

	public ImageCanvas() {

		canvasWidth = getWidth();
		canvasHeight = getHeight();
		scrollX = 0;
		scrollY = 0;
		
	}

	public ImageCanvas(Image img) {

		this.image = img;
		canvasWidth = getWidth();
		canvasHeight = getHeight();
		scrollX = 0;
		scrollY = 0;

		imageHeight = img.getHeight();
		imageWidth = img.getWidth();
		
		try {
            headerImage = Image.createImage("/header.png");
        } catch (Exception ex) { 
        	
        }
    	// With a header, scrolling starts at the header's height so the image begins just below
    	// it, and that start is also the limit for scrolling up.
    	scrollY = headerImage == null ? 0 : headerImage.getHeight();
    	maxScrollY = scrollY;
	}

	public void setImage(Image img) {
		this.image = img;
		imageHeight = img.getHeight();
		imageWidth = img.getWidth();
	}

	public void paint(Graphics g) {

		drawImages(g, image);

	}

	public void drawImages(Graphics g, Image mainImage) {

		g.setColor(0xffffff);
		g.fillRect(0, 0, canvasWidth, canvasHeight);

		int mainImgWidth = mainImage.getWidth();
		// The centring offset is clamped at 0, so a wider image starts at the left edge and only
		// scrollX moves it; e.g. canvas 176 and image 120 give x 28.
		g.drawImage(mainImage, Math.max(0, (canvasWidth - mainImgWidth) / 2) + scrollX, 
				scrollY, Graphics.TOP | Graphics.LEFT);
		
		int headerImgWidth = headerImage == null ? 0 : headerImage.getWidth();
		int hPadding = 0;
		if(canvasWidth > headerImgWidth)
			hPadding = (canvasWidth-headerImgWidth)/2;
		
		
		// The header is drawn after the image, so it stays on top while the image scrolls under
		// it.
		if (headerImage != null)
			g.drawImage(headerImage, hPadding, 0, Graphics.TOP | Graphics.LEFT);
	}

	public void keyPressed(int keyCode) {

		if (getGameAction(keyCode) == Canvas.UP) {
			if (scrollY < maxScrollY) {
				scrollY += 5;
			}
			repaint();
		} else if (getGameAction(keyCode) == Canvas.DOWN) {
			// Down moves the image up in 5-pixel steps while its bottom still lies below the
			// canvas edge.
			if (scrollY + imageHeight > canvasHeight) {
				scrollY -= 5;
			}
			repaint();
		}

		if (getGameAction(keyCode) == Canvas.RIGHT) {
			if (scrollX + imageWidth > canvasWidth) {
				scrollX -= 5;
			}
			repaint();
		} else if (getGameAction(keyCode) == Canvas.LEFT) {
			// Left moves the image back right until scrollX reaches 0 or above.
			if (scrollX < 0) {
				scrollX += 5;
			}
			repaint();
		}
	}
}
