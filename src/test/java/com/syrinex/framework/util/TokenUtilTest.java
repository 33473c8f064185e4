/*
 * Checks that TokenUtil tokens give back their value, and that with an age limit toValue returns
 * null for a token older than the limit.
 */
package com.syrinex.framework.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.math.BigInteger;

import org.junit.Test;

public class TokenUtilTest {

	@Test
	public void tokenGivesBackItsValueWhileFresh() {
		String token = TokenUtil.toToken("/ums/user.do?id=5");
		assertEquals("/ums/user.do?id=5", TokenUtil.toValue(token));
		assertEquals("/ums/user.do?id=5", TokenUtil.toValue(token, 1));
	}

	@Test
	public void expiredTokenGivesNull() {
		// a token made two hours ago, in TokenUtil's own layout
		long made = System.currentTimeMillis() - 2 * 60 * 60 * 1000L - TokenUtil.reduceMillis;
		// Builds the token by hand as the bytes of the text read as one number written in base 36;
		// the stored time is counted from TokenUtil.reduceMillis, so that amount is subtracted
		// first.
		String token = new BigInteger(("7\n" + made + "\n/home.do").getBytes()).toString(36);
		assertEquals("/home.do", TokenUtil.toValue(token));
		// Without a limit the old token still decodes; with the limit of 60 the two-hour-old token
		// gives null, while the fresh token above passes even a limit of 1.
		assertNull(TokenUtil.toValue(token, 60));
	}
}
