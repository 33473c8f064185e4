/*
 * Checks tokenBlock splitting around a quote character, fixed-length padding and cutting, HTML
 * escaping, and QueryUtil's SQL in-list builders.
 */
package com.syrinex.framework.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

public class StringUtilTest {

	@Test
	public void tokenBlockKeepsQuotedSeparators() {
		// Separators inside quotes stay in the token, and a doubled quote stands for one quote, as
		// in it's.
		assertArrayEquals(new String[] { "a", "b,c", "it's" }, StringUtil.tokenBlock("a,'b,c','it''s'", ",", "'"));
		// With this flag pair empty tokens are kept, so ,x,, gives four tokens, three of them
		// empty.
		assertArrayEquals(new String[] { "", "x", "", "" }, StringUtil.tokenBlock(",x,,", ",", "'", false, true));
		try {
			// This flag pair makes an unclosed quote throw instead of passing.
			StringUtil.tokenBlock("a,'b", ",", "'", true, false);
			fail();
		} catch (IllegalArgumentException e) {
			assertEquals("tokenBlock: unbalanced '", e.getMessage());
		}
	}

	@Test
	public void textIsPaddedCutAndEscaped() {
		// Pads on the left by default; a value that is too long keeps its rightmost characters, so
		// 12345678 cut to 5 gives 45678.
		assertEquals("  12345678", StringUtil.toLengthString("12345678", 10));
		assertEquals("12345678  ", StringUtil.toLengthString("12345678", 10, " ", false));
		assertEquals("45678", StringUtil.toLengthString("12345678", 5));
		assertArrayEquals(new String[] { "abcd", "efgh", "ij" }, StringUtil.tokenLength("abcdefghij", 4));
		// A newline becomes <br/> and a space becomes &nbsp; besides the usual entity escapes.
		assertEquals("a&lt;b&gt;&amp;&quot;&#39;<br/>&nbsp;", StringUtil.encodeHTML("a<b>&\"'\n "));
		// Leading blank lines and spaces are skipped before the first line is taken.
		assertEquals("first", StringUtil.getFirstLineString("\n first\nsecond"));
	}

	@Test
	public void whereSetQueriesQuoteTheirValues() {
		// One value gives an equality with its quote doubled; an empty set gives null; duplicates
		// collapse into one in-list whose order is not fixed, so either order is accepted.
		assertEquals("='O''Brien'", QueryUtil.toWhereSetQuery(new String[] { "O'Brien" }));
		assertEquals(null, QueryUtil.toWhereSetQuery(new HashSet()));
		String in = QueryUtil.toWhereSetQuery(new String[] { "a", "b", "a" });
		assertEquals(true, in.equals(" in ('a','b')") || in.equals(" in ('b','a')"));
		// The prepared form has one placeholder per distinct value.
		assertEquals(" in (?,?)", QueryUtil.toPreparedWhereSetQuery(new HashSet(Arrays.asList(new String[] { "x", "y" }))));
	}
}
