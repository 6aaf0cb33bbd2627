/*
 * Draws a weather detail screen as a header band (logo image, optional icon, title and subtitle),
 * then either a paged list of label/value rows or, in textMode, paged word-wrapped body text.
 * paint always calls drawHeader first because it sets lineHeight, the shared static font and
 * cursorY, which drawPage and drawBody use to size and place their rows. drawPage and drawBody
 * then compute pageCount, which keyPressed reads to bound scrolling. The static splitString,
 * wrapText and wrapLines turn text into lines by pixel width. When navigable, left/right keys swap
 * in another screen's values and icon from the parallel screens and screenImages vectors.
 */
package app.weather;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ForecastView extends Canvas {
    /**
     * Static, so every instance shares it; drawHeader rewrites it on each paint, to ", " only when
     * both title parts are non-empty.
     */
    public static String separator = ", ";
    public boolean scrollable = true;
    public boolean navigable = false;
    /**
     * Read by paint to choose between drawBody (true) and drawPage (false).
     */
    public boolean textMode = false; // ** text mode switches screens to show the full body text

    public String line1 = "";
    public String line2 = "";
    public static Image headerImage;

    private int width; // ** width and height of screen
    private int height;
    /**
     * Y coordinate of the next row to draw; drawHeader resets it to 15 px below the last header
     * line, and the page methods advance it by lineHeight per row.
     */
    private int cursorY;
    private String footer = "";
    private Image icon; // ** places a bitmap/image on the screen (i.e. an icon)
    private String subtitle = "";
    private int lineHeight;
    private int letterWidth;

    boolean initialized;
    /**
     * 1-based; keyPressed keeps it between 1 and pageCount, and setContent resets it to 1.
     */
    int page = 1; // ** current page being shown
    int screenIndex = 1; // ** used to track which forecast items screen is displayed
    /**
     * Recomputed on every drawPage or drawBody call, so it reflects the most recent paint.
     */
    int pageCount; // ** total # of pages

    private String body;
    private int reserved;
    private Vector wrappedLines;
    // ** hold the data for the weather items screen
    private Vector labels;

    // ** font object specifies a forecast view screen font
    static Font font;
    /**
     * Each element is the values Vector for one screen, selected by screenIndex - 1.
     */
    public Vector screens;
    /**
     * Parallel to screens; each element is a Vector holding an Image at index 0 and a subtitle
     * String at index 1.
     */
    public Vector screenImages;

    private Vector values;
    /**
     * Set only by the two-argument constructor; wrapLines takes it as the available line width.
     */
    public static int screenWidth;

    public ForecastView() {
        width = getWidth(); // ** width and height of screen
        height = getHeight();
    }

    public ForecastView(String line1, String line2) {
        this.line1 = line1;
        this.line2 = line2;

        width = getWidth();
        height = getHeight();
        screenWidth = getWidth();
    }

    public void setContent(Image icon, String subtitle, String footer) {
        this.icon = icon;
        this.subtitle = subtitle;
        this.footer = footer;
        // Resets paging so a newly shown screen starts at its first page.
        page = 1;
    }

    public void setText(String line1, String line2) {
        this.line1 = line1;
        this.line2 = line2;
        // A plain title change turns off left/right screen switching until setNavigable(true) is
        // called again.
        navigable = false;
    }

    public void setNavigable(boolean navigable) {
        this.navigable = navigable;
    }

    // ** used to display screens which hold the items
    public void setScreens(Vector screens) {
        this.screens = screens;
    }

    public void setScreenImages(Vector screenImages) {
        this.screenImages = screenImages;
    }

    public void setLabels(Vector labels) {
        // One label list serves every screen: keyPressed replaces only values when switching, and
        // drawPage may insert or remove entries here.
        this.labels = labels;
    }

    public void setValues(Vector values) {
        // drawPage edits this Vector in place when it wraps an unlabeled value, so the caller's
        // Vector changes as well.
        this.values = values;
    }

    public void setBody(String body) {
        this.body = body;
        // The static font must be set before wrapping, because wrapLines measures with it.
        font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        // Splitting at newlines leaves later paragraphs with a leading newline token, which makes
        // wrapText start a new line there; words are then packed into lines narrower than width -
        // 2 pixels.
        wrappedLines = wrapText(splitString(body, "\n"), width - 2, "\n");
        // ** if in detail mode, wrap lines again
        if (WarningsScreen.detailMode) {
            wrappedLines = wrapLines(wrappedLines);
            // The flag is cleared here, so only the next body set while it is on gets the extra
            // pass.
            WarningsScreen.detailMode = false;
        }
        body = null;
    }

    public static Vector wrapLines(Vector wrappedString) {
        Vector wrappedLines = new Vector();
        int numOfChars = 0;

        int charLength = font.stringWidth("ABCDEFGHIJKLMNOPQRSTUVWXYZ");
        // Estimates how many characters fit on a line from the average width of the 26 capitals.
        // For example, with screenWidth 240 and an alphabet 208 px wide, numOfChars is 26 * 240 /
        // 208 = 30.
        numOfChars = ((26 * screenWidth) / charLength);
        String tmp = null;

        // Each trimmed line longer than numOfChars is cut into pieces at fixed character counts;
        // with numOfChars 30, a 70-character line gives pieces of 30, 30 and 10 characters. What
        // is left after a third piece is cut again as the next line.
        for (int i = 0; i < wrappedString.size(); i++) {
            tmp = ((String) wrappedString.elementAt(i)).trim();
            // ** if longer than the num of chars that fit on a screen, add line break
            if (tmp.length() > numOfChars) {
                wrappedLines.addElement(tmp.substring(0, numOfChars));

                if (tmp.length() >= (2 * numOfChars)) {
                    wrappedLines.addElement(tmp.substring(numOfChars, 2 * numOfChars));
                    if (tmp.length() > (3 * numOfChars)) {
                        wrappedLines.addElement(tmp.substring(2 * numOfChars, 3 * numOfChars));
                        wrappedString.insertElementAt(tmp.substring(3 * numOfChars), i + 1);
                    } else {
                        wrappedLines.addElement(tmp.substring(2 * numOfChars));
                    }
                } else {
                    wrappedLines.addElement(tmp.substring(numOfChars));

                }

            } else { // *** length is less then screen allowed width
                wrappedLines.addElement(tmp);
            }
        }

        return wrappedLines;
    }

    // ** paints the header and then either the label/value page or the body text page
    public void paint(Graphics graphics) {
        // Must run first: it sets lineHeight, the static font and cursorY, which the page methods
        // depend on.
        drawHeader(graphics);

        if (textMode == false) {
            drawPage(graphics, page);
        } else {
            // ** draw text screens
            drawBody(graphics, page, body);
        }
    }

    // ** draws the header image, the icon and the title lines
    public void drawHeader(Graphics graphics) {
        int x = 0;

        int y = 0;

        graphics.setGrayScale(255);
        graphics.setColor(25, 100, 150);

        // Fills the whole canvas with the background colour, clearing the previous frame before
        // anything else is drawn.
        graphics.fillRect(0, // ** the x-coordinate of the region rectangle's upper left corner
                0, width, height);

        graphics.setGrayScale(0);
        graphics.setColor(250, 250, 250);
        // Resets the shared static font, which drawPage and drawBody also use to measure their
        // hint text.
        font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        graphics.setFont(font);
        lineHeight = font.getHeight();
        letterWidth = font.charWidth('A');

        try {
            // Reloaded on every paint and released again at the end of this method; after a failed
            // load the header is drawn without it.
            headerImage = Image.createImage("/header.png");
        } catch (Exception e) {
        }

        if (icon != null) {
            // With an icon present, a first title line over 11 characters clears line2 for good,
            // leaving the title to line1 alone.
            if (line1.length() > 11) {
                line2 = "";
            }
        }
        // ** draw the headerImage image at the specified location by addressing from the upper left hand corner
        int headerImageWidth = headerImage == null ? 0 : headerImage.getWidth();
        int headerImageX = 0;
        if (width > headerImageWidth) {
            // Centers the header image when the screen is wider than it; otherwise the image
            // starts at the left edge.
            headerImageX = ((width - headerImageWidth) / 2);
        }

        if (headerImage != null) {
            graphics.drawImage(headerImage, headerImageX, 0, // ** the y value of the upper left corner of the image
                    Graphics.TOP | Graphics.LEFT);
        }

        int headerImageHeight = headerImage == null ? 0 : headerImage.getHeight();
        // Text rows start just below the header image.
        y = y + headerImageHeight;

        if (icon != null) {
            // ** draw the icon at x, y coordinates, justified against the top left corner
            graphics.drawImage(icon, 0, y + 3, Graphics.TOP | Graphics.LEFT);
        }

        if (line1.equals("") || line2.equals("")) {
            separator = "";
        } else {
            separator = ", ";
        }

        StringBuffer buff = new StringBuffer();
        buff.append(line1).append(separator).append(line2);

        int iconWidth = 0;

        if (icon != null) {
            iconWidth = icon.getWidth();
        }
        // ** draws the name of the current item on the screen
        String tmp = buff.toString();

        if (tmp.equals("")) {
        } else {
            // The title starts 5 px right of the icon, or at x = 5 when there is no icon.
            graphics.drawString(buff.toString(), iconWidth + 5,
                    y + 1, Graphics.TOP | Graphics.LEFT);
        }

        // An empty or single-space subtitle counts as absent and takes no row; the footer below
        // follows the same rule.
        if (subtitle.equals("") || subtitle.equals(" ")) {
        } else {
            y = y + lineHeight;
            graphics.drawString(subtitle, iconWidth + 5,
                    y, Graphics.TOP | Graphics.LEFT);
        }

        if (footer.equals("") || footer.equals(" ")) {
        } else {
            y = y + lineHeight;
            // The footer starts at the left edge, not beside the icon.
            graphics.drawString(footer, x, y, Graphics.TOP | Graphics.LEFT);
        }

        headerImage = null;
        // Leaves a 15 px gap between the header text and the content area.
        cursorY = y + 15;
    }

    // ** draws one page of label/value pairs below the header
    public void drawPage(Graphics graphics, int page) {
        graphics.setColor(200, 215, 215);
        graphics.fillRect(0, cursorY, width, height);
        graphics.setColor(0, 0, 158);
        graphics.drawRoundRect(0, cursorY - 1, width - 1, height - cursorY, 1, 2);
        graphics.setColor(0, 64, 0);
        String val = ": ";
        // Rows that fit below cursorY, less two kept for the navigation hint near the bottom. For
        // example, height 320, cursorY 100 and lineHeight 20 give 219 / 20 = 10, so fit ends up as
        // 8.
        int fit = (height - (cursorY + 1)) / lineHeight;
        fit = fit - 1;
        fit = fit - 1;
        // Rounds up: with fit 8 and 19 labels, 19 / 8 is 2 with remainder 3, so pageCount is 3 and
        // page 2 shows indices 8 to 15.
        pageCount = labels.size() / fit;
        if (labels.size() % fit > 0) {
            pageCount++;
        }

        StringBuffer buff = new StringBuffer();
        // ** nothing to draw if the requested page is past the last page
        if (page > pageCount) {
            return;
        }
        // ** loop to display the text for the next set of screen items
        for (int i = (page - 1) * fit; i < (page * fit) && i < labels.size(); i++) {
            // An empty label drops the ": " separator, so the value is shown alone.
            if (labels.elementAt(i).equals("")) {
                val = "";
            } else {
                val = ": ";
            }

            // ** builds the text which displays the name/value pairs for the screen items
            buff.append(" ").append(labels.elementAt(i)).append(val).append(values.elementAt(i));

            String tmp = "";
            boolean updated = false;
            // ** if an unlabeled value gets longer than can display on screen, wrap it over several lines
            if ("".equals(labels.elementAt(i)) && exceedsWidth(new String(buff)) == true) {
                // The row is rebuilt as space-prefixed words and wrapped to the width cached by
                // ProgressCanvas, which is set when a ProgressCanvas is constructed.
                Vector stringTokens = splitString(new String(buff), " ");
                buff = buff.delete(0, buff.length());
                Vector wraptext = wrapText(stringTokens, ProgressCanvas.cachedWidth - 2, "\n");
                // The single value is replaced in values by its wrapped lines, so values grows and
                // later rows shift down; the change persists across repaints.
                values.removeElementAt(i);
                int index = i;
                // ** replace the value by its wrapped lines
                for (int j = 0; j < wraptext.size(); j++) {
                    tmp = ((String) wraptext.elementAt(j));
                    values.insertElementAt(tmp.trim(), index++);
                    graphics.drawString(tmp.trim(), 0, cursorY + 1, Graphics.TOP | Graphics.LEFT);
                    // ** determines whether it needs to move to the next line, or not
                    if (j != (wraptext.size() - 1)) {
                        cursorY = cursorY + lineHeight;
                        // Each extra line also advances i, so the outer loop skips the inserted
                        // lines already drawn here.
                        i = i + 1;
                    }
                    updated = true;
                }
            }

            // Keeps labels in step with a grown values list, either by inserting as many empty
            // labels at the front as values has more, or, when labels is the longer one, by
            // removing as many leading labels. The only unlabeled row is the first one.
            if (values.size() > labels.size()) {
                tmp = "";
                for (int j = values.size() - labels.size(); j > 0; j--) {
                    labels.insertElementAt(tmp, 0);
                }
            } else if (labels.size() > values.size()) {
                for (int j = labels.size() - values.size(); j > 0; j--) {
                    labels.removeElementAt(0);
                }
            }

            // Rows already drawn line by line in the wrap branch are not drawn again.
            if (updated == false) {
                graphics.drawString(buff.toString(), 0, cursorY + 1, Graphics.TOP | Graphics.LEFT);
            }

            buff.delete(0, buff.length());
            cursorY = cursorY + lineHeight;
        }

        String pages = "";
        // The hint names only the keys that do something: arrow keys when screen switching is on,
        // scrolling when there is more than one page, and otherwise nothing.
        if (navigable == false) {
            if (pageCount > 1) {
                pages = "Scroll Up/Down";
            }
        } else {
            pages = "Use Arrow Keys";
        }

        char[] chars = new char[20];
        graphics.setColor(20, 21, 215);
        graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
        // ** translate the given string into an array of characters
        pages.getChars(0, pages.length(), chars, 0);
        // ** get the length of the string in pixels
        int charsLength = font.charsWidth(chars, 0, pages.length());
        // Drawn near the bottom, in the rows kept free when fit was reduced by two.
        graphics.drawString(pages, (width - charsLength) / 4, height - (3 * lineHeight) + 5, Graphics.TOP | Graphics.LEFT);
        graphics = null;
    }

    // ** draws one page of the wrapped body text below the header
    public void drawBody(Graphics graphics, int page, String body) {
        graphics.setColor(200, 215, 215);
        graphics.fillRect(0, cursorY, width, height);
        graphics.setColor(0, 0, 158);
        graphics.drawRoundRect(0, cursorY - 1, width - 1, height - cursorY, 1, 2);
        graphics.setColor(0, 64, 0);
        // Same page arithmetic as drawPage, counted over the wrappedLines built by setBody.
        int fit = (height - (cursorY + 1)) / lineHeight;
        fit = fit - 1;
        fit = fit - 1;
        pageCount = wrappedLines.size() / fit;
        if (wrappedLines.size() % fit > 0) {
            pageCount++;
        }

        StringBuffer buff = new StringBuffer();
        if (page > pageCount) {
            return;
        }

        // ** loop to display the text for the next set of screen items
        for (int i = (page - 1) * fit; i < (page * fit) && i < wrappedLines.size(); i++) {
            buff.append("").append(wrappedLines.elementAt(i));
            graphics.drawString(buff.toString(), 0, cursorY + 1, Graphics.TOP | Graphics.LEFT);

            buff.delete(0, buff.length());
            cursorY = cursorY + lineHeight;
        }

        // In text mode the hint is always shown, even when there is only one page.
        String pages = "Scroll Up/Down";

        char[] chars = new char[20];
        graphics.setColor(20, 21, 215);
        graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
        // ** translate the given string into an array of characters
        pages.getChars(0, pages.length(), chars, 0);
        // ** get the length of the string in pixels
        int charsLength = font.charsWidth(chars, 0, pages.length());
        graphics.drawString(pages, (width - charsLength) / 4, height - (3 * lineHeight) + 5, Graphics.TOP | Graphics.LEFT);
        graphics = null;
    }

    // *** parses string into segments for word wrapping
    public static Vector splitString(String value, String delim) {
        // Splits value at each delim, then each piece at single spaces, and adds every word with a
        // leading space so words can be joined again by concatenation. For "a b\nc d\ne" with
        // delim "\n", the tokens are " a", " b", " \nc", " d", " \ne". Empty input gives an empty
        // Vector.
        Vector result = new Vector(10, 5);
        int start = 0;
        int pos = 0;
        int pos2 = 0;
        String toadd = "";
        String new_text = "";
        int value_length = value.length();

        while (start < value.length()) {
            pos = value.indexOf(delim, start);
            if (pos != -1) {
                if (start <= 0) {
                    start = 1;
                }
                // Starts one character back, so a piece ended by a later delimiter keeps the
                // preceding delimiter as its first character; the adjustment above makes the first
                // piece start at index 0.
                toadd = value.substring(start - 1, pos);
                start = pos + 1;
            } else {
                // The last piece keeps its delimiter too, unless no delimiter came before it.
                toadd = value.substring(start > 0 ? start - 1 : 0, value_length);
                start = value_length;
            }

            pos2 = 0;
            new_text = "";
            int toadd_length = toadd.length();

            while (pos2 < toadd.length()) {
                pos = toadd.indexOf(" ", pos2);
                new_text = "";
                if (pos != -1) {
                    new_text = toadd.substring(pos2, pos);
                    result.addElement(" " + new_text);
                    pos2 = pos + 1;
                } else {
                    new_text = toadd.substring(pos2, toadd_length);
                    result.addElement(" " + new_text);
                    pos2 = toadd_length;
                }
            }
        }
        toadd = null;
        new_text = null;
        return result;
    }

    public boolean exceedsWidth(String input) {
        int charLength;
        font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        charLength = font.stringWidth(input);
        // Compares against the canvas width in pixels, using the plain medium font that was just
        // put into the shared static field.
        if (charLength > this.getWidth()) {
            return true;
        }

        return false;
    }

    // ** This method compares the length of the string in pixels, to determine wrap and new word breaks
    public static Vector wrapText(Vector input, int length, String delim) {
        int charLength;
        font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        charLength = length;
        Vector result = new Vector(10, 5);
        String temp = "";
        int index = 0;
        String tempA = "";
        String tempB = "";

        index = 0;
        // Greedily joins tokens while the line stays narrower than length pixels; a token
        // containing delim is pushed back so that it begins the next line, which is how
        // splitString's newline-carrying tokens become line breaks.
        while (index < input.size()) {
            // Grab the next token
            tempA = (String) input.elementAt(index++);

            while ((font.stringWidth(tempA) < charLength) && (index < input.size())) {
                tempB = (String) input.elementAt(index++);
                if (tempB.indexOf(delim) != -1) {
                    index--;
                    break;
                }
                temp = tempA + tempB;

                // Adding this token would reach the limit, so it is pushed back to start the next
                // line.
                if (font.stringWidth(temp) >= charLength) {
                    index--;
                    break;
                } else {
                    tempA = temp;
                }
            }
            Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
            // *** if the string width passes the given width, split it where it passes
            if (font.stringWidth(tempA.trim()) > (charLength + 2)) {
                char[] t = tempA.toCharArray();
                int toSplit = 0;
                int j = 0;
                while (j < (charLength + 2)) {
                    toSplit++;
                    j += font.charWidth(t[toSplit]);

                }

                result.addElement(tempA.substring(0, (toSplit - 1)));
                result.addElement(tempA.substring(toSplit - 1, tempA.length()));
                temp = "";
                font = null;
            } else {
                result.addElement(tempA);

                font = null;
                temp = "";
            }
        }

        temp = null;
        tempA = null;
        tempB = null;
        input = null;

        return result;
    }

    public void keyPressed(int keyCode) {
        // ** up/down keys scroll through the pages
        if (scrollable == true) {
            if (this.getGameAction(keyCode) == Canvas.UP) { // Up arrow key pressed
                if (page > 1) {
                    // Paging stops at page 1, but the screen is still repainted.
                    page--;
                }
                this.repaint(); // repaint the screen
            } else if (this.getGameAction(keyCode) == Canvas.DOWN) { // Down arrow key pressed
                // ** if the number of the page you are on is less than total number of pages

                if (pageCount > page) {
                    // pageCount comes from the most recent paint, so paging is bounded by what was
                    // last laid out.
                    page++;
                }
                this.repaint(); // repaint the screen
            }
        }
        if (navigable == true) {
            // ** left/right keys switch between the forecast items screens, wrapping around
            if (this.getGameAction(keyCode) == Canvas.RIGHT) { // Right arrow key pressed
                // screenIndex is 1-based, so element screenIndex - 1 is fetched; moving past the
                // last screen wraps to the first.
                if (screenIndex < screens.size()) {
                    screenIndex++;
                    this.setValues((Vector) screens.elementAt(screenIndex - 1));
                    Vector screenImage = (Vector) screenImages.elementAt(screenIndex - 1);
                    // setContent also resets page to 1 and clears the footer; labels stay as they
                    // are.
                    this.setContent((Image) screenImage.elementAt(0), (String) screenImage.elementAt(1), "");
                } else {
                    screenIndex = 1;
                    this.setValues((Vector) screens.elementAt(screenIndex - 1));
                    Vector screenImage = (Vector) screenImages.elementAt(screenIndex - 1);
                    this.setContent((Image) screenImage.elementAt(0), (String) screenImage.elementAt(1), "");
                }
                this.repaint(); // repaint the screen
            } else if (this.getGameAction(keyCode) == Canvas.LEFT) { // Left arrow key pressed
                if (screenIndex > 1) {
                    screenIndex--;
                    this.setValues((Vector) screens.elementAt(screenIndex - 1));
                    Vector screenImage = (Vector) screenImages.elementAt(screenIndex - 1);
                    this.setContent((Image) screenImage.elementAt(0), (String) screenImage.elementAt(1), "");
                } else {
                    // Moving before the first screen wraps to the last.
                    screenIndex = screens.size();
                    this.setValues((Vector) screens.elementAt(screenIndex - 1));
                    Vector screenImage = (Vector) screenImages.elementAt(screenIndex - 1);
                    this.setContent((Image) screenImage.elementAt(0), (String) screenImage.elementAt(1), "");
                }
                this.repaint(); // repaint the screen
            }
        }
    }
}
