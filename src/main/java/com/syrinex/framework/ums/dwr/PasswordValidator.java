/*
 * Scores a password as an int by adding points for distinct characters, character groups used and
 * not being dictionary based; the constructor loads the dictionary validator early and only logs
 * if that fails.
 */
package com.syrinex.framework.ums.dwr;

import com.platinum.dpv.DictionaryPasswordValidator;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class PasswordValidator {
	 
	
	protected final Logger logger = LogManager.getLogger(getClass());
    public PasswordValidator() {
        try {
        	DictionaryPasswordValidator.getInstance();        	
        	logger.debug("PasswordValidator init");
        } catch (Exception e) {
        	logger.error("PasswordValidator init failed", e);
        }
    }
    /**
     * Four groups: digits, lowercase, uppercase and symbols, space included.
     */
    private static final String[] passwordChars = new String[] { "0123456789", "abcdefghijklmnopqrstuvwxyz", "ABCDEFGHIJKLMNOPQRSTUVWXYZ", "!@#$%^&*()_+=-[]:;/<>.,?{} " };
    public int getPasswordLevel(String password) {
    	int level = 0;
    	try {
    		
    		// No duplicate characters 
    		
    		int npc = 0;
    		int nchars = 0;
    		for (int c = 0; c < password.length(); c++)
    			if (password.indexOf(password.charAt(c)) == c) nchars++;
    		if (nchars == password.length()) level++;
    		
    		// At least one character from each group of characters
    		
    		for (int i = 0; i < passwordChars.length; i++) {
    			for (int c = 0; c < password.length(); c++) {
    				if (passwordChars[i].indexOf(password.charAt(c)) >= 0) {
    					npc++;
    					break;
    				}
    			}
    		}
    		// Adds one less than the groups present: "abC1" has three groups and adds 2, while an
    		// empty string or one with no group characters adds -1.
    		level += npc - 1;
    		
    		// Not dictionary based
    		
    		if (!DictionaryPasswordValidator.getInstance().isPasswordDictionaryBased(password)) level++;
    		    		
    		return level;
    	}
    	catch (Exception e) {
    		logger.error("getPasswordLevel failed", e);
    	}
    	return level;
    }
    public static void main(String[] argv) {
    	PasswordValidator test = new PasswordValidator();
    	System.out.println(test.getPasswordLevel(argv[0]));
    }
}
