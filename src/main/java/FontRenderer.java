/*
 * Draws text by cutting glyphs out of a sprite-sheet image. For each character it clips the
 * Graphics to one cell at the pen position, then draws the whole sheet shifted left and up so that
 * the wanted cell falls under the clip. selectFont sets the active sheet and cell size, and both
 * draw methods read that state, so a font must be selected before drawing. drawAligned writes one
 * line aligned left, right or centre; drawLines writes several lines split at '£'. Both end by
 * resetting the clip to a fixed 176 by 208 area.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class FontRenderer { 
	
	private Image smallFontImage = null;
	private Image symbolFontImage = null;
	/**
	 * Cell size in pixels of the active sheet; the defaults of 5 by 8 match fonts 1 and 2 until
	 * selectFont changes them.
	 */
	private int charWidth = 5;
	private int charHeight = 8;
	/**
	 * Pen position and current character are reset inside each draw call, so nothing carries
	 * between calls through them.
	 */
	private int penX ;
	private int penY ;
	private char currentChar = 32;

	private  Image mediumFontImage = null;
	private Image activeImage = null;
	/**
	 * Line index that drawLines uses to offset penY; it is zero between calls because drawLines
	 * resets it at the end.
	 */
	private int lineCount = 0;
	
	public FontRenderer (){

		try {
			 // A failed load is only printed, mediumFontImage stays null, and construction still
			 // completes.
			 mediumFontImage = Image.createImage("/Font.png");
			 // smallFontImage and symbolFontImage are never loaded here, so activeImage starts null
			 // and only selectFont(3) gives a loaded image.
			 activeImage = smallFontImage;
		} catch (Exception e) {
			System.out.println("loading Font Image error: " + e);
		}
	}
	
		
	/**
	 * Ids other than 1, 2 and 3 leave the sheet and cell size unchanged; font 3 uses 7 by 11
	 * cells.
	 */
	public final void  selectFont(int fontId){
	switch(fontId){
	case 1:  // 1 - small
		activeImage = smallFontImage;
		charWidth = 5;
		charHeight = 8;
		break;
	case 2:  // 2 - symbols
		activeImage = symbolFontImage;
		charWidth = 5;
		charHeight = 8;	
		break;
	case 3:  // 3 - medium
		activeImage = mediumFontImage;
		charWidth = 7;
		charHeight = 11;	
		break;
	}
	}

	/**
	 * align 0 starts the text at x, 1 ends it at x and 2 centres it on x; any other value draws
	 * nothing but still resets the clip. y is the top of the glyph row, and a null text throws
	 * when align is 0, 1 or 2.
	 */
	public final void  drawAligned(String text, int x, int y, int align,  Graphics g ){
		// The advance is one pixel less than the cell, so neighbouring cells overlap by one
		// column; font 3 (width 7) moves the pen 6 pixels per character.
		int charAdvance = charWidth - 1; 
		
		penY = y;
		int offset = 0;
		
		switch (align){
		
		case 0: // left
					penX = x;
					// Sheet layout, one row per charHeight: 'A'-'M', 'N'-'Z', 'a'-'m', 'n'-'z',
					// '0'-'9', '!'-'/', then row 6 holds ':'-'@', '['-'`', '{'-'~' and '©'.
					// Characters that match no branch, other than space, draw nothing but still
					// advance the pen.
					for (int i = 0; i < text.length(); i++) {
						currentChar = text.charAt(i);
						// char == 'A'...'M'
						if (currentChar > '@' && currentChar < 'N') {
							offset = currentChar - 'A';
							// Drawing the sheet at penX - offset*charWidth puts that offset's cell
							// under the clip; for example 'C' in font 3 gives offset 2, the sheet
							// goes to penX - 14, and its pixels 14 to 20 show. Anchor 0 is treated
							// as top-left.
							g.setClip(penX, penY, charWidth, charHeight);
							g
									.drawImage(activeImage, penX - offset
											* charWidth, penY, 0);
							// char == 'N'...'Z'
						} else if (currentChar > 'M' && currentChar < '[') {
							offset = currentChar - 'N';
							g.setClip(penX, penY, charWidth, charHeight);
							g.drawImage(activeImage, penX - offset
									* charWidth, penY - 1 * charHeight, 0);
							// char == 'a'...'m'
						} else if (currentChar > '`' && currentChar < 'n') {
							offset = currentChar - 'a';
							g.setClip(penX, penY, charWidth, charHeight);
							g.drawImage(activeImage, penX - offset
									* charWidth, penY - 2 * charHeight, 0);
							// char == 'n'...'z'
						} else if (currentChar > 'm' && currentChar < '{') {
							offset = currentChar - 'n';
							g.setClip(penX, penY, charWidth, charHeight);
							g.drawImage(activeImage, penX - offset
									* charWidth, penY - 3 * charHeight, 0);
							// char == '0'...'9'
						} else if (currentChar > '/' && currentChar < ':') {
							offset = currentChar - '0';
							g.setClip(penX, penY, charWidth, charHeight);
							g.drawImage(activeImage, penX - offset
									* charWidth, penY - 4 * charHeight, 0);
							// char == '!'...'/'
						} else if (currentChar > ' ' && currentChar < '0') {
							offset = currentChar - '!';
							g.setClip(penX, penY, charWidth, charHeight);
							g.drawImage(activeImage, penX - offset
									* charWidth, penY - 5 * charHeight, 0);
							// char == ':'...'@'
						} else if (currentChar > '9' && currentChar < 'A') {
							offset = currentChar - ':';
							g.setClip(penX, penY, charWidth, charHeight);
							g.drawImage(activeImage, penX - offset
									* charWidth, penY - 6 * charHeight, 0);
							// char == '['...'`'
						} else if (currentChar > 'Z' && currentChar < 'a') {
							offset = currentChar - '[';
							g.setClip(penX, penY, charWidth, charHeight);
							// '['-'`' starts in row 6 right after the seven glyphs ':'-'@'.
							g.drawImage(activeImage, 
									penX - 7 * charWidth - offset * charWidth,
									penY - 6 * charHeight, 0);
							// char == '{'...'~'
						} else if (currentChar > 'z' && currentChar < 127) {
							offset = currentChar - '{';
							g.setClip(penX, penY, charWidth, charHeight);
							// '{'-'~' follows in row 6 at cell 13, and '©' at cell 17.
							g.drawImage(activeImage, penX - 13 * charWidth
									- offset * charWidth,
									penY - 6 * charHeight, 0);
							// char == ' '
						} else if (currentChar == ' ') {
							// Together with the shared advance below, a space moves the pen
							// charAdvance - 2 pixels (4 in font 3) and draws nothing.
							penX -= 2; // 2 pixels less
							// currentChar == '©'
						} else if (currentChar == 169) {
							// The '©' cell is clipped one pixel wider than the other glyphs.
							g.setClip(penX, penY, charWidth + 1, charHeight);
							g.drawImage(activeImage, penX - 17 * charWidth,
									penY - 6 * charHeight, 0);
						}
						penX += charAdvance;
					}

					break;
		case 1: // right - begin with X minus length of line
			// The width counts every character at the full advance, so each space makes the text
			// end 2 pixels left of x. For example, "AB" in font 3 starts at x - 12, with glyphs at
			// x - 12 and x - 6.
			penX = x - charAdvance * text.length();
			// The glyph lookup matches the left-aligned loop; only the starting penX differs.
			for (int i = 0; i < text.length(); i++) {
				currentChar = text.charAt(i);
				// char == 'A'...'M'
				if (currentChar > '@' && currentChar < 'N') {
					offset = currentChar - 'A';
					g.setClip(penX, penY, charWidth, charHeight);
					g.drawImage(activeImage, penX - offset
							* charWidth, penY, 0);
					// char == 'N'...'Z'
				} else if (currentChar > 'M' && currentChar < '[') {
					offset = currentChar - 'N';
					g.setClip(penX, penY, charWidth, charHeight);
					g.drawImage(activeImage, 
							penX - offset* charWidth,
							penY - charHeight, 0);
					// char == 'a'...'m'
				} else if (currentChar > '`' && currentChar < 'n') {
					offset = currentChar - 'a';
					g.setClip(penX, penY, charWidth, charHeight);
					g.drawImage(activeImage, penX - offset
							* charWidth, penY - 2 * charHeight, 0);
					// char == 'n'...'z'
				} else if (currentChar > 'm' && currentChar < '{') {
					offset = currentChar - 'n';
					g.setClip(penX, penY, charWidth, charHeight);
					g.drawImage(activeImage, 
							penX - offset* charWidth,
							penY - 3 * charHeight, 0);
					// char == '0'...'9'
				} else if (currentChar > '/' && currentChar < ':') {
					offset = currentChar - '0';
					g.setClip(penX, penY, charWidth, charHeight);
					g.drawImage(activeImage, 
							penX - offset* charWidth,
							penY - 4 * charHeight, 0);
					// char == '!'...'/'
				} else if (currentChar > ' ' && currentChar < '0') {
					offset = currentChar - '!';
					g.setClip(penX, penY, charWidth, charHeight);
					g.drawImage(activeImage, 
							penX - offset* charWidth,
							penY - 5 * charHeight, 0);
					// char == ':'...'@'
				} else if (currentChar > '9' && currentChar < 'A') {
					offset = currentChar - ':';
					g.setClip(penX, penY, charWidth, charHeight);
					g.drawImage(activeImage, 
							penX - offset* charWidth,
							penY - 6 * charHeight, 0);
					// char == '['...'`'
				} else if (currentChar > 'Z' && currentChar < 'a') {
					offset = currentChar - '[';
					g.setClip(penX, penY, charWidth, charHeight);
					g.drawImage(activeImage, 
							penX - 7 * charWidth - offset
							* charWidth, penY - 6 * charHeight, 0);
					// char == '{'...'~'
				} else if (currentChar > 'z' && currentChar < 127) {
					offset = currentChar - '{';
					g.setClip(penX, penY, charWidth, charHeight);
					g.drawImage(activeImage, 
							penX - 13 * charWidth - offset
							* charWidth, penY - 6 * charHeight, 0);
					// char == ' '
				} else if (currentChar == ' ') {
					penX -= 2; // 2 pixels less
					// currentChar == '©'
				} else if (currentChar == 169) {
					g.setClip(penX, penY, charWidth + 1, charHeight);
					g.drawImage(activeImage, 
							penX - 17 * charWidth,
							penY - 6 * charHeight, 0);
				}
				penX += charAdvance;
			}

			break;
		case 2: // center - begin with X minus half length of line
			// Integer division halves the width; 5 characters in font 3 give 30 / 2 = 15, so
			// drawing starts at x - 15.
			penX = x - (charAdvance * text.length()) / 2;
			for (int i = 0; i < text.length(); i++) {
				currentChar = text.charAt(i);
				// char == 'A'...'M'
				if (currentChar > '@' && currentChar < 'N') {
					offset = currentChar - 'A';
					g.setClip(penX, penY, charWidth, charHeight);
					g
							.drawImage(activeImage, penX - offset
									* charWidth, penY, 0);
					// char == 'N'...'Z'
				} else if (currentChar > 'M' && currentChar < '[') {
					offset = currentChar - 'N';
					g.setClip(penX, penY, charWidth, charHeight);
					g.drawImage(activeImage,  penX - offset
											* charWidth, penY - 1 * charHeight, 0);
					// char == 'a'...'m'
				} else if (currentChar > '`' && currentChar < 'n') {
					offset = currentChar - 'a';
					g.setClip(penX, penY, charWidth, charHeight);
					g.drawImage(activeImage, 
							penX - offset* charWidth,
							penY - 2 * charHeight, 0);
					// char == 'n'...'z'
				} else if (currentChar > 'm' && currentChar < '{') {
					offset = currentChar - 'n';
					g.setClip(penX, penY, charWidth, charHeight);
					g.drawImage(activeImage, 
							penX - offset* charWidth,
							penY - 3 * charHeight, 0);
					// char == '0'...'9'
				} else if (currentChar > '/' && currentChar < ':') {
					offset = currentChar - '0';
					g.setClip(penX, penY, charWidth, charHeight);
					g.drawImage(activeImage, 
							penX - offset* charWidth,
							penY - 4 * charHeight, 0);
					// char == '!'...'/'
				} else if (currentChar > ' ' && currentChar < '0') {
					offset = currentChar - '!';
					g.setClip(penX, penY, charWidth, charHeight);
					g.drawImage(activeImage, 
							penX - offset* charWidth,
							penY - 5 * charHeight, 0);
					// char == ':'...'@'
				} else if (currentChar > '9' && currentChar < 'A') {
					offset = currentChar - ':';
					g.setClip(penX, penY, charWidth, charHeight);
					g.drawImage(activeImage, 
							penX - offset* charWidth,
							penY - 6 * charHeight, 0);
					// char == '['...'`'
				} else if (currentChar > 'Z' && currentChar < 'a') {
					offset = currentChar - '[';
					g.setClip(penX, penY, charWidth, charHeight);
					g.drawImage(activeImage, 
							penX - 7 * charWidth - offset
							* charWidth, penY - 6 * charHeight, 0);
					// char == '{'...'~'
				} else if (currentChar > 'z' && currentChar < 127) {
					offset = currentChar - '{';
					g.setClip(penX, penY, charWidth, charHeight);
					g.drawImage(activeImage, 
							penX - 13 * charWidth - offset
							* charWidth, penY - 6 * charHeight, 0);
					// char == ' '
				} else if (currentChar == ' ') {
					penX -= 2; // 2 pixels less
					// currentChar == '©'
				} else if (currentChar == 169) {
					g.setClip(penX, penY, charWidth + 1, charHeight);
					g.drawImage(activeImage,
							penX - 17 * charWidth,
							penY - 6 * charHeight, 0);
				}
				penX += charAdvance;
			}
			break;
		}
	// Resets the clip to a fixed 176 by 208 region at the origin so later drawing on g is not
	// confined to the last glyph cell; any clip the caller had set is replaced.
	g.setClip(0, 0, 176, 208);	
}
	/**
	 * Draws text from (x, y) and starts a new line at x for each '£' (char 163); lines are 11
	 * pixels apart whatever the font, with no wrapping or alignment.
	 */
	public final void  drawLines(String text, int x, int y, Graphics g ){
		int charAdvance = charWidth - 1; 
		penX = x;
		int offset = 0;
					
			for (int i = 0; i < text.length(); i++) {
				currentChar = text.charAt(i);
				
				// '£' matches no glyph branch, so the pen set one advance left of x is brought
				// back to exactly x by the shared advance at the end of the loop.
				if (currentChar == 163) { // '£' starts a new line
					
					penX = x - charAdvance;
					lineCount++;
				}
				
				// penY is recomputed for every character, so after two '£' characters the glyphs
				// sit at y + 22.
				penY = y + lineCount * 11;
				// char == 'A'...'M'
				if (currentChar > '@' && currentChar < 'N') {
					offset = currentChar - 'A';
					g.setClip(penX, penY, charWidth, charHeight);
					g.drawImage(activeImage, penX - offset
							* charWidth, penY, 0);
					// char == 'N'...'Z'
				} else if (currentChar > 'M' && currentChar < '[') {
					offset = currentChar - 'N';
					g.setClip(penX, penY, charWidth, charHeight);
					g.drawImage(activeImage, 
																	penX - offset
											* charWidth, penY - 1 * charHeight, 0);
					// char == 'a'...'m'
				} else if (currentChar > '`' && currentChar < 'n') {
					offset = currentChar - 'a';
					g.setClip(penX, penY, charWidth, charHeight);
					g.drawImage(activeImage, 
							penX - offset* charWidth,
							penY - 2 * charHeight, 0);
					// char == 'n'...'z'
				} else if (currentChar > 'm' && currentChar < '{') {
					offset = currentChar - 'n';
					g.setClip(penX, penY, charWidth, charHeight);
					g.drawImage(activeImage, 
							penX - offset* charWidth,
							penY - 3 * charHeight, 0);
					// char == '0'...'9'
				} else if (currentChar > '/' && currentChar < ':') {
					offset = currentChar - '0';
					g.setClip(penX, penY, charWidth, charHeight);
					g.drawImage(activeImage, 
							penX - offset* charWidth,
							penY - 4 * charHeight, 0);
					// char == '!'...'/'
				} else if (currentChar > ' ' && currentChar < '0') {
					offset = currentChar - '!';
					g.setClip(penX, penY, charWidth, charHeight);
					g.drawImage(activeImage, 
							penX - offset* charWidth,
							penY - 5 * charHeight, 0);
					// char == ':'...'@'
				} else if (currentChar > '9' && currentChar < 'A') {
					offset = currentChar - ':';
					g.setClip(penX, penY, charWidth, charHeight);
					g.drawImage(activeImage, 
							penX - offset* charWidth,
							penY - 6 * charHeight, 0);
					// char == '['...'`'
				} else if (currentChar > 'Z' && currentChar < 'a') {
					offset = currentChar - '[';
					g.setClip(penX, penY, charWidth, charHeight);
					g.drawImage(activeImage, 
							penX - 7 * charWidth - offset
							* charWidth, penY - 6 * charHeight, 0);
					// char == '{'...'~'
				} else if (currentChar > 'z' && currentChar < 127) {
					offset = currentChar - '{';
					g.setClip(penX, penY, charWidth, charHeight);
					g.drawImage(activeImage, 
							penX - 13 * charWidth - offset
							* charWidth, penY - 6 * charHeight, 0);
					// char == ' '
				} else if (currentChar == ' ') {
					penX -= 2; // 2 pixels less
					// currentChar == '©'
				} else if (currentChar == 169) {
					g.setClip(penX, penY, charWidth + 1, charHeight);
					g.drawImage(activeImage, 
							penX - 17 * charWidth,
							penY - 6 * charHeight, 0);
				}
				penX += charAdvance;
			}
			lineCount = 0;
			g.setClip(0, 0, 176, 208);
				
	}

		
}
