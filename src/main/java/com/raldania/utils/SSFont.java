package com.raldania.utils;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * This is a custom font loader that allows us to create fonts using any image
 * and a very simple lookup table. It also includes helpful methods for
 * determining the height/width of text.
 **/
public class SSFont {

    /**
     * symbols map. Each group of 6 bytes is:
     * posx, posy, width, height, anchorX, anchorY
     **/
    private short symbols[][];
    private int numSymbols;

    /** lookup table for the character for the character data. **/
    private char[] letterChars;

    /**
     * this index corresponds to the letterChars and points to a symbols index
     * into symbols
     **/
    private byte[][] letterSymbols;

    /** the images used for the font, one per palette **/
    private Image image[];

    /** The height of the font in pixels **/
    private int fontHeight;

    /**
     * The number of pixels that are placed between characters
     */
    private int charSpacing;

    /**
     * The number of pixels that are placed between lines
     */
    private int lineSpacing;

    /**
     * The size of the blank space created by a space in pixels
     */
    private int spaceSize;

    /**
     * numLetters defines how many letters are in the font set
     */
    private int numLetters;
    
    /**
     * Pixel gap used both to narrow the text width and to offset the scroll bar.
     */
    private static final byte GAP_TEXT_SCROLL_BAR = 11;
    
    private int currentPalette;

    /**
     * Constructor that creates a SSFont from a stream.
     * 
     * @param dis
     *            The stream with the font data and the font image
     * @param palettes
     *            The extra palettes to build additional images from, or null
     **/
    public SSFont(DataInputStream dis, int[][] palettes) {
        // If any read fails, the fields read so far keep their values and the rest stay at their
        // defaults.
        try
        {
            // skip the byte describing the file structure
            dis.readByte();

            // read in the number of symbols we need to load
            numSymbols = dis.readUnsignedByte();
            // Create a two dimensional array to represent
            // the symbols and a data block of 6 bytes
            symbols = new short[numSymbols][6];
            for (int i = 0; i < numSymbols; i++)
            {
                // posx, posy, width, height, anchorX, anchorY
                symbols[i][0] = (short) dis.readUnsignedByte();
                symbols[i][1] = (short) dis.readUnsignedByte();
                symbols[i][2] = (short) dis.readUnsignedByte();
                symbols[i][3] = (short) dis.readUnsignedByte();
                symbols[i][4] = (short) dis.readByte();
                symbols[i][5] = (short) dis.readByte();
            }
            // get the height of the font in pixels
            fontHeight = dis.readUnsignedByte();
            // get the horizontal pixel spacing for the character
            charSpacing = dis.readByte();
            // get the vertical pixel spacing for each line
            lineSpacing = dis.readUnsignedByte();
            // get the width of the space character as pixels
            spaceSize = dis.readUnsignedByte();

            // get the total number of symbol groupings in this font file
            numLetters = dis.readUnsignedByte();

            // create the lookup table index letterSymbol has an index into the
            // symbols
            letterChars = new char[numLetters];
            letterSymbols = new byte[numLetters][];
            for (int i = 0; i < numLetters; i++)
            {
                // letterChars must be stored in ascending order, because lookups use a binary
                // search.
                letterChars[i] = dis.readChar();
                int numSymbolsLetter = dis.readUnsignedByte();
                letterSymbols[i] = new byte[numSymbolsLetter];
                for (int j = 0; j < numSymbolsLetter; j++) {
                    // Symbol indices are read unsigned (0..255) and narrowed to byte for storage;
                    // lookups take them back with & 0xFF.
                    letterSymbols[i][j] = (byte) dis.readUnsignedByte();
                }
            }

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // the rest of the stream is the font image
            byte[] buffer = new byte[128];
            // Everything after the lookup table, up to the end of the stream, is the image data.
            for (int rc = dis.read(buffer); rc != -1; rc = dis.read(buffer)) {
                out.write(buffer, 0, rc);
            }
            buffer = out.toByteArray();
            
            // create a cache of images (one image by palette) 
            // buffer may come with a pallete
            image = new Image[(palettes == null ? 1 : palettes.length +1 )];
            // The first image is created before any palette is applied to buffer.
            image[0] = Image.createImage(buffer, 0, buffer.length);
            
            int posPalettes = 1;
            while (palettes != null && posPalettes <= palettes.length) {
                // buffer is passed to every palette in turn, so each image is built from the same
                // array after the previous palette call.
                SSFunctions.changePNGPalette(buffer, palettes[posPalettes - 1]);
                image[posPalettes] = Image.createImage(buffer, 0, buffer.length);
                posPalettes++;
            }
            
            currentPalette = 0;
            
            out.close();
            dis.close();
        } catch (Exception e)
        {
            // a font that fails to load is left incomplete
        }
    }

    public void setCurrentPalette(int numPalette) {
        // Indices at or beyond the number of images are ignored, and the current palette is kept.
        if (numPalette < image.length) {
            currentPalette = numPalette;
        }
    }
    
    public int getCurrentPalette() {
        return currentPalette;
    }
    
    public short[][] getLineData(char[] data, int w) {
        // The list is static and rebuilt on every call; its entries are copied into a fresh array
        // before returning, so callers never hold the list itself.
        lines  = new ArrayList<short[]>();
        final  char END_OF_WORD_TYPE = 'S'; // 'S' for blank spaces, 'N' for new line
        int lineFirstIndice = 0;        // first index of actual line
        int lineEndIndice   = 0;        // current last index of actual line
        int lineWidth = 0;              // line pixels width
        boolean eol = true;             // true when line is end
        int baseFirstIndice = 0;        // used when last word is broken 
        int currentWidth = 0;           // total pixels width of the line
        // Types are '0' before any input, 'C' for a drawn character, 'S' after a space and 'N'
        // when a line must be closed.
        char cTypeLast = '0';           // type of the last char processed
        
        // Each entry is {first index, last index inclusive, pixel width}. A line closes when the
        // accumulated width reaches w, at a forced break, or at the last character.
        for (int indice = 0; indice < data.length; indice++) {
            switch(data[indice]) {
                // The break character itself never belongs to a line; the line ends at the index
                // before it.
                case '\u00ac': {
                    // forced line break
                    lineEndIndice = indice-1;
                    // Each character adds its own width plus one spacing, so the trailing spacing
                    // is taken off the stored width.
                    lineWidth = currentWidth - getCharSpacing();
                    cTypeLast = 'N';
                }
                break;
                case ' ': {
                    if (cTypeLast == 'C') {
                        lineEndIndice = indice-1;
                        lineWidth = currentWidth - getCharSpacing();
                    }
                    // Spaces add width even before the first character of a line.
                    currentWidth += (getSpaceSize() + getCharSpacing());
                    cTypeLast = END_OF_WORD_TYPE;
                }
                break;
                default: {
                    if (eol) {
                        lineFirstIndice = indice;
                        eol = false;
                    }    
                    if (cTypeLast == END_OF_WORD_TYPE) {
                        baseFirstIndice = indice;
                    } else if (cTypeLast == 'N') {
                        baseFirstIndice = indice;
                    }
                    currentWidth += (getCharacterWidth(data[indice]) + getCharSpacing());
                    cTypeLast = 'C';
                }
            }
            // The last character always closes the line, whatever its type.
            if (indice == data.length-1) {
                lineEndIndice = indice;
                lineWidth = currentWidth - getCharSpacing();
                cTypeLast = 'N';
            }
            // Second, a new line was found, deal with it
            if ( (currentWidth >= w) || (cTypeLast == 'N')) {
                // A line that never reached a character (eol still true) is stored as all zeros,
                // and the drawing methods skip it because its width is 0, though it still uses a
                // line of height.
                short[] lineData = new short[3];
                if (!eol) {
                    // writing the data
                    lineData[0] = (short)lineFirstIndice;
                    lineData[1] = (short)lineEndIndice;
                    lineData[2] = (short)lineWidth;
                }
                // add the line to lines cache
                lines.add(lineData);
                // When the last word started before the split point, the next line starts fresh at
                // the next non-space character; otherwise the chopped word carries over as the
                // start of the next line.
                if (baseFirstIndice <= lineEndIndice) {
                    eol    = true;
                } else {
                    // if some word got chopped at the split, then
                    // make sure that the counter is caught up.
                    lineFirstIndice = baseFirstIndice;
                    currentWidth   -= ((baseFirstIndice - lineEndIndice) * getSpaceSize() - 2);
                }
                // Carry the width that was not consumed by this line into the next one.
                currentWidth -= (getCharSpacing() + lineWidth);
            }
        }
        short[][] arrLineData = new short[lines.size()][];
        for (int i = 0; i < lines.size(); i++) {
            arrLineData[i] = lines.get(i);
        }
        return arrLineData;
    }

    private static ArrayList<short[]> lines;
    
    /**
     * Returns the width in pixels of the char, the space width for a space,
     * or 0 for other characters not present in the fontset
     * 
     * @param l
     *            The character from which we are calculating the width
     * @return The pixels width of the passed character
     **/
    private int getCharacterWidth(char l) {
        // Only the first symbol's width is used here, while drawChar returns the widest of all
        // symbols, so measured and drawn widths can differ for letters built from several symbols.
        short[] symbol = getSymbolByCharacter(l, 0);
        if (symbol == null)
        {
            // A space uses spaceSize only when it is missing from the table; drawChar always uses
            // spaceSize for it.
            if (l == ' ') {
                return getSpaceSize();
            }
            // Unknown characters are measured as 0 pixels wide.
            System.out.println("Character " + l + " not found");
            return 0;
        }
        // return the width of the already loaded symbol
        return symbol[2];
    }

    /**
     * This method searches and returns a specific symbol for a char.
     * 
     * @param l
     *            The character for which we are lookingfor the symbol
     * @return The symbol for the char
     **/
    private short[] getSymbolByCharacter(char l, int numCharSymbol) {
        // perform a binary search on the characters
        int index = binarySearchOnChars(l, 0, letterChars.length - 1);
        // letterSymbols[index] must hold at least numCharSymbol + 1 entries, or the lookup throws.
        if (index == -1)// the char we are looking for wasn't found in the
            // array, so return null
            return null;
        else
            // else the character was found, so return the symbol data
            return symbols[letterSymbols[index][numCharSymbol] & 0xFF];
    }

    /**
     * This is helper method to perform a binarySearch of the characters
     * 
     * @param l
     *            The character for we are searching
     * @param start
     *            The starting point to check
     * @param end
     *            The ending point to check
     * @return The index of that character in the symbols array
     **/
    private int binarySearchOnChars(char l, int start, int end) {
        // if the end is < than start, then we are done with our recursive calls
        // and couldn't find the letter! (-1 returned)
        if (end < start)
        {
            return -1;
        }

        // find the middle of the two values
        int middle = (start + end) / 2;

        // if the value at the current index of the middle is the char we want,
        // then return the middle value.
        if (letterChars[middle] == l)
        {
            return (middle);
        } else if (l < letterChars[middle])
        // the value is less than the middle, so head to the left for the next
        // call
        {
            return (binarySearchOnChars(l, start, middle - 1));
        } else
        {
            // the value was larger, so lets call to the right
            return (binarySearchOnChars(l, middle + 1, end));
        }
    }

    /**
     * Draw the letter l onto the Graphics g at x,y.
     * 
     * @param g
     *            The graphics was draw the letter
     * @param l
     *            The character to draw
     * @param x
     *            The start x coordinate
     * @param y
     *            The start y coordinate
     * @return The width in pixels of the drawn character
     **/
    public int drawChar(Graphics g, char l, int x, int y) {
        // if the character is a space, then we don't need to draw anything,
        if (l == ' ')
        {
            // Spaces are never looked up or drawn, so they need no entry in the font.
            return getSpaceSize();
        } else
        // else we need to draw a character if it's present
        {
            // get the index of the character, using a binary search
            int index = binarySearchOnChars(l, 0, letterChars.length - 1);

            // if the letter was found
            if (index != -1)
            {
                // iterate for one or more symbols to load
                int widthSymbol = 0;
                // Every letter needs at least one symbol, or the [0] access throws. All symbols of
                // a letter are drawn at the same origin, one over the other.
                byte[] symbolsLetter = letterSymbols[index];
                widthSymbol = drawSymbol(g, symbols[symbolsLetter[0] & 0xFF], x, y);
                for (int i = 1; i < symbolsLetter.length; i++) {
                    int newWidthSymbol = drawSymbol(g, symbols[symbolsLetter[i] & 0xFF], x, y);
                    widthSymbol = Math.max(widthSymbol, newWidthSymbol); 
                }
                return widthSymbol;
            }
        }
        return 0;
    }

    /**
     * This method calculates the size of a String that would be displayed in
     * pixels with the current font
     * 
     * @param line
     *            The String we we are going to display
     * @return The size in pixels required to display the string
     **/
    public int getLineWidth(char[] line) {
        // n characters give n widths plus n - 1 spacings; widths 5, 3, 4 with spacing 1 give 5 + 3
        // + 1 + 4 + 1 = 14.
        int lineWidth = 0;

        if (line.length >= 1) {
            // first char no space before
            lineWidth += getCharacterWidth(line[0]);
            for (int i = 1; i < line.length; i++) {
                lineWidth += getCharacterWidth(line[i]);
                lineWidth += getCharSpacing();

            }
            return lineWidth;
        } else {
            return 0;
        }
    }

    // ////~ DRAWING METHODS ////
    /**
     * This a helper method to draw a single char
     * 
     * @param g
     *            The graphics device to draw the symbol
     * @param symbol
     *            The symbol to draw
     * @param x
     *            The start x coordinate
     * @param y
     *            The start y coordinate
     **/
    private int drawSymbol(Graphics g, short[] symbol, int x, int y) {
        // Shift by the symbol's anchor, then clip to the symbol rectangle and draw the whole image
        // offset so that (posx, posy) lands on (x, y). The clip is left set afterwards.
        x -= symbol[4];
        y -= symbol[5];

        g.setClip(x, y, symbol[2], symbol[3]);
        g.drawImage(image[currentPalette], x - symbol[0], y - symbol[1], Graphics.TOP | Graphics.LEFT);
        return symbol[2];
    }

  /**
     * This method draws a specific String on a specifc graphics device,
     * truncating it with a '.' when it is wider than pixelsWidth.
     * 
     * @param g
     *            The graphics device to draw the symbol
     * @param line
     *            The String to draw
     * @param x
     *            The start x coordinate
     * @param y
     *            The start y coordinate
     * @param anchor
     *            The anchor point to draw string
     * @param pixelsWidth
     *            The maximum width in pixels
     **/
    public int drawString(Graphics g, char[] line, int x, int y, int anchor, int pixelsWidth) {
        if (getLineWidth(line) > pixelsWidth)
        {
            StringBuffer newLine = new StringBuffer(line.length);

            for (int i = 0; i < line.length; i++) {
                // Characters are kept while the remaining width after them is still greater than
                // the width of 'W'; spacing is not subtracted. With pixelsWidth 30, 'W' 8 and
                // characters 6 wide, three are kept (12 left) and the fourth is replaced by '.'.
                if (pixelsWidth - getCharacterWidth(line[i]) <= getCharacterWidth('W')) {
                    newLine.append( '.');
                    break;
                } else {
                    pixelsWidth -= getCharacterWidth(line[i]);
                    newLine.append(line[i]);
                }
            }

            return drawString(g, newLine.toString().toCharArray(), x, y, anchor);
        } else {
            return drawString(g, line, x, y, anchor);
        }
    }

    /**
     * This method draws a specific String on a specifc graphics device with the
     * start coordinates being the top-left of the String.
     * 
     * @param g
     *            The graphics device to draw the symbol
     * @param line
     *            The String to draw
     * @param x
     *            The start x coordinate
     * @param y
     *            The start y coordinate
     * @param anchor
     *            The anchor point to draw string
     **/
    public int drawString(Graphics g, char[] line, int x, int y, int anchor) {
        // We need to alter the x and y coordinate to account for anchors
        int width = 0;

        // if anchor IS top
        if ((anchor & Graphics.TOP) != 0)
        {
            // starting y = y + the height of the font
            y += getFontHeight();
        }
        // if anchor IS bottom
        else if ((anchor & Graphics.BOTTOM) != 0)
        {
            // starting y = y - line spacing
            y -= getLineSpacing();
        }
        // if anchor IS center
        else if ((anchor & Graphics.VCENTER) != 0)
        {
            // starting y = y + half the height of the font
            y += getFontHeight() / 2;
        }

        // if anchor IS right
        if ((anchor & Graphics.RIGHT) != 0)
        {
            // starting x = x - the total width
            width = getLineWidth(line);
            x -= width;
        }
        // if anchor IS center
        else if ((anchor & Graphics.HCENTER) != 0)
        {
            // starting x = x - half the total width
            width = getLineWidth(line);
            x -= width / 2;
        }

        // for each character in the string
        // Case where anchor is 0, or something weird
        if (width == 0) {
            for (int i = 0; i < line.length; i++) {
                width += drawChar(g, line[i], x + width, y);
                width += getCharSpacing();
            }
        } else {
            for (int i = 0; i < line.length; i++) {
                x += drawChar(g, line[i], x, y);
                x += getCharSpacing();
            }
        }
        return width;
    }

    public int drawString(Graphics g,char[] line, int l, int t, int w, int h, int anchor, int idItem, int gapTextScrollBar, int colorSrollBar) {
        int indiceFirstLine = 0;
        int widthScroll = w - gapTextScrollBar - GAP_TEXT_SCROLL_BAR;
        short[][] aLineData = getLineData(line, widthScroll);
        
        // A page holds h / (fontHeight + lineSpacing) lines. The first line is clamped so the last
        // page stays full: with 20 lines, 8 per page and idItem 15, drawing starts at line 12.
        int nbMaxLine = Math.min(h / (getFontHeight() + getLineSpacing()), aLineData.length);
        indiceFirstLine = Math.min(idItem, aLineData.length - nbMaxLine);
        
        drawFastString(g, line, l, t, widthScroll, h, anchor, indiceFirstLine, nbMaxLine);
        //draw scroll bar
        if (gapTextScrollBar > 0 && aLineData.length > 0) {
            int posXSS     = l + GAP_TEXT_SCROLL_BAR; 
            int posYSS     = t; 
            // With 8 of 20 lines shown and h 100, the bar is 40 high, and starting at line 12 puts
            // its top at t + 60.
            int heightSS   = (nbMaxLine * h) / aLineData.length;
            int heightItemsLstWindow = h;
            
            int scrollBarTop = t + (indiceFirstLine * heightItemsLstWindow) / aLineData.length;
            
            g.setClip(posXSS + widthScroll-1, posYSS, gapTextScrollBar  , heightItemsLstWindow);
            g.setColor(colorSrollBar);
            g.fillRect(posXSS + widthScroll+1, scrollBarTop , (gapTextScrollBar-4), heightSS);
            
            g.drawRect(posXSS + widthScroll-1, posYSS, gapTextScrollBar-1, heightItemsLstWindow-1);
        }
        return indiceFirstLine;
    }

    public int drawStringWave(Graphics g, char[] line, int x, int y, int ang, int lengthWave, int amplitud, int anchor) {
       int angAux = 0;
       // lengthWave must not be 0. Each character advances the angle by 360 / lengthWave degrees;
       // angAux is not wrapped after the first %, and Java's % keeps the sign of a negative ang.
       int angStep = 360 / lengthWave;
       ang = (ang %360);
       angAux = ang;

      // We need to alter the x and y coordinate to account for anchors
      int width = 0;
      // if anchor IS top
      if ((anchor & Graphics.TOP) != 0) {
         // starting y = y + the height of the font
          y += getFontHeight();
      }
      // if anchor IS bottom
      else if ((anchor & Graphics.BOTTOM) != 0)
      {
         // starting y = y - line spacing
          y -= getLineSpacing();
      }
      // if anchor IS center
      else if ((anchor & Graphics.VCENTER) != 0)
      {
         // starting y = y + half the height of the font
          y += getFontHeight() / 2;
      }

      // if anchor IS right
      if ((anchor & Graphics.RIGHT) != 0)
      {
         // starting x = x - the total width
          width = getLineWidth(line);
          x -= width;
      }
      // if anchor IS center
      else if ((anchor & Graphics.HCENTER) != 0)
      {
         // starting x = x - half the total width
          width = getLineWidth(line);
          x -=  width/ 2;
      }

      // for each character in the string
      // Case where anchor is 0, or something weird
      if(width ==0) {
         for (int i = 0; i< line.length; i++) {
            int difY = (SSFunctions.seno(angAux) * amplitud) / 10000;
            width += drawChar(g, line[i], x + width, y + difY);
            width += getCharSpacing();

            angAux += angStep;
         }
      } else {
         for (int i = 0; i< line.length; i++)
         {
            int difY = (SSFunctions.seno(angAux) * amplitud) / 10000;
            x += drawChar(g, line[i], x, y + difY);
            x += getCharSpacing();

            angAux += angStep;
         }
      }

      return width;
    }

    public short[][] drawString(Graphics g, char[] data, int x, int y, int w, int h, int anchor) {
        short[][] mLineData = getLineData(data, w);
        drawFastString(g, data, x, y, w, h, anchor, mLineData);
        return mLineData;
    }
    
    public short[][] drawFastString(Graphics g, char[] data, int x, int y, int w, int h, int anchor, short[][] mLineData) {
        int linesHeight = 0;
        // The line count is clamped to at least 1 and to the lines available. One line takes only
        // fontHeight; several take fontHeight + lineSpacing each. With height 10, spacing 2 and h
        // 50, 4 lines take 48, and VCENTER gives y0 = y + 10 + 1.
        int line   = (h / (getFontHeight() + getLineSpacing()));
        if (line < 1) {
            line = 1;
        }
        if (mLineData.length < line) {
            line = mLineData.length;
        }
        if (line == 1) {
            linesHeight = (getFontHeight())  * line;
        } else {
            linesHeight = (getLineSpacing() +  getFontHeight()) * line;
        }
        int y0 = 0;
        if ((anchor & Graphics.BOTTOM) != 0) {
            y0 = y - linesHeight;
        } else if ((anchor & Graphics.VCENTER) != 0) {
            y0 = y + getFontHeight() +  ((h - linesHeight) >> 1);
        } else {
            // y0 is a baseline, so top anchoring adds one font height.
            y0 = y + getFontHeight();
        }
        
        // if anchor IS right
        if ((anchor & Graphics.RIGHT) != 0)
        {
            x += w;
        }
        // if anchor IS center
        else if ((anchor & Graphics.HCENTER) != 0)
        {
            x += w / 2;
        }
        
        for (int i = 0; i < line; i++) {
            if (mLineData[i][2] != 0) {
                drawFastString(g, data, x, y0, anchor, mLineData[i]);
            }
            y0 += getLineSpacing() + getFontHeight();
        }
        return mLineData;
    }

    public int getMaxNumLines(short[][] mLineData, int h) {
        // mLineData is not used; only h and the font metrics decide the count.
        int line = (h / (getFontHeight() + lineSpacing));
        return line;
    }
    public short[][] drawFastString(Graphics g, char[] data, int x, int y, int w, int h, int anchor, int idMinItem, int nbMaxItem){
        // if anchor is leftBase (or a default case)
          // if it's center/right/left, it'll be standard
        short[][] mLineData = getLineData(data, w);
        int linesHeight = 0;
        int line   = (h / (getFontHeight() + getLineSpacing()));
        // Here the count is limited by nbMaxItem but not raised to 1, so h below one line height
        // gives 0.
        if (nbMaxItem < line) {
            line = nbMaxItem;
        }
        if (line == 1) {
            linesHeight = (getFontHeight())  * line;
        } else {
            linesHeight = (getLineSpacing() +  getFontHeight()) * line;
        }
        int y0 = (anchor & Graphics.BOTTOM) != 0 ? 
                           (y - linesHeight) : 
                           (anchor & Graphics.VCENTER) != 0 ? 
                               (y + getFontHeight() + ((h - linesHeight) >> 1)) : 
                               (y + getFontHeight());

        drawFastString(g, data, mLineData, x, y0,  w, anchor, idMinItem, nbMaxItem);
        return mLineData;
    }

    public void drawFastString(Graphics g, char[] data, short[][] mLineData, int x, int y, int w, int anchor, int idMinItem, int nbMaxItem){
        // if anchor is leftBase (or a default case)
          // if it's center/right/left, it'll be standard
        int idMaxItem = idMinItem + nbMaxItem;
        // Only the upper bound is clamped to the available lines; idMinItem is used as given.
        if (idMaxItem > mLineData.length) {
            idMaxItem = mLineData.length;
        }
        // if anchor IS right
        if ((anchor & Graphics.RIGHT) != 0)
        {
            x += w;
        }
        // if anchor IS center
        else if ((anchor & Graphics.HCENTER) != 0)
        {
            x += w / 2;
        }
        for (int i = idMinItem; i < idMaxItem; i++) {
            if (mLineData[i][2] != 0) {
                drawFastString(g, data, x, y, anchor, mLineData[i]);
            }
            y += getLineSpacing() + getFontHeight();
        }
    }
    private void drawFastString(Graphics g, char[] line, int x, int y, int anchor, short[] data) {
        // if anchor IS right
        if ((anchor & Graphics.RIGHT) != 0) {
            // The stored line width lets right and centered lines be placed without measuring
            // again.
            x -= data[2];
        } else if ((anchor & Graphics.HCENTER) != 0) {
            x -= data[2] / 2;
        }
        // for each character in the line
        int begin = data[0];
        // data[1] is inclusive, hence the + 1.
        int end   = data[1] + 1;
        for (int i = begin; i < end; i++) {
            x += drawChar(g, line[i], x, y);
            x += getCharSpacing();
        }
    }
    
    public int getFontHeight(){
        return fontHeight;
    }
    
    public int getCharSpacing(){
        return charSpacing;
    }
    
    public void setLineSpacing(int space) {
        lineSpacing = space;
    }
    
    public int getLineSpacing(){
        return lineSpacing;
    }
    
    public int getSpaceSize() {
        return spaceSize;
    }
}
