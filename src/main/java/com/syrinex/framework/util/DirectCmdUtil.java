package com.syrinex.framework.util;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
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
		// Only the map and the values that toDirectCmdId writes are read back.
		ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(cmd, 18)));
		in.setObjectInputFilter(ObjectInputFilter.Config.createFilter("java.util.HashMap;java.util.Map$Entry;java.lang.String;java.lang.Long;java.lang.Number;!*"));
		try {
			return (Map)in.readObject();
		} finally {
			in.close();
		}
	}
	
	public static void main(String[] argv) {
		try {
			System.out.println(toDirectCmdId(argv[0], Long.parseLong(argv[1])));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
