/*
 * Manual check that connects to the first card reader with a card present and prints the card's
 * ATR in hex. It then selects the DOPA profile, sends one fixed command and prints the raw
 * response bytes in hex.
 */
package th.or.quatevio.common.smartcard;

import java.util.List;

import javax.smartcardio.Card;
import javax.smartcardio.CardChannel;
import javax.smartcardio.CardException;
import javax.smartcardio.CardNotPresentException;
import javax.smartcardio.CardTerminal;
import javax.smartcardio.CommandAPDU;
import javax.smartcardio.ResponseAPDU;
import javax.smartcardio.TerminalFactory;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;

public class TestAPDUCommand {

	public static void main(String[] args) 
			throws CardException, DecoderException {
		
		// card factory
		TerminalFactory cardFactory = TerminalFactory.getDefault();
		
		List<CardTerminal> terminals =  cardFactory.terminals().list();
		if (terminals.isEmpty()) {
			throw new CardException("smart card reader not connected");
		}
		
		// Only the first listed terminal is used, even when more are connected.
		CardTerminal terminal = terminals.get(0);
		if (!terminal.isCardPresent()) {
			throw new CardNotPresentException("smart card not present");
		}
		
		// Connects with the T=0 protocol; the finally block disconnects without a reset (false),
		// whether or not a command fails.
		Card card = terminal.connect("T=0");
		try {
			String atr = Hex.encodeHexString(card.getATR().getBytes());
			System.out.println("ATR: " + atr);

			CardChannel channel = card.getBasicChannel();
			// Sent before the fixed command; its response is discarded.
			channel.transmit(APDUCommand.commandSelectDOPAProfile());
			
			
			
			CommandAPDU command = new CommandAPDU(Hex.decodeHex("00200001043535313800".toCharArray()));
			ResponseAPDU response = channel.transmit(command);
			System.out.println("RESPONSE: " + Hex.encodeHexString(response.getBytes()));
			
			
			
			
			
		} finally {
			card.disconnect(false); 	
		}
				
	}
	
}
