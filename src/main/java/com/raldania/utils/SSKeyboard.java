package com.raldania.utils;

/**
 * Queue of key press and release events, held in a ring of BUFFER_SIZE slots.
 */
public class SSKeyboard {
	private final static int			BUFFER_SIZE			= 50;
	public static final byte			KEY_PRESSED			= 0;
	public static final byte			KEY_RELEASED		= 1;
	public static final char			NO_KEY				= (char)65535;
	public static final int 			UP_ARROW_CODE		= -1;
	public static final int 			DOWN_ARROW_CODE		= -2;
	public static final int 			LEFT_ARROW_CODE		= -3;
	public static final int 			RIGHT_ARROW_CODE	= -4;
	public static final int 			FIRE_BUTTON_CODE	= -5;
	public static final int 			RIGHT_BUTTON_CODE	= -7;
	public static final int 			LEFT_BUTTON_CODE	= -6;
	public static final int 			CLEAR_KEY_CODE		= -8;
	public static final char			UP_ARROW			= 1;
	public static final char			DOWN_ARROW			= 6;
	public static final char			LEFT_ARROW			= 3;
	public static final char			RIGHT_ARROW			= 5;
	public static final char			FIRE_BUTTON			= 4;
	public static final char			RIGHT_BUTTON		= 8;
	public static final char			LEFT_BUTTON			= 2;
	public static final char			CLEAR_KEY			= 7;
	private final static String		NUMBERS_CHARS		= "0123456789*#";
	private static int					posRead;
	private static int					posWrite;
	private static char[]				evtKeys;
	private byte[]						evtType = new byte[BUFFER_SIZE];
	private boolean					hasMoreKeys;
	private int							lastEvent;
	private char						lastKey;

	
	/**
	 * Keyboard class that store events for single keys. It's used to
	 * remember last key pressed event
	 */
	public SSKeyboard() {
		// evtKeys and both positions are static, so every new instance replaces the key buffer and
		// rewinds the positions for all instances.
		evtKeys			= new char[BUFFER_SIZE];
		posWrite		= 0;
		posRead			= 0;
		hasMoreKeys		= false;
	}
	
	/**
	 * @return if there are more keys to be processed
	 */
	public boolean getHasMoreKeys() {
		return hasMoreKeys;
	}
	
	/**
	 * @return the event type (pressed or released) of the last key read
	 */
	public int getLastEvent() {
		return lastEvent;
	}
	
	/**
	 * @return the code for the last key entered
	 */
	public int getLastKey() {
		return lastKey;
	}
	
	/**
	 * Return next key in the queue. The returned key was either pressed or
	 * released depending on its action
	 * 
	 * @return the next key in the queue or NO_KEY when no more available
	 * keys
	 */
	public synchronized char nextChar() {
		if (!hasMoreKeys) return NO_KEY;
		else {
			lastEvent	= evtType[posRead];
			lastKey		= evtKeys[posRead];
			
			posRead++;
			
			if (posRead == BUFFER_SIZE)
				posRead = 0;
			
			// The queue is empty once reading catches up with writing.
			hasMoreKeys = (posRead != posWrite);
			
			return lastKey;
		}
	}
	
	/**
	 * Reset the events list
	 */
	public synchronized void removeAllEvents() {
		posRead = posWrite;
		hasMoreKeys = false;
	}
	
	/**
	 * Push a new event key
	 * 
	 * @param nType The event type
	 * @param nKey The key code
	 */
	public void addKey(byte nType, char nKey) {
		// At most BUFFER_SIZE events can be pending. More overwrite the oldest unread slots, and
		// reading then stops early.
		evtKeys[posWrite] = nKey;
		evtType[posWrite] = nType;
		
		posWrite++;
		
		if (posWrite == BUFFER_SIZE) posWrite = 0;
		
		hasMoreKeys = true;
	}
	
	/**
	 * A key was pressed (add to queue if valid)
	 * 
	 * @param keyCode The pressed key code
	 */
	public synchronized void keyPressed(int keyCode) {
		// Digit, '*' and '#' keys are queued as those characters. Other codes go through
		// getActionByKeyCode, and unknown codes are dropped.
		int t = getNumericKeyForKeycode(keyCode);
		
		if (t != -1)
			addKey(KEY_PRESSED, NUMBERS_CHARS.charAt(t));
		else {
			char k = getActionByKeyCode(keyCode);
			
			if (k != NO_KEY) addKey(KEY_PRESSED, k);
		}
	}
	
	/**
	 * A key was released (add to queue if valid)
	 * 
	 * @param keyCode The released key code
	 */
	public synchronized void keyReleased(int keyCode) {
		int t = getNumericKeyForKeycode(keyCode);
		
		if (t != -1)
			addKey(KEY_RELEASED, NUMBERS_CHARS.charAt(t));
		else {
			char k = getActionByKeyCode(keyCode);
			
			if (k != NO_KEY) addKey(KEY_RELEASED, k);
		}
	}
	
	/**
	 * The key code to integer value
	 * 
	 * @param code Key code received from MIDP screen
	 * @return The numerical value of the keycode
	 */
	private int getNumericKeyForKeycode(int code) {
		int i;
		
		// Key codes here are the character codes of the keys. For example, 42 is '*', which maps
		// to index 10 of NUMBERS_CHARS.
		switch (code) {
			case 35:
				i = 11;
				break;
			case 42:
				i = 10;
				break;
			case 48:
				i = 0;
				break;
			case 49:
				i = 1;
				break;
			case 50:
				i = 2;
				break;
			case 51:
				i = 3;
				break;
			case 52:
				i = 4;
				break;
			case 53:
				i = 5;
				break;
			case 54:
				i = 6;
				break;
			case 55:
				i = 7;
				break;
			case 56:
				i = 8;
				break;
			case 57:
				i = 9;
				break;
			default:
				i = -1;
				break;
		}
		
		return i;
	}
	
	/**
	 * The original key code to internally used value
	 * 
	 * @param code The original received key code
	 * @return The value used internally by the library
	 */
	private char getActionByKeyCode(int code) {
		char i;
		
		// Codes -1..-8 become the action values 1..8, which cannot clash with the digit
		// characters.
		switch (code) {
			case UP_ARROW_CODE:
				i = UP_ARROW;
				break;
			case DOWN_ARROW_CODE:
				i = DOWN_ARROW;
				break;
			case LEFT_ARROW_CODE:
				i = LEFT_ARROW;
				break;
			case RIGHT_ARROW_CODE:
				i = RIGHT_ARROW;
				break;
			case FIRE_BUTTON_CODE:
				i = FIRE_BUTTON;
				break;
			case LEFT_BUTTON_CODE:
				i = LEFT_BUTTON;
				break;
			case RIGHT_BUTTON_CODE:
				i = RIGHT_BUTTON;
				break;
			case CLEAR_KEY_CODE:
				i = CLEAR_KEY;
				break;
			default:
				i = NO_KEY;
				break;
		}
		
		return i;
	}
}
