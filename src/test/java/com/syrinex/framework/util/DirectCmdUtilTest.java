/*
 * Round-trips maps through DirectCmdUtil's string form: the goEdit command with an id, a map
 * holding Thai text, and a map holding a list, which parsing refuses with InvalidClassException.
 */
package com.syrinex.framework.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class DirectCmdUtilTest {

	@Test
	public void directCmdRoundTripsThroughAUrlSafeString() throws Exception {
		String cmd = DirectCmdUtil.toDirectCmdId(DirectCmdUtil.CMD_GO_EDIT, 42L);
		// The string has no + or /, so it can sit in a URL without escaping.
		assertFalse(cmd.contains("+") || cmd.contains("/"));
		Map map = DirectCmdUtil.parseDirectCmd(cmd);
		assertEquals("goEdit", map.get("cmd"));
		assertEquals(Long.valueOf(42L), map.get("id"));

		Map params = new HashMap();
		params.put("name", "สมชาย");
		assertEquals(params, DirectCmdUtil.parseDirectCmd(DirectCmdUtil.toDirectCmd(params)));

		// Adding an ArrayList value must make parseDirectCmd throw; reaching fail() means the list
		// was accepted.
		params.put("list", new java.util.ArrayList());
		try {
			DirectCmdUtil.parseDirectCmd(DirectCmdUtil.toDirectCmd(params));
			fail();
		} catch (java.io.InvalidClassException e) {
		}
	}
}
