/*
 * Shows a three-by-three grid of map tile images centred on one tile code of the form RR_CC, and
 * lets the user pan the grid or open one tile zoomed in. The constructor and each successful move
 * start a background thread that fills the missing tiles one per pass. Until the loaded flag is
 * set, paint shows a dotted loading message; after that it draws the whole grid and four arrow
 * buttons. A move from a direction key or an arrow tap shifts the centre by three rows or columns,
 * parks the current tiles in the app's previous* fields, puts the six overlapping ones back into
 * their new slots and leaves the other three null for the loader. The nine codes in tileCodes run
 * row by row from north-west to south-east and are shared by the loader, keypad keys 1 to 9 and
 * the tap grid.
 */
package zalririo;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MapCanvas2 extends Canvas implements CommandListener, Runnable {
  /**
   * Progress counter for the loading message. Each completed loader pass adds 4, and paint draws
   * one more dot at each of 4, 8 and so on up to 28.
   */
  private int loadStep=0;
  /**
   * True from construction until paint first draws the full grid. While it is false, the
   * not-loaded branch of paint draws nothing.
   */
  private boolean loading;
  /**
   * The loader sets this true once all nine slots are filled, and every move sets it back to
   * false. Paint reads it to choose between the grid and the loading text.
   */
  private boolean loaded=false;
  /**
   * Nine tile slots named by compass position around tileC. The loader fills them in the order NW,
   * N, NE, W, C, E, SW, S, SE, and a null slot is one it still has to load.
   */
  private Image tileNW=null;
  private Image tileN=null;
  private Image tileNE=null;
  private Image tileW=null;
  private Image tileC=null;
  private Image tileE=null;
  private Image tileSW=null;
  private Image tileS=null;
  private Image tileSE=null;
  /**
   * Centre code: a two-digit row, an underscore and a two-digit column, e.g. "08_11".
   */
  private String mapCode="";
  /**
   * Codes of the nine slots, index 0 NW through index 8 SE. The loader thread builds file names
   * from these codes, so they must be set before it starts.
   */
  private String[] tileCodes;
  private ZalriRio app;
  /**
   * tileCodes is computed before the thread starts because run reads it at once. All nine slots
   * are null here, so the first loader fills the whole grid.
   */
  public MapCanvas2(ZalriRio app,String code) {
    this.app=app;
    mapCode=code;
    tileCodes=neighbourCodes(mapCode);
    loading=true;
    new Thread(this).start();
    setCommandListener(this);
    addCommand(new Command("Exit",Command.SCREEN,3));
    addCommand(new Command("Search",Command.SCREEN,2));
    addCommand(new Command("About",Command.SCREEN,1));
    app.zoomedOut=true;
  }
  /**
   * Pads values below 10 to two digits so codes keep the fixed RR_CC layout that neighbourCodes
   * and the moves parse by character position: 5 gives "05", while 14 stays "14".
   */
  private String padCoord(int coord) {
    if (coord<10) {
      return "0"+coord;
    }
    return ""+coord;
  }
  /**
   * Builds the nine codes row by row, with neighbours three apart in row and column. For "08_11",
   * index 0 is "05_08", index 4 is "08_11" itself and index 8 is "11_14".
   */
  private String[] neighbourCodes(String code) {
    String[] codes=new String[9];
    // Digits 0-1 are the row, which moves up and down; digits 3-4 are the column, which moves left
    // and right.
    int row=Integer.parseInt(""+code.charAt(0)+code.charAt(1));
    int column=Integer.parseInt(""+code.charAt(3)+code.charAt(4));
    codes[0]=padCoord(row-3)+"_"+padCoord(column-3);
    codes[1]=padCoord(row-3)+"_"+padCoord(column);
    codes[2]=padCoord(row-3)+"_"+padCoord(column+3);
    codes[3]=padCoord(row)+"_"+padCoord(column-3);
    codes[4]=code;
    codes[5]=padCoord(row)+"_"+padCoord(column+3);
    codes[6]=padCoord(row+3)+"_"+padCoord(column-3);
    codes[7]=padCoord(row+3)+"_"+padCoord(column);
    codes[8]=padCoord(row+3)+"_"+padCoord(column+3);
    return codes;
  }
  // Hands the current tiles over so the next view can reuse the overlapping ones
  private void transferTiles() {
    app.previousTopLeft=tileNW;
    app.previousTop=tileN;
    app.previousTopRight=tileNE;
    app.previousLeft=tileW;
    app.previousCenter=tileC;
    app.previousRight=tileE;
    app.previousBottomLeft=tileSW;
    app.previousBottom=tileS;
    app.previousBottomRight=tileSE;
    // Clearing the slots means any slot the caller does not refill stays null, and a null slot is
    // what makes the loader fetch that tile.
    tileNW=null;
    tileN=null;
    tileNE=null;
    tileW=null;
    tileC=null;
    tileE=null;
    tileSW=null;
    tileS=null;
    tileSE=null;
  }
  /**
   * Matches commands by label, so these strings must match the ones added in the constructor.
   * About and Search first store the current centre in app.mapCode for the next screen.
   */
  public void commandAction(Command c,Displayable s) {
    if (c.getLabel().equals("Exit")) {
      app.exit();
    }
    if (c.getLabel().equals("About")) {
      app.mapCode=mapCode;
      app.showResults();
    }
    if (c.getLabel().equals("Search")) {
      app.mapCode=mapCode;
      app.showStreetFinder();
    }
  }
  /**
   * Draws the four arrows as a cross in the bottom-right corner. The colour is set back to black
   * before each arrow because each arrow routine ends by drawing in white.
   */
  private void drawButtons(Graphics g) {
    g.setColor(0,0,0);
    drawRightArrow(g,getWidth()-17,getHeight()-24);
    g.setColor(0,0,0);
    drawLeftArrow(g,getWidth()-31,getHeight()-24);
    g.setColor(0,0,0);
    drawUpArrow(g,getWidth()-23,getHeight()-33);
    g.setColor(0,0,0);
    drawDownArrow(g,getWidth()-23,getHeight()-17);
  }
  /**
   * Draws an 8x7 shaft at (x0, y0), then fills a triangle by fanning lines from points on x0+7 to
   * the tip at (x0+15, y0+3). The white strokes draw an E on the shaft.
   */
  private void drawRightArrow(Graphics g,int x0,int y0) {
    int x1,y1,x2,y2,x3,y3;
    x1=x0+7;
    y1=y0-2;
    x2=x0+7;
    y2=y0+9;
    x3=x0+15;
    y3=y0+3;
    g.fillRect(x0,y0,8,7);
    for (int a=0;a<=10;a++) {
      g.drawLine(x1,y1+a,x3,y3);
    }
    for (int a=0;a<=10;a++) {
      g.drawLine(x2,y2-a,x3,y3);
    }
    g.setColor(255,255,255);
    g.drawLine(x0+3,y0+1,x0+3,y0+5);
    g.drawLine(x0+3,y0+1,x0+6,y0+1);
    g.drawLine(x0+3,y0+3,x0+5,y0+3);
    g.drawLine(x0+3,y0+5,x0+6,y0+5);
  }
  /**
   * Draws a 6x17 shaft down from (x0, y0), then fans lines from points along y0 up to the tip at
   * (x0+2, y0-8). The white strokes draw an N.
   */
  private void drawUpArrow(Graphics g,int x0,int y0) {
    int x1,y1,x2,y2,x3,y3;
    x1=x0-1;
    y1=y0;
    x2=x0+5;
    y2=y0;
    x3=x0+2;
    y3=y0-8;
    g.fillRect(x0,y0,6,17);
    for (int a=0;a<=8;a++) {
      g.drawLine(x1+a,y1,x3,y3);
    }
    for (int a=0;a<=8;a++) {
      g.drawLine(x2-a,y2,x3,y3);
    }
    g.setColor(255,255,255);
    g.drawLine(x0+1,y0+1,x0+1,y0+5);
    g.drawLine(x0+2,y0+1,x0+3,y0+4);
    g.drawLine(x0+4,y0+1,x0+4,y0+5);
  }
  /**
   * Draws a 6x9 shaft at (x0, y0), then fans lines from points along y0+7 down to the tip at
   * (x0+3, y0+15). The white strokes draw an S.
   */
  private void drawDownArrow(Graphics g,int x0,int y0) {
    int x1,y1,x2,y2,x3,y3;
    x1=x0-1;
    y1=y2=y0+7;
    x2=x0+6;
    x3=x0+3;
    y3=y0+15;
    g.fillRect(x0,y0,6,9);
    for (int a=0;a<=8;a++) {
      g.drawLine(x1+a,y1,x3,y3);
    }
    for (int a=0;a<=8;a++) {
      g.drawLine(x2-a,y2,x3,y3);
    }
    g.setColor(255,255,255);
    g.drawLine(x0+3,y0+2,x0+4,y0+3);
    g.drawLine(x0+2,y0+2,x0+3,y0+2);
    g.drawLine(x0+2,y0+2,x0+2,y0+2);
    g.drawLine(x0+1,y0+3,x0+3,y0+5);
    g.drawLine(x0+4,y0+6,x0+3,y0+7);
    g.drawLine(x0+3,y0+7,x0+2,y0+7);
    g.drawLine(x0+2,y0+7,x0+1,y0+6);
  }
  /**
   * Draws an 8x7 shaft at (x0, y0), then fans lines from points on x0 to the tip at (x0-8, y0+3).
   * The white strokes draw a W.
   */
  private void drawLeftArrow(Graphics g,int x0,int y0) {
    int x1,y1,x2,y2,x3,y3;
    x1=x0;
    y1=y0-2;
    y2=y0+9;
    x2=x0;
    x3=x0-8;
    y3=y0+3;
    g.fillRect(x0,y0,8,7);
    for (int a=0;a<=10;a++) {
      g.drawLine(x1,y1+a,x3,y3);
    }
    for (int a=0;a<=10;a++) {
      g.drawLine(x2,y2-a,x3,y3);
    }
    g.setColor(255,255,255);
    g.drawLine(x0+1,y0+1,x0+1,y0+5);
    g.drawLine(x0+2,y0+4,x0+3,y0+3);
    g.drawLine(x0+3,y0+3,x0+4,y0+4);
    g.drawLine(x0+5,y0+5,x0+5,y0+1);
  }
  /**
   * A move needs both the game action and the matching raw code: -4 for right, -3 for left, -1 for
   * up and -2 for down. Number keys 1 to 9 open tileCodes[key-1], which matches the keypad layout
   * to the grid.
   */
  protected synchronized void keyPressed(int keyCode) {
    if (getGameAction(keyCode)==Canvas.RIGHT && keyCode==-4) {
      int column=Integer.parseInt(""+mapCode.charAt(3)+mapCode.charAt(4));
      // Column 47 is the right edge, so the key does nothing there.
      if (column==47) return;
      // For example, "08_11" becomes "08_14".
      app.mapCode=mapCode.substring(0,3)+padCoord(column+3);
      transferTiles();
      // Shifting right, the old middle and right columns become the new left and middle. The old N
      // ("05_11") is the new NW of "08_14", and the right column stays null for the loader.
      tileNW=app.previousTop;
      tileN=app.previousTopRight;
      tileNE=null;
      tileW=app.previousCenter;
      tileC=app.previousRight;
      tileE=null;
      tileSW=app.previousBottom;
      tileS=app.previousBottomRight;
      tileSE=null;
      // The codes must be rebuilt and loaded cleared before the new thread starts. Otherwise the
      // thread would load the old files, or find loaded true and exit at once.
      tileCodes=neighbourCodes(app.mapCode);
      loaded=false;
      mapCode=app.mapCode;
      new Thread(this).start();
      repaint();
    }
    if (getGameAction(keyCode)==Canvas.LEFT && keyCode==-3) {
      // app.mapCode is set to the current code first, so it still holds the centre if the edge
      // check below returns.
      app.mapCode=mapCode;
      int column=Integer.parseInt(""+mapCode.charAt(3)+mapCode.charAt(4));
      // Column 5 is the left edge.
      if (column==5) return;
      app.mapCode=mapCode.substring(0,3)+padCoord(column-3);
      transferTiles();
      tileNW=null;
      // Shifting left, the old left and middle columns become the new middle and right, and the
      // new left column stays null.
      tileN=app.previousTopLeft;
      tileNE=app.previousTop;
      tileW=null;
      tileC=app.previousLeft;
      tileE=app.previousCenter;
      tileSW=null;
      tileS=app.previousBottomLeft;
      tileSE=app.previousBottom;
      tileCodes=neighbourCodes(app.mapCode);
      loaded=false;
      mapCode=app.mapCode;
      new Thread(this).start();
      repaint();
    }
    if (getGameAction(keyCode)==Canvas.UP && keyCode==-1) {
      app.mapCode=mapCode;
      int row=Integer.parseInt(""+mapCode.charAt(0)+mapCode.charAt(1));
      // Row 5 is the top edge.
      if (row==5) return;
      // substring(2) keeps "_CC", so "08_11" becomes "05_11".
      app.mapCode=padCoord(row-3)+mapCode.substring(2,mapCode.length());
      transferTiles();
      tileNW=null;
      tileN=null;
      tileNE=null;
      // Shifting up, the old top and middle rows become the new middle and bottom, and the new top
      // row stays null.
      tileW=app.previousTopLeft;
      tileC=app.previousTop;
      tileE=app.previousTopRight;
      tileSW=app.previousLeft;
      tileS=app.previousCenter;
      tileSE=app.previousRight;
      tileCodes=neighbourCodes(app.mapCode);
      loaded=false;
      mapCode=app.mapCode;
      new Thread(this).start();
      repaint();
    }
    if (getGameAction(keyCode)==Canvas.DOWN && keyCode==-2) {
      app.mapCode=mapCode;
      int row=Integer.parseInt(""+mapCode.charAt(0)+mapCode.charAt(1));
      // Row 32 is the bottom edge.
      if (row==32) return;
      app.mapCode=padCoord(row+3)+mapCode.substring(2,mapCode.length());
      transferTiles();
      // Shifting down, the old middle and bottom rows become the new top and middle, and the new
      // bottom row stays null.
      tileNW=app.previousLeft;
      tileN=app.previousCenter;
      tileNE=app.previousRight;
      tileW=app.previousBottomLeft;
      tileC=app.previousBottom;
      tileE=app.previousBottomRight;
      tileSW=null;
      tileS=null;
      tileSE=null;
      tileCodes=neighbourCodes(app.mapCode);
      loaded=false;
      mapCode=app.mapCode;
      new Thread(this).start();
      repaint();
    }
    if (keyCode==Canvas.KEY_NUM1) {
      app.showZoomedInMap(tileCodes[0]);
    }
    if (keyCode==Canvas.KEY_NUM2) {
      app.showZoomedInMap(tileCodes[1]);
    }
    if (keyCode==Canvas.KEY_NUM3) {
      app.showZoomedInMap(tileCodes[2]);
    }
    if (keyCode==Canvas.KEY_NUM4) {
      app.showZoomedInMap(tileCodes[3]);
    }
    if (keyCode==Canvas.KEY_NUM5) {
      app.showZoomedInMap(tileCodes[4]);
    }
    if (keyCode==Canvas.KEY_NUM6) {
      app.showZoomedInMap(tileCodes[5]);
    }
    if (keyCode==Canvas.KEY_NUM7) {
      app.showZoomedInMap(tileCodes[6]);
    }
    if (keyCode==Canvas.KEY_NUM8) {
      app.showZoomedInMap(tileCodes[7]);
    }
    if (keyCode==Canvas.KEY_NUM9) {
      app.showZoomedInMap(tileCodes[8]);
    }
  }
  /**
   * Places every tile relative to the canvas centre, using tileN's width for the middle column and
   * tileW's height for the middle row. Tiles in a column are assumed to share a width, and tiles
   * in a row a height. On a 240x320 canvas with 80x100 tiles, the columns start at x 0, 80 and
   * 160, and the rows at y 10, 110 and 210.
   */
  protected void paint(Graphics g) {
    if (loaded) {
      g.drawImage(tileNW,(getWidth()/2)-(tileNW.getWidth()+((tileN.getWidth()/2))),(getHeight()/2)-(tileNW.getHeight()+(tileW.getHeight()/2)),Graphics.LEFT | Graphics.TOP);
      g.drawImage(tileN,(getWidth()/2)-(tileN.getWidth()/2),(getHeight()/2)-(tileNW.getHeight()+(tileW.getHeight()/2)),Graphics.LEFT | Graphics.TOP);
      g.drawImage(tileNE,(getWidth()/2)+(tileN.getWidth()/2),(getHeight()/2)-(tileNW.getHeight()+(tileW.getHeight()/2)),Graphics.LEFT | Graphics.TOP);
      g.drawImage(tileW,(getWidth()/2)-(tileNW.getWidth()+((tileN.getWidth()/2))),(getHeight()/2)-(tileW.getHeight()/2),Graphics.LEFT | Graphics.TOP);
      g.drawImage(tileC,(getWidth()/2)-(tileN.getWidth()/2),(getHeight()/2)-(tileW.getHeight()/2),Graphics.LEFT | Graphics.TOP);
      g.drawImage(tileE,(getWidth()/2)+(tileN.getWidth()/2),(getHeight()/2)-(tileW.getHeight()/2),Graphics.LEFT | Graphics.TOP);
      g.drawImage(tileSW,(getWidth()/2)-(tileNW.getWidth()+((tileN.getWidth()/2))),(getHeight()/2)+(tileW.getHeight()/2),Graphics.LEFT | Graphics.TOP);
      g.drawImage(tileS,(getWidth()/2)-(tileN.getWidth()/2),(getHeight()/2)+(tileW.getHeight()/2),Graphics.LEFT | Graphics.TOP);
      g.drawImage(tileSE,(getWidth()/2)+(tileN.getWidth()/2),(getHeight()/2)+(tileW.getHeight()/2),Graphics.LEFT | Graphics.TOP);
      drawButtons(g);
      // Once the full grid has been drawn, loading stays false, so during later reloads the else
      // branch draws nothing.
      loading=false;
    } else {
      if (loading) {
        // Only exact multiples of 4 up to 28 draw anything. Step 4 clears the screen to white, and
        // each later step draws a longer string in the same place.
        if (loadStep==4) {
          g.setColor(255,255,255);
          g.fillRect(0,0,getWidth(),getHeight());
          g.setColor(0,0,0);
          g.drawString("Loading .",(getWidth()/2)-15,(getHeight()/2)-4,Graphics.LEFT | Graphics.TOP);
        }
        if (loadStep==8) {
          g.setColor(0,0,0);
          g.drawString("Loading ..",(getWidth()/2)-15,(getHeight()/2)-4,Graphics.LEFT | Graphics.TOP);
        }
        if (loadStep==12) {
          g.setColor(0,0,0);
          g.drawString("Loading ...",(getWidth()/2)-15,(getHeight()/2)-4,Graphics.LEFT | Graphics.TOP);
        }
        if (loadStep==16) {
          g.setColor(0,0,0);
          g.drawString("Loading ....",(getWidth()/2)-15,(getHeight()/2)-4,Graphics.LEFT | Graphics.TOP);
        }
        if (loadStep==20) {
          g.setColor(0,0,0);
          g.drawString("Loading .....",(getWidth()/2)-15,(getHeight()/2)-4,Graphics.LEFT | Graphics.TOP);
        }
        if (loadStep==24) {
          g.setColor(0,0,0);
          g.drawString("Loading ......",(getWidth()/2)-15,(getHeight()/2)-4,Graphics.LEFT | Graphics.TOP);
        }
        if (loadStep==28) {
          g.setColor(0,0,0);
          g.drawString("Loading .......",(getWidth()/2)-15,(getHeight()/2)-4,Graphics.LEFT | Graphics.TOP);
        }
      }
    }
  }
  /**
   * The tap position is written to tapX and tapY before anything else, whether or not the
   * map is enabled.
   */
  protected synchronized void pointerPressed(int x,int y) {
    // Cells are thirds found by integer division. With w 240 the columns split at 80 and 160, and
    // a tap at x 80 falls in the middle column because isInside excludes the right edge.
    int w=getWidth();
    int h=getHeight();
    app.tapX=x;
    app.tapY=y;
    if (app.enabled) {
      // A tap on one of the nine grid cells opens that tile; the arrow buttons are excluded
      if (isInside(x,y,0,0,w/3,h/3)) app.showZoomedInMap(tileCodes[0]);
      else if (isInside(x,y,w/3,0,2*w/3,h/3)) app.showZoomedInMap(tileCodes[1]);
      else if (isInside(x,y,2*w/3,0,w,h/3)) app.showZoomedInMap(tileCodes[2]);
      else if (isInside(x,y,0,h/3,w/3,2*h/3)) app.showZoomedInMap(tileCodes[3]);
      else if (isInside(x,y,w/3,h/3,2*w/3,2*h/3)) app.showZoomedInMap(tileCodes[4]);
      else if (isInside(x,y,2*w/3,h/3,w,2*h/3)) app.showZoomedInMap(tileCodes[5]);
      else if (isInside(x,y,0,2*h/3,w/3,h)) app.showZoomedInMap(tileCodes[6]);
      else if (isInside(x,y,w/3,2*h/3,2*w/3,h)) app.showZoomedInMap(tileCodes[7]);
      else if (isInside(x,y,2*w/3,2*h/3,w,h)
          && !isInside(x,y,w-17,h-24,w-1,h-18)
          && !isInside(x,y,w-23,h-17,w-18,h-1)
          && !isInside(x,y,w-31,h-24,w-15,h-18)
          && !isInside(x,y,w-23,h-33,w-18,h-17)) app.showZoomedInMap(tileCodes[8]);
    }
    // These rectangles match the arrow positions set in drawButtons and must be changed along with
    // them. Arrow taps are checked even when app.enabled is false.
    if (isInside(x,y,w-17,h-24,w-1,h-18)) {
      // Same right move as the key handler. The arrow tests are else-if branches, so one tap moves
      // at most once.
      int column=Integer.parseInt(""+mapCode.charAt(3)+mapCode.charAt(4));
      if (column==47) return;
      app.mapCode=mapCode.substring(0,3)+padCoord(column+3);
      transferTiles();
      tileNW=app.previousTop;
      tileN=app.previousTopRight;
      tileNE=null;
      tileW=app.previousCenter;
      tileC=app.previousRight;
      tileE=null;
      tileSW=app.previousBottom;
      tileS=app.previousBottomRight;
      tileSE=null;
      tileCodes=neighbourCodes(app.mapCode);
      loaded=false;
      mapCode=app.mapCode;
      new Thread(this).start();
      repaint();
    } else if (isInside(x,y,w-23,h-17,w-18,h-1)) {
      app.mapCode=mapCode;
      int row=Integer.parseInt(""+mapCode.charAt(0)+mapCode.charAt(1));
      if (row==32) return;
      app.mapCode=padCoord(row+3)+mapCode.substring(2,mapCode.length());
      transferTiles();
      tileNW=app.previousLeft;
      tileN=app.previousCenter;
      tileNE=app.previousRight;
      tileW=app.previousBottomLeft;
      tileC=app.previousBottom;
      tileE=app.previousBottomRight;
      tileSW=null;
      tileS=null;
      tileSE=null;
      tileCodes=neighbourCodes(app.mapCode);
      loaded=false;
      mapCode=app.mapCode;
      new Thread(this).start();
      repaint();
    } else if (isInside(x,y,w-31,h-24,w-15,h-18)) {
      app.mapCode=mapCode;
      int column=Integer.parseInt(""+mapCode.charAt(3)+mapCode.charAt(4));
      if (column==5) return;
      app.mapCode=mapCode.substring(0,3)+padCoord(column-3);
      transferTiles();
      tileNW=null;
      tileN=app.previousTopLeft;
      tileNE=app.previousTop;
      tileW=null;
      tileC=app.previousLeft;
      tileE=app.previousCenter;
      tileSW=null;
      tileS=app.previousBottomLeft;
      tileSE=app.previousBottom;
      tileCodes=neighbourCodes(app.mapCode);
      loaded=false;
      mapCode=app.mapCode;
      new Thread(this).start();
      repaint();
    } else if (isInside(x,y,w-23,h-33,w-18,h-17)) {
      app.mapCode=mapCode;
      int row=Integer.parseInt(""+mapCode.charAt(0)+mapCode.charAt(1));
      if (row==5) return;
      app.mapCode=padCoord(row-3)+mapCode.substring(2,mapCode.length());
      transferTiles();
      tileNW=null;
      tileN=null;
      tileNE=null;
      tileW=app.previousTopLeft;
      tileC=app.previousTop;
      tileE=app.previousTopRight;
      tileSW=app.previousLeft;
      tileS=app.previousCenter;
      tileSE=app.previousRight;
      tileCodes=neighbourCodes(app.mapCode);
      loaded=false;
      mapCode=app.mapCode;
      new Thread(this).start();
      repaint();
    }
  }
  // Loads one missing tile per pass and advances the loading indicator. A pass holds the canvas
  // lock, as the moves do, so a move never meets a half-done load, and a loader started before a
  // move goes on with the new codes.
  public void run() {
    while (!loaded) {
      if (!loaded) {
        synchronized (this) {
        try {
          // The inner loop runs only while loadStep is a multiple of 4, which is between passes.
          // Each break ends the pass after one tile, so the lock is released between tiles.
          while (loadStep%4==0) {
            // Each branch requires every earlier slot to be filled, so slots fill strictly in
            // order and slots kept from a move are skipped. After a right move only NE, E and SE
            // are loaded: three passes plus a final one.
            if (tileNW==null) {
              tileNW=loadTile("/image/z/z"+tileCodes[0]+".png");
              loadStep+=2;
              // Requests a repaint of a rectangle the size of this tile, offset by the sizes of
              // the tiles before it in its row and column.
              repaint(0,0,tileNW.getWidth(),tileNW.getHeight());
              break;
            }
            if (tileN==null && tileNW!=null) {
              tileN=loadTile("/image/z/z"+tileCodes[1]+".png");
              loadStep+=2;
              repaint(tileNW.getWidth(),0,tileN.getWidth(),tileN.getHeight());
              break;
            }
            if (tileNE==null && tileN!=null && tileNW!=null) {
              tileNE=loadTile("/image/z/z"+tileCodes[2]+".png");
              loadStep+=2;
              repaint(tileNW.getWidth()+tileN.getWidth(),0,tileNE.getWidth(),tileNE.getHeight());
              break;
            }
            if (tileW==null && tileNE!=null && tileNW!=null && tileN!=null) {
              tileW=loadTile("/image/z/z"+tileCodes[3]+".png");
              loadStep+=2;
              repaint(0,tileNW.getHeight(),tileW.getWidth(),tileW.getHeight());
              break;
            }
            if (tileC==null && tileNE!=null && tileNW!=null && tileN!=null && tileW!=null) {
              tileC=loadTile("/image/z/z"+tileCodes[4]+".png");
              loadStep+=2;
              repaint(tileW.getWidth(),tileNW.getHeight(),tileC.getWidth(),tileW.getHeight());
              break;
            }
            if (tileE==null && tileNE!=null && tileNW!=null && tileN!=null && tileW!=null && tileC!=null) {
              tileE=loadTile("/image/z/z"+tileCodes[5]+".png");
              loadStep+=2;
              repaint(tileW.getWidth()+tileC.getWidth(),tileNE.getHeight(),tileE.getWidth(),tileE.getHeight());
              break;
            }
            if (tileSW==null && tileNE!=null && tileNW!=null && tileN!=null && tileW!=null && tileC!=null && tileE!=null) {
              tileSW=loadTile("/image/z/z"+tileCodes[6]+".png");
              loadStep+=2;
              repaint(0,tileNW.getHeight()+tileW.getHeight(),tileSW.getWidth(),tileSW.getHeight());
              break;
            }
            if (tileS==null && tileNE!=null && tileNW!=null && tileN!=null && tileW!=null && tileC!=null && tileE!=null && tileSW!=null) {
              tileS=loadTile("/image/z/z"+tileCodes[7]+".png");
              loadStep+=2;
              repaint(tileSW.getWidth(),tileNW.getHeight()+tileW.getHeight(),tileS.getWidth(),tileS.getHeight());
              break;
            }
            if (tileSE==null && tileNE!=null && tileNW!=null && tileN!=null && tileW!=null && tileC!=null && tileE!=null && tileSW!=null && tileS!=null) {
              tileSE=loadTile("/image/z/z"+tileCodes[8]+".png");
              loadStep+=2;
              repaint(tileSW.getWidth()+tileS.getWidth(),tileNW.getHeight()+tileW.getHeight(),tileSE.getWidth(),tileS.getHeight());
              break;
            }
            // Reached only when all nine slots are filled. This +2 and the +2 after the loop make
            // the final pass add 4 like the others, and setting loaded ends the outer loop.
            loadStep+=2;
            loaded=true;
            repaint();
          }
        } catch (Exception e) {
          // If a failure happens before the slot is set, the slot stays null and loadStep stays a
          // multiple of 4, so the next pass tries the same tile again.
          System.out.println(e.toString());
        }
        // Brings loadStep up to the next multiple of 4 so the next pass can enter the inner loop.
        if (loadStep%4!=0) {
          loadStep+=2;
          repaint();
        }
        }
        try {
          // Lets other threads run between passes, so the key and pointer handlers can take the
          // lock.
          Thread.sleep(0);
        } catch (Exception e) {
        }
      } else {
        loadStep=0;
        repaint();
        break;
      }
    }
  }
  /**
   * A tile that is missing or can't be read is shown blank, one grid cell in size, so the rest of
   * the grid still loads.
   */
  private Image loadTile(String name) {
    try {
      return Image.createImage(name);
    } catch (IOException e) {
      System.out.println(e.toString());
      // The fallback is a mutable image the size of one grid cell, e.g. 80x106 on a 240x320
      // canvas. Exceptions other than IOException are not caught here and reach the catch in run.
      return Image.createImage(getWidth()/3,getHeight()/3);
    }
  }
  /**
   * Half-open test: x1 and y1 count as inside, x2 and y2 do not, so two cells that share an edge
   * never both match a tap.
   */
  private boolean isInside(int x,int y,int x1,int y1,int x2,int y2) {
    if (x>=x1 && x<x2 && y>=y1 && y<y2) return true;
    return false;
  }
}
