/*
 * Checks ThaiStringUtil's dictionary-based word breaking, display width, and wrapping and cutting
 * that fall on word breaks.
 */
package com.syrinex.framework.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ThaiStringUtilTest {

	@Test
	public void thaiWordsAreSplitByTheDictionary() {
		// The flag decides whether the space between words comes back as a token of its own.
		assertArrayEquals(new String[] { "สวัสดี", "ครับ", " ", "hello" }, ThaiStringUtil.getThaiWords("สวัสดีครับ hello", true));
		assertArrayEquals(new String[] { "สวัสดี", "ครับ", "hello" }, ThaiStringUtil.getThaiWords("สวัสดีครับ hello", false));
	}

	@Test
	public void wordLengthSkipsTheFloatingMarks() {
		// ส ว ั ส ด ี: the vowel marks above the line take no width
		assertEquals(4, ThaiStringUtil.wordlen("สวัสดี"));
	}

	@Test
	public void wrapAndCutFallOnWordBreaks() {
		// wordwrap breaks lines only between dictionary words; getTextInLength adds ... when the
		// text runs past the limit and returns shorter text unchanged.
		assertEquals("สวัสดี\nครับ\nสวัสดี", ThaiStringUtil.wordwrap("สวัสดีครับสวัสดี", 6));
		assertEquals("สวัสดีครับ...", ThaiStringUtil.getTextInLength("สวัสดีครับสวัสดีครับ", 5));
		assertEquals("สั้น", ThaiStringUtil.getTextInLength("สั้น", 5));
	}
}
