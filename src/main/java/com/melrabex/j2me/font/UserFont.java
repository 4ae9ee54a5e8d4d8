package com.melrabex.j2me.font;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class UserFont 
{
	private Image font;
	private byte[] character;
	private byte[] width;
	private byte[] height;
	/**
	 * Position in character of the first glyph of each group, or -1 when the group is absent;
	 * getIndex skips absent groups.
	 */
	private byte[] startIndex = {-1,-1,-1,-1};
	private byte  fontHeight;
	private byte interCharSpace;
	private byte lineSpace;
	int[] xPos;
	int[] yPos;
	int visible_Area_X;
	int visible_Area_Y;
	int visible_Area_Width;
	int visible_Area_Height;
	int screenWidth;
	int screenHeight;
	
	//Character Index Array
	static final int UPPER_ALPHA = 0;
	static final int LOWER_ALPHA = 1;
	static final int NUMBER = 2;
	static final int SPECIAL_CHAR = 3;
	
	//Alignment Tags
	public static final int HCENTER        = 1;
	public static final int LEFT           = 1 << 2;
	public static final int RIGHT          = 1 << 3;
	public static final int VCENTER        = 1 << 1;
	public static final int TOP            = 1 << 4;
	public static final int BOTTOM         = 1 << 5;
	
	static final int BLANK_SPACE_WIDTH = 4;
	
	//Character index of escape characters
	static final int BLANK_SPACE = 125;
	static final int NEW_LINE = 126;
	static final int END = 127;
	/**
	 * Constructor of UserFont class
	 *
	 */
	public UserFont(String image, byte fontHeight, byte lineSpace, byte[] character, 
			        byte[] width, byte[] height, int[] xPos, int[] yPos, byte specCharIndex, byte interCharSpace, int screenWidth, int screenHeight)
	{
		int i;
		this.character = character;
		this.fontHeight = fontHeight;
		this.lineSpace = lineSpace;
		this.width = width;
		this.height = height;
		this.xPos = xPos;
		this.yPos = yPos;
		this.interCharSpace = interCharSpace;
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
		
		//Index of Special Character  
		startIndex[SPECIAL_CHAR] = specCharIndex;
		// The scan assumes A–Z, a–z and 0–9 each sit in character as an unbroken ascending run.
		// After finding the first member it skips the rest, and getIndex maps by offset, so with
		// 'A' at 10, 'C' is glyph 12.
		for(i=0; i<character.length; i++) 
		{
			//Upper case alphabet
			if(character[i] == 'A')
			{
				startIndex[UPPER_ALPHA] = (byte)i;
				i = i+25;
			}
			//Lower case Alphabet
			else if(character[i] == 'a')
			{
				startIndex[LOWER_ALPHA] = (byte)i;
				i = i+25;
			}
			//Number
			else if(character[i] == '0')
			{
				startIndex[NUMBER] = (byte)i;
				i = i+9;
			}
		}
		try
		{
			//Creating image
			font = Image.createImage(image);
		}
		catch (Exception e) 
		{
			System.out.println("Can't create font image");
			throw new RuntimeException("Can't create font image " + image);
		}
	} 
	
	
	/*
	 * This API is used for drawing string. One can specify alignment also.
	 * EG. drawString(g,"BD",0,0,LEFT|TOP|HCENTER,false);
	 * 
	 * By this the string BD will be drawn at position 0,0 with alignment as LEFT|TOP|HCENTER,
	 * meaning that the Horizontal and Vertical alignment will be done for the string in respect of left top corner.
	 * 
	 * If one don't want to specify alignment by default it is LEFT|TOP
	 * 
	 * NOTE :
	 * Here string is a single line string.
	 * For multi lines string see alignString API and drawString API
	 *  
	 * */
	
	public void drawString(Graphics g, String str, int x, int y, int align, boolean isFullScreen)
	{
		int length = getLength(str);
		
		/*To manage X aspects of string */
		if((align & HCENTER) == HCENTER)
		{
			// Width includes each glyph's trailing interCharSpace: widths 5 and 6 with spacing 1
			// give 13, so x moves left by 6.
			x = x - (length / 2);
		}
		else if((align & RIGHT) == RIGHT)
		{
			x = x - length;
		}
		
		/*To manage Y aspects of string */
		if((align & VCENTER) == VCENTER)
		{
			// TOP needs no shift; VCENTER is checked before BOTTOM and wins if both are set.
			y = y - (fontHeight / 2);
		}
		else if((align & BOTTOM) == BOTTOM)
		{
			y = y - fontHeight;
		}
		
		int currentXPos = x;
		//Now drawing the string
		for(int i=0; i<str.length(); i++)
		{
			//Get Index of character in array
			int index = getIndex(str.charAt(i));
			if(index!=-1)
			{
				if(!isFullScreen)
				{
				// The clip is reset before each glyph because clipRect only narrows the current
				// clip; without the reset each glyph would be clipped to its predecessor's
				// rectangle and vanish.
				g.setClip(visible_Area_X, visible_Area_Y, visible_Area_Width, visible_Area_Height);
				}
				else
				{
					g.setClip(0, 0, screenWidth, screenHeight);
				}
				
				g.clipRect(currentXPos, y, width[index], height[index]);
				// Shifting the whole sheet by the glyph's sheet position lines that glyph up with
				// the clip rectangle, so only it is painted.
				g.drawImage(font, currentXPos - xPos[index], y - yPos[index], Graphics.TOP|Graphics.LEFT);
				
				/*
				 * To get the x coordinate where the next character will be placed
				 * which is current character x coordinate plus current character width
				 * */
				currentXPos = currentXPos + width[index] + interCharSpace; 
			}
			else
			{
				/*
				 * If it is a blank space
				 * */
				currentXPos += BLANK_SPACE_WIDTH;
			}
		}
		//Reseting the clipping to its original to size.
		g.setClip(0, 0, screenWidth, screenHeight);
	}
	
	
	
	/*
	 * Returns index of particular character as array
	 * */
	private int getIndex(char str)
	{
		if(str>='A' && str <='Z' && startIndex[UPPER_ALPHA] >= 0)
		{
			return startIndex[UPPER_ALPHA] + str-'A';
		}
		if(str>='a' && str <='z' && startIndex[LOWER_ALPHA] >= 0)
		{
			return startIndex[LOWER_ALPHA] + str-'a';
		}
		if(str>='0' && str <='9' && startIndex[NUMBER] >= 0)
		{
			return startIndex[NUMBER] + str-'0';
		}
		// Other characters are searched linearly from the special-character start to the end of
		// the table, matched on their low 8 bits; -1 means no glyph.
		if(startIndex[SPECIAL_CHAR] >=0 && startIndex[SPECIAL_CHAR] < character.length)
		{
			int i = startIndex[SPECIAL_CHAR];
			while(i < character.length)
			{
		      if(character[i] == (byte)str)
		       {
		    	   break;
		       }
		    i++;
			}
		   if(i >= character.length)
		   {
			   i = -1;
		   }
		   return i;
	     }
		else
		 {
			return -1;
		 }
	}

	
	
	/**
	 * Returns the height of the font.
	 *
	 */
	public int getHeight()
	{
		return fontHeight;
	}
	
	/**
	 *@param int x, int y, int width, int height
	 * Sets the Visible area, so that font characters, if go beyond
	 * defined rectangle gets ignored 
	 *  
	 */
	
	public void setVisibleArea(int x, int y, int width, int height)
	{
		visible_Area_X  = x;
		visible_Area_Y = y;
		visible_Area_Width = width;
		visible_Area_Height = height;
	}
	
	
	
	/*
	 * This API will return charcter index of a string as byte array.
	 * Escape characters are also identified.
	 * It basically interprate the given string as array of the index out of it
	 *  
	 * Like string "ABC Q" will get converted into the indexes of A, B, C, BLANK_SPACE and Q.
	 * Where '^' character will be replaced by NEW_LINE character index
	 * */
	public byte[] getCharIndexArray(String str)
	{
		byte[] byteArr = new byte[str.length()];
		for(int i=0;i<str.length(); i++)
		{ 
			if(str.charAt(i) == '^')
			{
				byteArr[i] = NEW_LINE;
			}
			else if(str.charAt(i) == ' ')
			{
				byteArr[i] = BLANK_SPACE;
			}
			else
			{
				// Characters without a glyph are stored as -1, which later counts as a blank
				// width.
				byteArr[i] = (byte)getIndex(str.charAt(i));
			}
		}
		return byteArr;
	}
	
	/**
	 * This Fxn aligns the string according to the max available length.
	 * @param: 
	 * byteArr: character index array of the text (see getCharIndexArray)
	 * maxLength: max available width of a line
	 * 
	 *   The integer array returned is basically returns the starting positions of
	 *   all the lines in which the given string has to be aligned for the given max available width
	 *   
	 *   Lines are broken at blank spaces and at NEW_LINE characters; a word longer
	 *   than the available width is broken in the middle.
	 * */
	public int[] alignString(byte[] byteArr, int maxLength)
	{
		// The result always starts with 0. Entry k is the index in byteArr where line k begins;
		// the line ends just before entry k+1 or at the array end.
		MyVector stringIndexes = new MyVector();
		stringIndexes.addElement(0);
		//Set when the current line has exceeded the available width
		boolean changeFlag = false;
		//Set when the previous line was ended by NEW_LINE
		boolean escapeCharFlag = false;
		int stringStartIndex = 0;
		int currentWordLength = 0;
		int lastBreakingPoint = -1;
		int currentStringLength = 0;
		for(int i=0; i<byteArr.length; i++)
		{
			if(byteArr[i] == BLANK_SPACE)
			{
				// A mid-word overflow set changeFlag; at the following space the word is moved to
				// start a new line, unless it already starts one.
				if(changeFlag && stringStartIndex != stringIndexes.getLastElement())
				{
					//Last word moves to the new line
					stringIndexes.addElement(stringStartIndex);
					currentStringLength = currentWordLength + BLANK_SPACE_WIDTH;
					lastBreakingPoint = stringStartIndex - 1;
					stringStartIndex = i+1;
					currentWordLength = 0;
				}
				else if(currentStringLength == 0)
				{
					currentWordLength = 0;
					currentStringLength += BLANK_SPACE_WIDTH;
					lastBreakingPoint = i;
					stringStartIndex = i+1;
					if(!stringIndexes.isEmpty() && i != 0 && byteArr[i-1] != BLANK_SPACE && !escapeCharFlag)
					{
						stringIndexes.addElement(stringStartIndex);
						currentStringLength = 0;
					}
				}
				//Space does not fit any more, line is broken here
				else if(currentStringLength + BLANK_SPACE_WIDTH >= maxLength)
				{
					currentStringLength = 0;
					currentWordLength = 0;
					lastBreakingPoint = i;
					stringStartIndex = i+1;
					stringIndexes.addElement(stringStartIndex);
				}
				else if(currentStringLength + BLANK_SPACE_WIDTH < maxLength)
				{
					currentWordLength = 0;
					stringStartIndex = i+1;
					currentStringLength += BLANK_SPACE_WIDTH;
				}
				changeFlag = false;
				escapeCharFlag = false;
			}
			else if(byteArr[i] == NEW_LINE)   //ESC_NEW_LINE check
			{
				if(changeFlag)
				{
					stringIndexes.addElement(stringStartIndex);
					changeFlag = false;
				}
				escapeCharFlag = true;
				currentStringLength = 0;
				currentWordLength = 0;
				lastBreakingPoint = i;
				//New string index starting from next Position.
				stringStartIndex = i+1;
				stringIndexes.addElement(stringStartIndex);
			}
			else if(byteArr[i] >= 0 && byteArr[i] < character.length)
			{
				currentStringLength += width[byteArr[i]] + interCharSpace;
				currentWordLength += width[byteArr[i]] + interCharSpace;
			}
			else
			{
				currentStringLength += BLANK_SPACE_WIDTH;
				currentWordLength += BLANK_SPACE_WIDTH;
			}
			// On overflow the running length restarts with this character. If the current word
			// already began the line it cannot move, so it is split before this character.
			if(currentStringLength > maxLength)
			{
				if(byteArr[i] >= 0 && byteArr[i] < character.length)
				{
					currentStringLength = width[byteArr[i]] + interCharSpace;
				}
				else if(byteArr[i] == BLANK_SPACE || byteArr[i] == -1)
				{
					currentStringLength = BLANK_SPACE_WIDTH;
				}
				lastBreakingPoint = i-1;
				//Current word has started the line, so it is broken here
				if(stringStartIndex == stringIndexes.getLastElement())
				{
					stringStartIndex = lastBreakingPoint+1;
					stringIndexes.addElement(stringStartIndex);
					currentWordLength = 0;
				}
				changeFlag = true;
			}
			else if(currentWordLength > maxLength)
			{
				stringStartIndex = lastBreakingPoint+1;
				stringIndexes.addElement(stringStartIndex);
				currentWordLength = 0;
				//Calculation to get the length of the new line
				for(int d = stringStartIndex; d<=i; d++)
				{
					if(byteArr[d] >= 0 && byteArr[d] < character.length)
					{
						currentWordLength += width[byteArr[d]] + interCharSpace;
					}
					else if(byteArr[d] == BLANK_SPACE || byteArr[d] == -1)
					{
						currentWordLength += BLANK_SPACE_WIDTH;
					}
				}
				currentStringLength = currentWordLength;
			}
		}
		//if String index is not last then its start index and the string has any element
		if((stringIndexes.size()>1) && ((lastBreakingPoint+1 !=stringIndexes.getLastElement())))
		{
			if(lastBreakingPoint+1 < stringStartIndex)
			{
				stringIndexes.addElement(lastBreakingPoint+1);
			}
			else
			{
				stringIndexes.addElement(stringStartIndex);
			}
		}
		return stringIndexes.getAllElements();
	}
	
	/*
	 * This function is used for displaying multi lines text.
	 * Before this function alignString must be called to classify the text in line form.
	 * 
	 * byte[] byteArray: Byte array representation of the text (given upper). 
	 * int[] classification: List of index with string starting position (provides by line alignment).
	 * int startLineIndex: First line to be drawn
	 * int noOfLines:      Number of lines to be drawn
	 * int alignment:      x,y alignment of the text    
	 * */
	public void drawString(Graphics g, byte[] byteArray, int[] classification, int x, int y, int startLineIndex, int noOfLines, int alignment, boolean isFullScreen)
	{
		if((alignment & VCENTER) == VCENTER)
		{
			y = y - (fontHeight/2);
		}
		else if((alignment & BOTTOM) == BOTTOM)
		{
			y = y - fontHeight;
		}
		
		for(int line=startLineIndex; line < startLineIndex+noOfLines && line<classification.length; line++)
		{
			int startingX;
			// LEFT wins over HCENTER; with neither set, including alignment 0, each line is
			// right-aligned at x.
			if((alignment & LEFT) == LEFT)
			{
				startingX = x;
			}
			else
			{
				startingX = x;
			    // This end is inclusive for getLength, while the drawing loop below uses an
			    // exclusive end; both cover the same span.
			    int strEndIDX =  line<classification.length-1? classification[line+1]-1: byteArray.length-1;
				int defaultX = getLength(byteArray, classification[line], strEndIDX);
				if((alignment & HCENTER) == HCENTER)
				{
					startingX = x - defaultX/2;
				}
				else
				{
					startingX = x - defaultX;
				}
			}
			
			int strEndIDX =  line<classification.length-1? classification[line+1] : byteArray.length;
			 for(int i=classification[line]; i < strEndIDX; i++)
		     {
		    	if(byteArray[i] >= 0 && byteArray[i] < character.length)
		    	{
		    		
					if(!isFullScreen)
					{
					g.setClip(visible_Area_X, visible_Area_Y, visible_Area_Width, visible_Area_Height);
					}
					else
					{
						g.setClip(0, 0, screenWidth, screenHeight);
					}
					
		    		// Line k after startLineIndex is drawn at y + k*(fontHeight + lineSpace), so
		    		// the first drawn line sits at y.
		    		g.clipRect(startingX, y + (line-startLineIndex)*(fontHeight) + (line-startLineIndex)*lineSpace, width[byteArray[i]], height[byteArray[i]]);
		    		g.drawImage(font,startingX - xPos[byteArray[i]] , y + (line-startLineIndex)*(fontHeight) + (line-startLineIndex)*lineSpace - yPos[byteArray[i]], Graphics.TOP|Graphics.LEFT);
		    		startingX += width[byteArray[i]] + interCharSpace; 
		    	}
		    	else if(byteArray[i] == BLANK_SPACE || byteArray[i] == -1)
		    	{
		    		startingX = startingX + BLANK_SPACE_WIDTH;
		    	}
		     }
		}
		//Reseting the clipping to its original to size.
		g.setClip(0, 0, screenWidth, screenHeight);
	}
	
	/*
	 * This funtion get length of a particular character.
	 * */
	
	public int getLength(char c)
	{
		//Get Index of character in array
		int index = getIndex(c);
		if(index !=-1)
		{
			return width[index] + interCharSpace; 
		}
		else
		{
		    return BLANK_SPACE_WIDTH;
		}
		
	}
	
	/*
	 * This funtion get length of a string.
	 * */
	public int getLength(String str)
	{
		int strLength = 0;
		for(int i=0;i<str.length(); i++)
		{  
			strLength+=getLength(str.charAt(i));
		}
		return strLength;
	}
	
	/*
	 * This funtion get length of a string from start to end.
	 * */
	private int getLength(byte[] byteArray, int start, int end)
	{
		int strLength = 0;
		for(int i=start; i<=end; i++)
		{  
			if(byteArray[i] >= 0 && byteArray[i] < character.length)
	    	{
				strLength+=width[byteArray[i]] + interCharSpace;
	    	}
			else if(byteArray[i] == BLANK_SPACE || byteArray[i] == -1)
			{
				strLength+=BLANK_SPACE_WIDTH;
			}
		}
		return strLength;
	}
	
	public void setLineSpace(byte linSpace)
	{
		this.lineSpace = linSpace;
	}
}
