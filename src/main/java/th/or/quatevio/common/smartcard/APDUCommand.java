/*
 * Builds the smart-card commands that select and read a DOPA profile. Fixed hex strings are
 * decoded into CommandAPDU objects, while the image reads are generated for each card from its
 * ATR. The ATR's first two bytes pick a card generation, which sets where the image starts and one
 * byte of each read command. An unknown prefix stops with a CardException.
 */
package th.or.quatevio.common.smartcard;

import javax.smartcardio.CardException;
import javax.smartcardio.CommandAPDU;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;

public class APDUCommand {

	/**
	 * 	DOPA Profile card identification select command
	 */
	private static final String SELECT_DOPA_PROFILE = "00A4040008A000000054480001";
	/**
	 * 	DOPA Profile card information read command
	 */
	private static final String[] READ_DOPA_PROFILE = {
		"80B000000200FF", "80B000FF02007A", "80B015790200AE"
	};
	
	private static final int CARD_GENERATION_SECOND = 2;
	private static final int CARD_GENERATION_THIRD = 3;
	private static final int CARD_GENERATION_FOURTH = 4;
	private static final int CARD_GENERATION_FIFTH = 5;
	
	/**
	 * Generate command select DOPA Profile
	 */
	public static CommandAPDU commandSelectDOPAProfile () {
		try {
			return new CommandAPDU(Hex.decodeHex(SELECT_DOPA_PROFILE.toCharArray()));
		} catch (DecoderException ex) {
			// The constant never changes, so a decode failure is rethrown unchecked instead of
			// being declared.
			throw new RuntimeException(ex);
		}
	}
	
	/**
	 * Generate command read DOPA Profile
	 */
	public static CommandAPDU[] commandReadDOPAProfile () throws DecoderException {
		CommandAPDU[] command = new CommandAPDU[READ_DOPA_PROFILE.length];
		for (int index=0; index<READ_DOPA_PROFILE.length; index++) {
			// The commands keep the array order, which ThaiSmartCard relies on when it appends the
			// responses in sequence.
			command[index] = new CommandAPDU(Hex.decodeHex(READ_DOPA_PROFILE[index].toCharArray()));
		}
		return command;
	}
	
	/**
	 * Generate command read DOPA image
	 */
    public static CommandAPDU[] commandReadDOPAImage (String atr) 
    		throws CardException, DecoderException {
    	
    	String[] apdu = generateReadDOPAImage(atr);
    	
    	CommandAPDU[] command = new CommandAPDU[apdu.length];
    	for (int index=0; index<apdu.length; index++) {
    		command[index] = new CommandAPDU(Hex.decodeHex(apdu[index].toCharArray()));
    	}
    	
    	return command;
    	
    }
	
	/**
	 * Generate the hex commands that read the DOPA image in 254-byte blocks
	 */
	private static String[] generateReadDOPAImage(String atr) throws CardException {
		
		String[] command;
		int start;
		int offset;
		int length;
		String part1;

		// There are 21 blocks: twenty full ones of 254 bytes and a last one of 38, which is 5118
		// bytes in all.
		int loop = 21;
		
		// Second-generation cards get a different value here, and an image start two bytes later
		// (381 instead of 379).
		part1 = getCardGeneration(atr) > CARD_GENERATION_SECOND ? "0200" : "0201";
		start = getCardGeneration(atr) > CARD_GENERATION_SECOND ? 379 : 381;
		
		command = new String[loop];
		for (int i=0; i < loop; i++) {
			// Example for a later card: i = 1 gives 254 + 379 = 633, which is hex 0279, so part2
			// is "02" and part3 is "79".
			offset = (i * 254) + start;
			length = i == 20 ? 38 : 254;
			
			String part2 = encodeIntegerToHex((offset >> 8) & 0x000000FF);
			String part3 = encodeIntegerToHex(offset & 0x000000FF);
			// Every offset fits in two bytes; the largest is 20 * 254 + 381 = 5461.
			String part4 = encodeIntegerToHex(length & 0x000000FF);
			
			// 80 B0 00 00 02 00 FF
			command[i] = "80B0" + part2 + part3 + part1 + part4;
		}
		return command;

	}
	
	/**
	 * Determine the card generation from the ATR prefix
	 */
	private static int getCardGeneration (String atr) 
			throws CardException {
		
		// Looks only at the first four hex characters, the first two ATR bytes; case is ignored
		// because commons-codec hex encoding is lowercase. An ATR shorter than four characters
		// makes substring throw.
		String atrp1 = atr.substring(0, 4);
		if (atrp1.equalsIgnoreCase("3B67")) {
			return CARD_GENERATION_SECOND;
		} else if (atrp1.equalsIgnoreCase("3B68")) {
			return CARD_GENERATION_THIRD;
		} else if (atrp1.equalsIgnoreCase("3B78")) {
			return CARD_GENERATION_FOURTH;
		} else if (atrp1.equalsIgnoreCase("3B79")) {
			return CARD_GENERATION_FIFTH;
		}
		throw new CardException("card not support [" + atrp1 + "]");
		
	}
		
	/**
	 * Convert Integer to Hex
	 */
	private static String encodeIntegerToHex (int value) {
		String hex = Integer.toHexString(value);
		// Pads to an even number of digits so each value is whole bytes; for example, 5 becomes
		// "05". Callers pass values from 0 to 255, so the result is always two digits.
		hex = (hex.length() % 2 == 1) ? "0" + hex : hex;
		return hex.toUpperCase();
	}
	
	
	
}
