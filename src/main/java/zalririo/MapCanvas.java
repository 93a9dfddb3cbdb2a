/*
 * Shows a three-by-three grid of map tile images centred on a code of the form NN_MM, where the
 * first two digits pick the row and the two after the separator pick the column, and lets the user
 * step one tile at a time with arrow keys or on-screen arrows. Every move runs under the canvas
 * lock: it passes the old tiles through the app's previous fields, keeps the six still in view,
 * recomputes the nine neighbour codes, clears loaded and starts a new loader thread running run().
 * run() fills the empty slots one per pass from /image/<code>.png, and paint() shows loading dots
 * until all nine are present. Commands hand the current code to the app to zoom out, search or
 * show results.
 */
package zalririo;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MapCanvas
extends Canvas
implements CommandListener, Runnable {

/**
 * Progress counter for the loading dots. run() adds 2 when it loads a tile and 2 more at the end
 * of that pass, so paint() sees a multiple of 4 after each finished tile: 4 after the first, 28
 * after the seventh.
 */
private int loadStep = 0;
/**
 * True from construction until the first complete grid is drawn. While it is false and loaded is
 * also false, paint() draws nothing.
 */
private boolean loading;
/**
 * The nine grid cells, named by position. A null slot means run() still has to load it from the
 * matching entry of neighbourCodes, in row-major order.
 */
private Image tileTopLeft = null;
private Image tileTop = null;
private Image tileTopRight = null;
private Image tileLeft = null;
private Image tileCenter = null;
private Image tileRight = null;
private Image tileBottomLeft = null;
private Image tileBottom = null;
private Image tileBottomRight = null;
/**
 * Set by run() once all nine slots hold images and cleared by every move. It ends the loader loop
 * and gates drawing in paint().
 */
private boolean loaded = false;
/**
 * Shared with the rest of the program: moves write mapCode and the previous* fields, and taps
 * write tapX and tapY.
 */
private ZalriRio app;
/**
 * Centre tile code: two row digits, a one-character separator, then two column digits, e.g.
 * "10_20". All parsing here reads characters 0-1 and 3-4.
 */
private String currentCode = "";
/**
 * Codes for the nine cells in the same row-major order as the tile fields, with index 4 being the
 * centre.
 */
private String[] neighbourCodes;

/**
 * Neighbour codes must be filled before the loader thread starts, since run() reads them on its
 * first pass. The command priorities put About first (1) and Exit last (4). app.zoomedOut is
 * cleared whenever this canvas is built.
 */
public MapCanvas (ZalriRio app, String code) {
this.app = app;
currentCode = code;
neighbourCodes = getNeighbourCodes(code);
Thread thread = new Thread(this);
thread.start();
setCommandListener(this);
addCommand(new Command("Exit", Command.SCREEN, 4));
addCommand(new Command("Zoom Out", Command.SCREEN, 2));
addCommand(new Command("Search", Command.SCREEN, 3));
addCommand(new Command("About", Command.SCREEN, 1));
this.loading = true;
app.zoomedOut = false;
}

/**
 * Pads one-digit values with a leading zero so codes keep fixed character positions: 7 gives "07",
 * 12 gives "12". Values of 100 or more come out with three digits.
 */
private String formatTwoDigits (int n) {
if (n<10)
return "0"+n;
return ""+n;
}

/**
 * Parses row n and column m from the centre code and builds the surrounding codes in row-major
 * order. For "10_20", index 0 is "09_19", index 1 is "09_20", index 5 is "10_21" and index 8 is
 * "11_21". Index 4 reuses the given string unchanged.
 */
private String[] getNeighbourCodes (String code) {
String[] neighbours = new String[9];
// Characters 0-1 give the row and 3-4 the column. A non-digit there makes parseInt throw
// NumberFormatException.
int n = Integer.parseInt(code.charAt(0)+""+code.charAt(1));
int m = Integer.parseInt(code.charAt(3)+""+code.charAt(4));
neighbours[0] = formatTwoDigits(n - 1)+"_"+formatTwoDigits(m - 1);
neighbours[1] = formatTwoDigits(n - 1)+"_"+formatTwoDigits(m);
neighbours[2] = formatTwoDigits(n - 1)+"_"+formatTwoDigits(m + 1);
neighbours[3] = formatTwoDigits(n)+"_"+formatTwoDigits(m - 1);
neighbours[4] = code;
neighbours[5] = formatTwoDigits(n)+"_"+formatTwoDigits(m + 1);
neighbours[6] = formatTwoDigits(n + 1)+"_"+formatTwoDigits(m - 1);
neighbours[7] = formatTwoDigits(n + 1)+"_"+formatTwoDigits(m);
neighbours[8] = formatTwoDigits(n + 1)+"_"+formatTwoDigits(m + 1);
return neighbours;
}

/**
 * Hands the nine current tiles to app's previous* fields and clears the local ones. The move
 * handlers then copy the six that stay visible back into their new grid slots. Those left null are
 * reloaded by run() for the new neighbours.
 */
private void shiftTiles () {
app.previousTopLeft = tileTopLeft;
app.previousTop = tileTop;
app.previousTopRight = tileTopRight;
app.previousLeft = tileLeft;
app.previousCenter = tileCenter;
app.previousRight = tileRight;
app.previousBottomLeft = tileBottomLeft;
app.previousBottom = tileBottom;
app.previousBottomRight = tileBottomRight;
tileTopLeft = null;
tileTop = null;
tileTopRight = null;
tileLeft = null;
tileCenter = null;
tileRight = null;
tileBottomLeft = null;
tileBottom = null;
tileBottomRight = null;
}

/**
 * Dispatches on the command label, so the strings here must equal those given to the Command
 * objects in the constructor. The tests are independent ifs, not else-ifs.
 */
public void commandAction (Command c, Displayable s) {
if (c.getLabel().equals("Exit"))
    app.exit();
if (c.getLabel().equals("Zoom Out")) {
    // Zoom Out snaps row and column each to the middle of its block of three (1-3 to 2, 4-6 to 5,
    // 10-12 to 11), that is, to a value of the form 3k+2. It then clamps the result.
    int n = Integer.parseInt(currentCode.charAt(0)+""+currentCode.charAt(1));
    int m = Integer.parseInt(currentCode.charAt(3)+""+currentCode.charAt(4));
    // Values that are 2 or 5 mod 6 already have the form 3k+2 and are left alone. Other values
    // move by one: remainder 0 or 3 goes down, and remainder 1 or 4 goes up. Example: m 12
    // (remainder 0) becomes 11, m 13 (remainder 1) becomes 14, and m 10 (remainder 4) becomes 11.
    if (((m%2 == 0) && (m!=2) && (m!=8) && (m!=14)  && (m!=20)  && (m!=26)  && (m!=32)  && (m!=38)  && (m!=44)  && (m!=50)))
        if (m%3 == 0)
            m--;
        else m++;
    else
        if (((m%2!=0) && (m!=5) && (m!=11)  && (m!=17)  && (m!=23)  && (m!=29)  && (m!=35)  && (m!=41)  && (m!=47)))
            if (m%3 == 0)
                m--;
            else m++;
    // Same snapping for the row.
    if (((n%2==0) && (n!=2) && (n!=8) && (n!=14)  && (n!=20)  && (n!=26)  && (n!=32)  && (n!=38)  && (n!=44)  && (n!=50)))
        if (n%3 == 0)
            n--;
        else n++;
    else
        if (((n%2!=0) && (n!=5) && (n!=11)  && (n!=17)  && (n!=23)  && (n!=29)  && (n!=35)  && (n!=41)  && (n!=47)))
            if (n%3 == 0)
                n--;
            else n++;
    // Clamps the row to 5..32 and the column to 5..47. Both bounds have the form 3k+2, so a
    // clamped value is still a block middle. Example: "12_13" becomes "11_14", and "02_49" becomes
    // "05_47" (49 first snaps to 50, then clamps).
    if (n <=5)
        n = 5;
    if (m <= 5)
        m = 5;
    if (n >= 32)
        n = 32;
    if (m >= 47)
        m = 47;
    app.showMap(formatTwoDigits(n)+"_"+formatTwoDigits(m));
}
if (c.getLabel().equals("About")) {
    // About and Search both publish the current centre code in app.mapCode before handing over the
    // screen.
    app.mapCode = currentCode;
    app.showResults();
}
if (c.getLabel().equals("Search")) {
    app.mapCode = currentCode;
    app.showStreetFinder();
}
}

/**
 * Draws the four arrows near the bottom-right corner, at offsets that match the tap rectangles in
 * pointerPressed. The colour is set to black before each arrow because every arrow helper ends
 * with the colour set to white for its inner mark.
 */
private void drawButtons (Graphics g)
{
// R
g.setColor(0,0,0);
drawRightArrow(g, getWidth() - 17, getHeight() - 24);
//L
g.setColor(0,0,0);
drawLeftArrow(g, getWidth() - 31, getHeight() - 24);
//U
g.setColor(0,0,0);
drawUpArrow(g, getWidth() - 23, getHeight() - 33);
//D
g.setColor(0,0,0);
drawDownArrow(g, getWidth() - 23, getHeight() - 17);
}

/**
 * Draws an 8x7 shaft rectangle at (x, y). The head is made by fanning lines from edge x+7, between
 * rows y-2 and y+9, to the tip at (x+15, y+3), which fills the triangle. White strokes then mark
 * the shaft. The caller must set the fill colour first.
 */
private void drawRightArrow(Graphics g, int x, int y) {
int x1 = x+7;
int y1 = y-2;
int x2 = x+7;
int y2 = y+9;
int x3 = x+15;
int y3 = y+3;

g.fillRect(x, y, 8, 7);
for(int m=0;m<=10;m++)
g.drawLine(x1,y1+m,x3,y3);
for(int m=0;m<=10;m++)
g.drawLine(x2,y2-m,x3,y3);

g.setColor(255,255,255);
g.drawLine(x+3,y+1,x+3,y+5);
g.drawLine(x+3,y+1,x+6,y+1);
g.drawLine(x+3,y+3,x+5,y+3);
g.drawLine(x+3,y+5,x+6,y+5);
}

/**
 * Up arrow: a 6x17 shaft hanging down from (x, y), plus a head fanned from base row y, spanning
 * x-3 to x+7, to the tip at (x+2, y-8). The tall shaft reaches into the down arrow's area.
 */
private void drawUpArrow(Graphics g, int x, int y) {
int x1 = x-1;
int y1 = y;
int x2 = x+5;
int y2 = y;
int x3 = x+2;
int y3 = y-8;

g.fillRect(x, y, 6, 17);

for(int m=0;m<=8;m++)
g.drawLine(x1+m,y1,x3,y3);
for(int m=0;m<=8;m++)
g.drawLine(x2-m,y2,x3,y3);

g.setColor(255,255,255);
g.drawLine(x+1,y+1,x+1,y+5);
g.drawLine(x+2,y+1,x+3,y+4);
g.drawLine(x+4,y+1,x+4,y+5);
}

/**
 * Down arrow: a 6x9 shaft at (x, y), plus a head fanned from row y+7, across x-2 to x+7, to the
 * tip at (x+3, y+15).
 */
private void drawDownArrow(Graphics g, int x, int y) {
int x1 = x-1;
int y1 = y+7;
int x2 = x+6;
int y2 = y+7;
int x3 = x+3;
int y3 = y+15;

g.fillRect(x, y, 6, 9);

for(int m=0;m<=8;m++)
g.drawLine(x1+m,y1,x3,y3);
for(int m=0;m<=8;m++)
g.drawLine(x2-m,y2,x3,y3);

g.setColor(255,255,255);
g.drawLine(x+3,y+2,x+4,y+3);
g.drawLine(x+2,y+2,x+3,y+2);
g.drawLine(x+2,y+2,x+2,y+2);
g.drawLine(x+1,y+3,x+3,y+5);
g.drawLine(x+4,y+6,x+3,y+7);
g.drawLine(x+3,y+7,x+2,y+7);
g.drawLine(x+2,y+7,x+1,y+6);
}

/**
 * Left arrow: mirrors the right one, with an 8x7 shaft at (x, y) and a head fanned from edge x to
 * the tip at (x-8, y+3), so it extends left of x.
 */
private void drawLeftArrow(Graphics g, int x, int y) {
int x1 = x;
int y1 = y-2;
int x2 = x;
int y2 = y+9;
int x3 = x-8;
int y3 = y+3;

g.fillRect(x, y, 8, 7);
for(int m=0;m<=10;m++)
g.drawLine(x1,y1+m,x3,y3);
for(int m=0;m<=10;m++)
g.drawLine(x2,y2-m,x3,y3);

g.setColor(255,255,255);
g.drawLine(x+1,y+1,x+1,y+5);
g.drawLine(x+2,y+4,x+3,y+3);
g.drawLine(x+3,y+3,x+4,y+4);
g.drawLine(x+5,y+5,x+5,y+1);
}

/**
 * Each direction needs both the game action and a matching raw key code (-4 right, -3 left, -1 up,
 * -2 down), so a key mapped to the action with a different code does nothing. Because this method
 * is synchronized, a move can't interleave with a loader pass, which takes the same lock.
 */
protected synchronized void keyPressed (int keycode) {
if ((getGameAction(keycode) == Canvas.RIGHT) && (keycode == -4)) {
    int j = Integer.parseInt(currentCode.charAt(3)+""+currentCode.charAt(4));
    // Column 50 is the rightmost centre allowed, so neighbour columns stay at most 51.
    if (j==50)
        return;
    // The new code goes into app.mapCode first, and currentCode follows only after the tiles are
    // rearranged.
    app.mapCode = currentCode.substring(0, 3)+formatTwoDigits(j+1);
    shiftTiles();
    // Moving right shifts the view one column: the old middle and right columns become left and
    // middle, e.g. the old top becomes top-left. The new right column is left null for run() to
    // load.
    tileTopLeft = app.previousTop;
    tileTop = app.previousTopRight;
    tileTopRight = null;
    tileLeft = app.previousCenter;
    tileCenter = app.previousRight;
    tileRight = null;
    tileBottomLeft = app.previousBottom;
    tileBottom = app.previousBottomRight;
    tileBottomRight = null;
    // neighbourCodes must be updated before the new thread starts, and loaded must be cleared,
    // otherwise run() would exit at once and paint() would dereference null slots.
    neighbourCodes = getNeighbourCodes(app.mapCode);
    loaded = false;
    currentCode = app.mapCode;
    // A fresh thread is needed because the earlier loader ends once loaded becomes true.
    Thread thread = new Thread(this);
    thread.start();
    repaint();
}
if ((getGameAction(keycode) == Canvas.LEFT) && (keycode == -3)) {
    // Unlike the right move, this resets app.mapCode to the current code first, so at the left
    // edge it still equals currentCode after the early return.
    app.mapCode = currentCode;
    int j = Integer.parseInt(currentCode.charAt(3)+""+currentCode.charAt(4));
    // Column 2 is the leftmost centre allowed.
    if (j==2)
        return;
    app.mapCode = currentCode.substring(0, 3)+formatTwoDigits(j-1);
    shiftTiles();
    // The old left and middle columns become middle and right. The new left column is loaded
    // afresh.
    tileTopLeft = null;
    tileTop =  app.previousTopLeft;
    tileTopRight =  app.previousTop;
    tileLeft = null;
    tileCenter =  app.previousLeft;
    tileRight =  app.previousCenter;
    tileBottomLeft = null;
    tileBottom =  app.previousBottomLeft;
    tileBottomRight =  app.previousBottom;
    neighbourCodes = getNeighbourCodes(app.mapCode);
    loaded = false;
    currentCode = app.mapCode;
    Thread thread = new Thread(this);
    thread.start();
    repaint();
}
if ((getGameAction(keycode) == Canvas.UP) && (keycode == -1)) {
    app.mapCode = currentCode;
    int n = Integer.parseInt(currentCode.charAt(0)+""+currentCode.charAt(1));
    // Row 2 is the top centre allowed. The new code keeps the separator and column via
    // substring(2), so "10_20" becomes "09_20".
    if (n==2)
        return;
    app.mapCode = formatTwoDigits(n-1)+currentCode.substring(2, currentCode.length());
    shiftTiles();
    // The old top and middle rows move down one. The new top row is loaded.
    tileTopLeft = null;
    tileTop =  null;
    tileTopRight =  null;
    tileLeft = app.previousTopLeft;
    tileCenter =  app.previousTop;
    tileRight =  app.previousTopRight;
    tileBottomLeft = app.previousLeft;
    tileBottom =  app.previousCenter;
    tileBottomRight =  app.previousRight;
    neighbourCodes = getNeighbourCodes(app.mapCode);
    loaded = false;
    currentCode = app.mapCode;
    Thread thread = new Thread(this);
    thread.start();
    repaint();
}
if ((getGameAction(keycode) == Canvas.DOWN) && (keycode == -2)) {
    app.mapCode = currentCode;
    int n = Integer.parseInt(currentCode.charAt(0)+""+currentCode.charAt(1));
    // Row 35 is the bottom centre allowed.
    if (n==35)
        return;
    app.mapCode = formatTwoDigits(n+1)+currentCode.substring(2, currentCode.length());
    shiftTiles();
    // The old middle and bottom rows move up one. The new bottom row is loaded.
    tileTopLeft =  app.previousLeft;
    tileTop =  app.previousCenter;
    tileTopRight =  app.previousRight;
    tileLeft =  app.previousBottomLeft;
    tileCenter =  app.previousBottom;
    tileRight =  app.previousBottomRight;
    tileBottomLeft = null;
    tileBottom = null;
    tileBottomRight = null;
    neighbourCodes = getNeighbourCodes(app.mapCode);
    loaded = false;
    currentCode = app.mapCode;
    Thread thread = new Thread(this);
    thread.start();
    repaint();
}
}

/**
 * The grid is drawn only when loaded is true, because it dereferences all nine tiles and every
 * tile must be non-null. Positions are relative to the screen centre, with the centre tile's
 * top-left at (w/2 - topWidth/2, h/2 - leftHeight/2).
 */
protected void paint (Graphics g) {
if (loaded) {
    // Every offset uses only the sizes of tileTopLeft, tileTop and tileLeft. Example: on a 240x320
    // screen with 80x80 tiles, the centre tile's top-left is (80, 120), the top-left tile sits at
    // (0, 40) and the bottom-right at (160, 200).
    g.drawImage(tileTopLeft, (getWidth() / 2) - (tileTopLeft.getWidth()+ (tileTop.getWidth() / 2)), (getHeight() / 2) - (tileTopLeft.getHeight() + (tileLeft.getHeight() / 2)), Graphics.LEFT | Graphics.TOP);
    g.drawImage(tileTop, (getWidth() / 2) - (tileTop.getWidth() / 2), (getHeight() / 2) - (tileTopLeft.getHeight() + (tileLeft.getHeight() / 2)), Graphics.LEFT | Graphics.TOP);
    g.drawImage(tileTopRight, (getWidth() / 2) + (tileTop.getWidth() / 2), (getHeight() / 2) - (tileTopLeft.getHeight() + (tileLeft.getHeight() / 2)), Graphics.LEFT | Graphics.TOP);
    g.drawImage(tileLeft, (getWidth() / 2) - (tileTopLeft.getWidth() + (tileTop.getWidth() / 2)), (getHeight() / 2) - (tileLeft.getHeight() / 2), Graphics.LEFT | Graphics.TOP);
    g.drawImage(tileCenter, (getWidth() / 2) - (tileTop.getWidth() / 2), (getHeight() / 2) - (tileLeft.getHeight() / 2), Graphics.LEFT | Graphics.TOP);
    g.drawImage(tileRight, (getWidth() / 2) + (tileTop.getWidth() / 2), (getHeight() / 2) - (tileLeft.getHeight() / 2), Graphics.LEFT | Graphics.TOP);
    g.drawImage(tileBottomLeft, (getWidth() / 2) - (tileTopLeft.getWidth() + (tileTop.getWidth() / 2)), (getHeight() / 2) + (tileLeft.getHeight() / 2), Graphics.LEFT | Graphics.TOP);
    g.drawImage(tileBottom, (getWidth() / 2) - (tileTop.getWidth() / 2), (getHeight() / 2) + (tileLeft.getHeight() / 2), Graphics.LEFT | Graphics.TOP);
    g.drawImage(tileBottomRight, (getWidth() / 2) + (tileTop.getWidth() / 2), (getHeight() / 2) + (tileLeft.getHeight() / 2), Graphics.LEFT | Graphics.TOP);
    drawButtons(g);
    // Clearing loading here means the dots appear only before the first complete grid. While later
    // moves reload, the else branch draws nothing.
    loading = false;
} else {
    if (loading) {
        // Only multiples of 4 up to 28 show text, one dot per loaded tile. Step 4 clears the
        // screen to white. Later steps draw a longer string over the previous one at the same
        // spot, so the dots accumulate without another clear.
        if (loadStep==4) {
            g.setColor(255, 255, 255);
            g.fillRect(0, 0, getWidth(), getHeight());
            g.setColor(0, 0, 0);
            g.drawString("Loading .", (getWidth() / 2)-15, (getHeight() / 2)-4, Graphics.LEFT | Graphics.TOP);
        } else if (loadStep==8) {
                   g.setColor(0, 0, 0);
            g.drawString("Loading ..", (getWidth() / 2)-15, (getHeight() / 2)-4, Graphics.LEFT | Graphics.TOP);
        } else if (loadStep==12) {
                   g.setColor(0, 0, 0);
            g.drawString("Loading ...", (getWidth() / 2)-15, (getHeight() / 2)-4, Graphics.LEFT | Graphics.TOP);
        } else if (loadStep==16) {
                   g.setColor(0, 0, 0);
            g.drawString("Loading ....", (getWidth() / 2)-15, (getHeight() / 2)-4, Graphics.LEFT | Graphics.TOP);
        } else if (loadStep==20) {
                   g.setColor(0, 0, 0);
            g.drawString("Loading .....", (getWidth() / 2)-15, (getHeight() / 2)-4, Graphics.LEFT | Graphics.TOP);
        } else if (loadStep==24) {
                   g.setColor(0, 0, 0);
            g.drawString("Loading ......", (getWidth() / 2)-15, (getHeight() / 2)-4, Graphics.LEFT | Graphics.TOP);
        } else if (loadStep==28) {
                   g.setColor(0, 0, 0);
            g.drawString("Loading .......", (getWidth() / 2)-15, (getHeight() / 2)-4, Graphics.LEFT | Graphics.TOP);
        }
    }
}
}

/**
 * Tap on the drawn arrows. Rectangles are checked right, down, left, up, and the first match wins;
 * the up box overlaps the down box's column. The tap position is recorded in app before any move.
 */
protected synchronized void pointerPressed (int x, int y) {
int width = getWidth();
int height = getHeight();
app.tapX = x;
app.tapY = y;
// Right box: x from width-17 up to width-1 and y from height-24 up to height-18, covering the
// right arrow's shaft and part of its head. The move itself matches the right key in keyPressed.
if (isInside(x, y, width - 17, height - 24, width - 1, height - 18)) {
    int j = Integer.parseInt(currentCode.charAt(3)+""+currentCode.charAt(4));
    if (j==50)
        return;
    app.mapCode = currentCode.substring(0, 3)+formatTwoDigits(j+1);
    shiftTiles();
    tileTopLeft = app.previousTop;
    tileTop = app.previousTopRight;
    tileTopRight = null;
    tileLeft = app.previousCenter;
    tileCenter = app.previousRight;
    tileRight = null;
    tileBottomLeft = app.previousBottom;
    tileBottom = app.previousBottomRight;
    tileBottomRight = null;
    neighbourCodes = getNeighbourCodes(app.mapCode);
    loaded = false;
    currentCode = app.mapCode;
    Thread thread = new Thread(this);
    thread.start();
    repaint();
} else if (isInside(x, y, width - 23, height - 17, width - 18, height - 1)) {
           app.mapCode = currentCode;
           int n = Integer.parseInt(currentCode.charAt(0)+""+currentCode.charAt(1));
           if (n==35)
               return;
           app.mapCode = formatTwoDigits(n+1)+currentCode.substring(2, currentCode.length());
           shiftTiles();
           tileTopLeft =  app.previousLeft;
           tileTop =  app.previousCenter;
           tileTopRight =  app.previousRight;
           tileLeft =  app.previousBottomLeft;
           tileCenter =  app.previousBottom;
           tileRight =  app.previousBottomRight;
           tileBottomLeft = null;
           tileBottom = null;
           tileBottomRight = null;
           neighbourCodes = getNeighbourCodes(app.mapCode);
           loaded = false;
           currentCode = app.mapCode;
           Thread thread = new Thread(this);
           thread.start();
           repaint();
       } else if (isInside(x, y, width - 31, height - 24, width - 15, height - 18)) {
                  app.mapCode = currentCode;
                  int j = Integer.parseInt(currentCode.charAt(3)+""+currentCode.charAt(4));
                  if (j==2)
                      return;
                  app.mapCode = currentCode.substring(0, 3)+formatTwoDigits(j-1);
                  shiftTiles();
                  tileTopLeft = null;
                  tileTop =  app.previousTopLeft;
                  tileTopRight =  app.previousTop;
                  tileLeft = null;
                  tileCenter =  app.previousLeft;
                  tileRight =  app.previousCenter;
                  tileBottomLeft = null;
                  tileBottom =  app.previousBottomLeft;
                  tileBottomRight =  app.previousBottom;
                  neighbourCodes = getNeighbourCodes(app.mapCode);
                  loaded = false;
                  currentCode = app.mapCode;
                  Thread thread = new Thread(this);
                  thread.start();
                  repaint();
              } else if (isInside(x, y, width - 23, height - 33, width - 18, height - 17)) {
    app.mapCode = currentCode;
           int n = Integer.parseInt(currentCode.charAt(0)+""+currentCode.charAt(1));
           if (n==2)
               return;
           app.mapCode = formatTwoDigits(n-1)+currentCode.substring(2, currentCode.length());
           shiftTiles();
           tileTopLeft = null;
           tileTop =  null;
           tileTopRight =  null;
           tileLeft = app.previousTopLeft;
           tileCenter =  app.previousTop;
           tileRight =  app.previousTopRight;
           tileBottomLeft = app.previousLeft;
           tileBottom =  app.previousCenter;
           tileBottomRight =  app.previousRight;
           neighbourCodes = getNeighbourCodes(app.mapCode);
           loaded = false;
           currentCode = app.mapCode;
           Thread thread = new Thread(this);
           thread.start();
           repaint();
       }
}

/**
 * Loads at most one missing tile per pass, in row-major order, each guarded on all earlier tiles
 * being present. Slots already kept from a move are skipped. loadStep moves 2 per image and 2 more
 * per pass when odd-aligned. When all nine are present it sets loaded, which ends the loop. A pass
 * holds the canvas lock, as the moves do, so a move never meets a half-done load, and a loader
 * started before a move goes on with the new codes.
 */
public void run () {
while (!loaded) {
    if (!loaded) {
        synchronized (this) {
        try {
            // A pass enters this loop only when loadStep is a multiple of 4. That holds at the
            // start of each pass, because a pass that loads a tile adds 2 here and 2 more below.
            while (loadStep%4==0) {
                if (tileTopLeft == null) {
                    tileTopLeft = loadTile("/image/"+neighbourCodes[0]+".png");
                    loadStep = loadStep + 2;
                    // Each repaint request covers the new tile's cell, measured from the canvas
                    // origin using the earlier tiles' sizes.
                    repaint(0, 0, tileTopLeft.getWidth(), tileTopLeft.getHeight());
                    break;
                }
                if ((tileTop == null) && (tileTopLeft != null)) {
                    tileTop = loadTile("/image/"+neighbourCodes[1]+".png");
                    loadStep = loadStep + 2;
                    repaint(tileTopLeft.getWidth(), 0, tileTop.getWidth(), tileTop.getHeight());
                    break;
                }
                if ((tileTopRight == null) && (tileTop != null) && (tileTopLeft != null)) {
                    tileTopRight = loadTile("/image/"+neighbourCodes[2]+".png");
                    loadStep = loadStep + 2;
                    repaint(tileTopLeft.getWidth() + tileTop.getWidth(), 0, tileTopRight.getWidth(), tileTopRight.getHeight());
                    break;
                }
                if ((tileLeft == null) && (tileTopRight != null) && (tileTopLeft != null)&& (tileTop != null)) {
                    tileLeft = loadTile("/image/"+neighbourCodes[3]+".png");
                    loadStep = loadStep + 2;
                    repaint(0, tileTopLeft.getHeight(), tileLeft.getWidth(), tileLeft.getHeight());
                    break;
                }
                if ((tileCenter == null) && (tileTopRight != null) && (tileTopLeft != null)&& (tileTop != null) && (tileLeft != null)) {
                    tileCenter = loadTile("/image/"+neighbourCodes[4]+".png");
                    loadStep = loadStep + 2;
                    repaint(tileLeft.getWidth(), tileTopLeft.getHeight(), tileCenter.getWidth(), tileLeft.getHeight());
                    break;
                }
                if ((tileRight == null) && (tileTopRight != null) && (tileTopLeft != null)&& (tileTop != null) && (tileLeft != null) && (tileCenter != null)) {
                    tileRight = loadTile("/image/"+neighbourCodes[5]+".png");
                    loadStep = loadStep + 2;
                    repaint(tileLeft.getWidth() + tileCenter.getWidth(), tileTopRight.getHeight(), tileRight.getWidth(), tileRight.getHeight());
                    break;
                }
                if ((tileBottomLeft == null) && (tileTopRight != null) && (tileTopLeft != null)&& (tileTop != null) && (tileLeft != null) && (tileCenter != null) && (tileRight != null)) {
                    tileBottomLeft = loadTile("/image/"+neighbourCodes[6]+".png");
                    loadStep = loadStep + 2;
                    repaint(0, tileTopLeft.getHeight() + tileLeft.getHeight(), tileBottomLeft.getWidth(), tileBottomLeft.getHeight());
                    break;
                }
                if ((tileBottom == null) && (tileTopRight != null) && (tileTopLeft != null)&& (tileTop != null) && (tileLeft != null) && (tileCenter != null) && (tileRight != null) && (tileBottomLeft != null)) {
                    tileBottom = loadTile("/image/"+neighbourCodes[7]+".png");
                    loadStep = loadStep + 2;
                    repaint(tileBottomLeft.getWidth(), tileTopLeft.getHeight() + tileLeft.getHeight(), tileBottom.getWidth(), tileBottom.getHeight());
                    break;
                }
                if ((tileBottomRight == null) && (tileTopRight != null) && (tileTopLeft != null)&& (tileTop != null) && (tileLeft != null) && (tileCenter != null) && (tileRight != null) && (tileBottomLeft != null) && (tileBottom != null)) {
                    tileBottomRight = loadTile("/image/"+neighbourCodes[8]+".png");
                    loadStep = loadStep + 2;
                    repaint(tileBottomLeft.getWidth() + tileBottom.getWidth(), tileTopLeft.getHeight() + tileLeft.getHeight(), tileBottomRight.getWidth(), tileBottom.getHeight());
                    break;
                }
                // Reached only when all nine slots are filled. The +2 leaves loadStep off a
                // multiple of 4, so the while condition ends the loop right after loaded is set.
                loadStep = loadStep + 2;
                loaded = true;
                repaint();
            }
        } catch (Exception ex) {
                // A failure is printed and leaves the slot as it was, so the next pass tries the
                // same slot again.
                System.out.println(ex.toString());
        }
        // Brings loadStep back to a multiple of 4 after a pass that loaded a tile or finished, so
        // the next pass can enter the inner loop and paint() sees the next dot count. Example: the
        // first tile takes it from 0 to 2, and this step makes it 4.
        if (loadStep%4!=0) {
            loadStep = loadStep + 2;
            repaint();
        }
        }
        try {
            // This point is outside the synchronized block, so the lock is free here and a key
            // press or tap waiting on it can run between two tile loads.
            Thread.sleep(0);
        } catch (Exception ex1) {

        }
    } else {
        loadStep = 0;
        repaint();
        break;
    }
}
}

/**
 * A tile that is missing or can't be read is shown blank, one grid cell in size, so the rest of the
 * grid still loads.
 */
private Image loadTile (String name) {
try {
    return Image.createImage(name);
} catch (IOException ex) {
    System.out.println(ex.toString());
    // Example: a 240x320 canvas gives an 80x106 blank image.
    return Image.createImage(getWidth() / 3, getHeight() / 3);
}
}

/**
 * Half-open test: x1 and y1 are inside, x2 and y2 are not. With width 240, the right box covers x
 * 223 to 238.
 */
private boolean isInside (int x, int y, int x1, int y1, int x2, int y2) {
if ((x>=x1)&&(x<x2)&&(y>=y1)&&(y<y2))
    return true;
return false;
}
}
