package com.raldania.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class SSKeyboardTest {

	@Test
	public void queuesDigitsAndActionsInOrderAndDropsUnknownCodes() {
		SSKeyboard keys = new SSKeyboard();
		keys.keyPressed(-1);
		keys.keyPressed(99);
		keys.keyReleased(53);
		assertEquals(SSKeyboard.UP_ARROW, keys.nextChar());
		assertEquals(SSKeyboard.KEY_PRESSED, keys.getLastEvent());
		assertEquals('5', keys.nextChar());
		assertEquals(SSKeyboard.KEY_RELEASED, keys.getLastEvent());
		assertFalse(keys.getHasMoreKeys());
		assertEquals(SSKeyboard.NO_KEY, keys.nextChar());
	}
}
