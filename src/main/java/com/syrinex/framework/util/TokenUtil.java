/*
 * Turns a value into a base-36 token by joining a random int, an offset timestamp and the value
 * with newlines and reading the bytes as one big integer; toValue reverses this and can reject
 * tokens older than a given number of minutes.
 */
package com.syrinex.framework.util;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Date;
import java.util.Random;

public class TokenUtil {
	protected static final int radix = 36;
	protected static final String separator = "\n";
	protected static final long reduceMillis = 1261440000000l;
	protected static final Random random = new SecureRandom();
	
	public static String toToken(String value){
		String str = random.nextInt() + separator + (new Date().getTime() - reduceMillis) + separator + value;
		BigInteger val = new BigInteger(str.getBytes());
		return val.toString(radix);
	}
	
	public static String toValue(String token){
		return toValue(token, 0);
	}
	
	public static String toValue(String token, int checkMinutes){
		BigInteger val = new BigInteger(token, radix); 
		String str = new String(val.toByteArray());
		// A limit of 3 keeps any newlines inside the value in the third part.
		String[] vals = str.split(separator, 3);
		if(checkMinutes > 0){
		    long millis = (new Date().getTime() - reduceMillis) - Long.parseLong(vals[1]);
		    // Both times carry the same offset, so it cancels out; checkMinutes 0 skips this
		    // check, while with 1 a token over 60000 ms old, or dated in the future, yields null.
		    if(millis < 0 || (checkMinutes * 1000 * 60) < millis){
		        return null;
		    }
		}
		return vals[2];
	}
	
	public static void main(String[] args){
		String val = "/ums/user.do";
		String token = TokenUtil.toToken(val);
		System.out.println("[" + val + "][" + token + "][" + TokenUtil.toValue(token, 1) + "]");
	}
}
