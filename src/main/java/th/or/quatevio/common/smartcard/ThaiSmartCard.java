/*
 * Reads a DOPA profile from a card in the first card reader. After selecting the profile it sends
 * the three read commands and joins their replies as TIS-620 text. When asked, it also reads the
 * image blocks generated for the card's ATR and joins their bytes. The card is disconnected before
 * DOPAProfileParser turns the ATR, text and image bytes into a DOPAProfileBean.
 */
package th.or.quatevio.common.smartcard;

import java.nio.charset.Charset;
import java.text.ParseException;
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
import org.apache.commons.lang.ArrayUtils;

import th.or.quatevio.common.smartcard.bean.DOPAProfileBean;
import th.or.quatevio.common.smartcard.parser.DOPAProfileParser;

public class ThaiSmartCard {

	public static DOPAProfileBean readDOPAProfile (boolean image) 
			throws CardException, DecoderException, ParseException {
		
		TerminalFactory cardFactory = TerminalFactory.getDefault();
		
		List<CardTerminal> terminals = cardFactory.terminals().list();
		if (terminals.isEmpty()) {
			throw new CardException("smart card reader not connected");
		}
		
		CardTerminal terminal = terminals.get(0);
		if (!terminal.isCardPresent()) {
			throw new CardNotPresentException("smart card not present");
		}
		
		byte[] imageData;
		StringBuilder profileData;
		
		Card card = terminal.connect("T=0");
		
		// Taken before the try so it is still there after the disconnect, both for building the
		// image commands and for the parser.
		String atr = Hex.encodeHexString(card.getATR().getBytes());
		try {
			CardChannel channel = card.getBasicChannel();
			channel.transmit(APDUCommand.commandSelectDOPAProfile());
			profileData = new StringBuilder();
			for (CommandAPDU command : APDUCommand.commandReadDOPAProfile()) {
				// Only the data part of each response is kept; getData leaves out the two status
				// bytes.
				profileData.append(new String(channel.transmit(command).getData(), Charset.forName("TIS-620")));
			}
		
			imageData = null;
			if (image) {
				for (CommandAPDU command : APDUCommand.commandReadDOPAImage(atr)) {
					ResponseAPDU response = channel.transmit(command);
					// The first block starts the array and each later one is appended in command
					// order; imageData stays null when image is false.
					if (imageData == null) {
						imageData = response.getData();
					} else {
						imageData = ArrayUtils.addAll(imageData, response.getData());
					}
				}
			}
		} finally {
			// The card is released before parsing, and also when a read fails, so the reader is
			// never held.
			card.disconnect(false);
		}
		
		// Empty profile text, for example when no reply carried data, ends in a CardException
		// instead of a parse.
		if (atr.length() > 0 && profileData.length() > 0) {
			DOPAProfileParser parser = new DOPAProfileParser(atr, profileData.toString(), imageData);
			return parser.parse();
		}
		else {
			throw new CardException("no content");
		}
		
	}
	
}
