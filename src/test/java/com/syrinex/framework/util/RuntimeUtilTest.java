/*
 * Runs a shell command that writes error text a second after its output and exits with 3,
 * expecting execute to throw with both the exit value and that late text.
 */
package com.syrinex.framework.util;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class RuntimeUtilTest {

	@Test
	public void failedCommandReportsAllItsErrorText() throws Exception {
		try {
			RuntimeUtil.execute(new String[] { "sh", "-c", "echo out; sleep 1; echo late error >&2; exit 3" });
			fail();
		} catch (RuntimeException e) {
			assertTrue(e.getMessage().contains("exitValue=3, err=late error"));
		}
	}
}
