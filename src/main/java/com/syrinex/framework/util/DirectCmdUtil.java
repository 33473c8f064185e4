package com.syrinex.framework.util;

import java.util.HashMap;
import java.util.Map;

import net.iharder.Base64;

/**
 * 產生直接cmd轉換
 */
public class DirectCmdUtil {
	public static final String CMD_GO_VIEW = "goView";
	public static final String CMD_GO_EDIT = "goEdit";
	public DirectCmdUtil() {
	}
	
	/**
	 * 回傳自動轉換參數
	 * @param cmd
	 * @param id
	 * @return
	 * @throws Exception
	 */
	public static String toDirectCmdId(String cmd, long id) throws Exception {
		HashMap map = new HashMap();
		map.put("cmd", cmd);
		map.put("id", id);
		return toDirectCmd(map);
	}
	/**
	 * 回傳自動轉換參數
	 * @param map
	 * @return
	 * @throws Exception
	 */
	public static String toDirectCmd(Map map) throws Exception {
		return Base64.encodeObject(new HashMap(map), 18);
	}
	/**
	 * 解開自動轉換參數
	 * @param cmd
	 * @return
	 * @throws Exception
	 */
	public static Map parseDirectCmd(String cmd) throws Exception {
		return (Map)Base64.decodeToObject(cmd, 18, null);
	}
	
	public static void main(String[] argv) {
		try {
			System.out.println(toDirectCmdId(argv[0], Long.parseLong(argv[1])));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
