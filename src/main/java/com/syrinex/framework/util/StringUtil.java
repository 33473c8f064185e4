/*
 * String helpers for splitting, padding, chunking, substring replacement and HTML escaping; both
 * encoders and the array variants build on replace.
 */
package com.syrinex.framework.util;

import java.util.ArrayList;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class StringUtil {
	protected final static Logger logger = LogManager.getLogger(StringUtil.class);
	public static String[] tokenBlock(String src, String token, String block) {
		return tokenBlock(src, token, block, false, false);
	}

	/**
	 * Splits on any token character, while a block character acts as a quote whose text up to the
	 * same character stays one item, delimiters included. Example: a,'x''y',b with token , and
	 * block ' gives a, x'y and b.
	 */
	public static String[] tokenBlock(String src, String token, String block, boolean validate, boolean storeBlank) {
		ArrayList lst = new ArrayList();
		StringTokenizer tok = new StringTokenizer(src, token + block, true);
		boolean bmode = false;
		String cblock = null;
		String val = null;
		String osval = null;
		while (tok.hasMoreTokens()) {
			String sval = tok.nextToken();
			if (bmode) {
				if (sval.equals(cblock)) {
					bmode = false;
					lst.add(val);
				} else
					val += sval;
			} else
				if (block.indexOf(sval) >= 0) {
					bmode = true;
					cblock = sval;
					// The previous token closed this same quote, so the last item is taken back
					// and extended with a literal quote.
					val = sval.equals(osval) ? ((String) lst.remove(lst.size() - 1)) + sval : "";
				} else
					if (token.indexOf(sval) >= 0) {
						// With storeBlank, a delimiter at the start, after another delimiter or at
						// the end adds an empty item, so ,a, gives "", a, "".
						if (storeBlank && (osval == null || token.indexOf(osval) >= 0))
							lst.add("");
					} else
						lst.add(sval);
			osval = sval;
		}
		if ((osval == null || token.indexOf(osval) >= 0) && storeBlank)
			lst.add("");
		if (bmode) {
			lst.add(val);
			if (validate)
				throw new IllegalArgumentException("tokenBlock: unbalanced " + cblock);
		}

		return (String[]) lst.toArray(new String[0]);
	}

	public static String toLengthString(String str, int length) {
		return toLengthString(str, length, "     ");
	}

	public static String toLengthString(String str, int length, String fillStr) {
		return toLengthString(str, length, fillStr, true);
	}

	public static String toLengthString(String str, int length, String fillStr, boolean fillLeft) {
		String ret;
		// Pads with whole copies of fillStr, then cuts to exactly length, keeping the rightmost
		// characters when padding left: 12345678 to 10 gives three spaces and the digits. fillStr
		// must be non-empty whenever padding is needed.
		for (ret = str != null ? str : ""; ret.length() < length; ret = fillLeft ? fillStr + ret : ret + fillStr);
		return fillLeft ? ret.substring(ret.length() - length) : ret.substring(0, length);
	}

	public static String[] tokenLength(String txt, int length) {
		// The chunk count is rounded up, so abcdefg by 3 gives abc, def and g; length must be
		// positive.
		String[] ret = new String[txt.length() / length + (txt.length() % length > 0 ? 1 : 0)];
		for (int i = 0; i < ret.length; i++) {
			if (txt.length() > length) {
				ret[i] = txt.substring(0, length);
				txt = txt.substring(length);
			} else {
				ret[i] = txt;
			}
		}
		return ret;
	}

	public static String replace(String txt, String src, String des) {
		if (txt != null && src != null && des != null) {
			StringBuffer ret = new StringBuffer();
			int i = 0;
			int l = src.length();
			// Replaces left to right without overlap and never rescans des; src must be non-empty,
			// because an empty match never advances.
			while ((i = txt.indexOf(src)) >= 0) {
				ret.append(txt.substring(0, i) + des);
				txt = txt.substring(i + l);
			}
			ret.append(txt);
			return ret.toString();
		}
		return txt;
	}

	public static String replace(String txt, String[] src, String[] des) {
		for (int i = 0; i < src.length; i++) {
			txt = replace(txt, src[i], des[i]);
		}
		return txt;
	}

	public static String replace(String txt, String[] src, String des) {
		for (int i = 0; i < src.length; i++) {
			txt = replace(txt, src[i], des);
		}
		return txt;
	}

	public static String encodeValue(String txt) {
		return txt == null ? "" : replace(txt, "\"", "&quot;");
	}

	public static String encodeHTML(String txt) {
		// Pairs apply in order, so & goes first and the entities made later are not escaped again;
		// the newline step runs after < so the inserted tag stays markup.
		return txt == null ? "" : replace(txt, new String[] { "&", "<", ">", "\"", "'", "\n", " " }, new String[] { "&amp;", "&lt;", "&gt;", "&quot;", "&#39;", "<br/>", "&nbsp;" });
	}

	public static String getFirstLineString(String str) {
		if (str == null)
			return str;
		str = str.trim();
		return str.indexOf("\n") > 0 ? str.substring(0, str.indexOf("\n")) : str;
	}

	public static String toString(Object obj) {
		if (obj == null)
			return null;
		Map vals = BeanUtil.describe(obj);
		return obj.toString() + (!vals.isEmpty() ? vals : "");
	}
	
	public static void main(String[] argv)
	{
		System.out.println("["+toLengthString("12345678",10)+"]");
		System.out.println("["+toLengthString("12345678",10,"     ",false)+"]");
	}
}
