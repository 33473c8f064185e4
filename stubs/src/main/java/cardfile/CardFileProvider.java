/*
 * Stand-in for a smart-card reader, a device this machine does not have: a javax.smartcardio
 * provider with one terminal, "CardFile Reader 0", holding the card that the file named by the
 * system property cardfile.path describes (no file, no card). The file's first line gives the
 * card's ATR, the application it answers SELECT for and its PIN, as
 * "ATR=<hex>;AID=<hex>;PIN=<text>"; the bytes after that line are the application's memory, which
 * READ BINARY (80 B0 offset 02 00 length) reads. VERIFY (00 20) compares the PIN. It is switched
 * on by JVM settings only: -Djava.security.properties=stubs/cardfile.security and
 * -Djavax.smartcardio.TerminalFactory.DefaultType=CardFile.
 */
package cardfile;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Provider;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.smartcardio.ATR;
import javax.smartcardio.Card;
import javax.smartcardio.CardChannel;
import javax.smartcardio.CardException;
import javax.smartcardio.CardNotPresentException;
import javax.smartcardio.CardTerminal;
import javax.smartcardio.CardTerminals;
import javax.smartcardio.CommandAPDU;
import javax.smartcardio.ResponseAPDU;
import javax.smartcardio.TerminalFactorySpi;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;

public class CardFileProvider extends Provider {
	private static final long serialVersionUID = 1L;

	public CardFileProvider() {
		super("CardFile", "1.0", "Smart-card reader over a card data file");
		put("TerminalFactory.CardFile", Factory.class.getName());
	}

	public static class Factory extends TerminalFactorySpi {
		public Factory(Object params) {
		}

		protected CardTerminals engineTerminals() {
			return new CardTerminals() {
				public List<CardTerminal> list(State state) {
					// The State argument is ignored, so the one terminal is listed even for
					// CARD_PRESENT when no file exists; javax.smartcardio lists only terminals in
					// the state asked for.
					return Collections.<CardTerminal>singletonList(new FileTerminal());
				}

				// Returns false at once whatever the timeout, whereas javax.smartcardio blocks
				// until a card is inserted or removed or the timeout passes.
				public boolean waitForChange(long timeout) {
					return false;
				}
			};
		}
	}

	static class FileTerminal extends CardTerminal {
		private final File file = new File(System.getProperty("cardfile.path", "card.bin"));

		public String getName() {
			return "CardFile Reader 0";
		}

		public boolean isCardPresent() {
			return file.isFile();
		}

		public Card connect(String protocol) throws CardException {
			if (!isCardPresent()) throw new CardNotPresentException("no card file " + file);
			try {
				return new FileCard(Files.readAllBytes(file.toPath()), protocol);
			} catch (java.io.IOException e) {
				throw new CardException(e);
			}
		}

		/**
		 * Neither wait blocks: the timeout is ignored and the current file state is returned,
		 * whereas javax.smartcardio waits up to the timeout for the change.
		 */
		public boolean waitForCardPresent(long timeout) {
			return isCardPresent();
		}

		public boolean waitForCardAbsent(long timeout) {
			return !isCardPresent();
		}
	}

	static class FileCard extends Card {
		private final Map<String, String> header = new HashMap<String, String>();
		private final byte[] memory;
		private final String protocol;
		private boolean selected;

		FileCard(byte[] content, String protocol) {
			int eol = 0;
			while (content[eol] != '\n') eol++;
			for (String entry : new String(content, 0, eol, StandardCharsets.US_ASCII).split(";")) {
				header.put(entry.substring(0, entry.indexOf('=')), entry.substring(entry.indexOf('=') + 1));
			}
			memory = Arrays.copyOfRange(content, eol + 1, content.length);
			this.protocol = protocol;
		}

		public ATR getATR() {
			return new ATR(hex(header.get("ATR")));
		}

		public String getProtocol() {
			return protocol;
		}

		public CardChannel getBasicChannel() {
			return new CardChannel() {
				public Card getCard() {
					return FileCard.this;
				}

				public int getChannelNumber() {
					return 0;
				}

				public ResponseAPDU transmit(CommandAPDU command) {
					return new ResponseAPDU(answer(command));
				}

				public int transmit(ByteBuffer command, ByteBuffer response) {
					byte[] in = new byte[command.remaining()];
					command.get(in);
					byte[] out = answer(new CommandAPDU(in));
					response.put(out);
					return out.length;
				}

				public void close() {
				}
			};
		}

		private byte[] answer(CommandAPDU command) {
			byte[] data = command.getData();
			if (command.getINS() == 0xA4) {
				selected = Arrays.equals(data, hex(header.get("AID")));
				return status(selected ? 0x9000 : 0x6A82);
			}
			if (command.getINS() == 0xB0) {
				if (!selected) return status(0x6986);
				int offset = (command.getP1() << 8) | command.getP2();
				int length = data.length == 2 ? data[1] & 0xFF : command.getNe();
				if (offset + length > memory.length) return status(0x6B00);
				byte[] ret = Arrays.copyOf(Arrays.copyOfRange(memory, offset, offset + length), length + 2);
				ret[length] = (byte)0x90;
				return ret;
			}
			if (command.getINS() == 0x20) {
				return status(new String(data, StandardCharsets.US_ASCII).equals(header.get("PIN")) ? 0x9000 : 0x63C2);
			}
			return status(0x6D00);
		}

		private static byte[] status(int sw) {
			return new byte[] { (byte)(sw >> 8), (byte)sw };
		}

		private static byte[] hex(String text) {
			try {
				return Hex.decodeHex(text.toCharArray());
			} catch (DecoderException e) {
				throw new IllegalArgumentException(e);
			}
		}

		public CardChannel openLogicalChannel() throws CardException {
			throw new CardException("one channel only");
		}

		/**
		 * No exclusive access is taken here, unlike javax.smartcardio, where this gives one caller
		 * sole use of the card.
		 */
		public void beginExclusive() {
		}

		public void endExclusive() {
		}

		public byte[] transmitControlCommand(int controlCode, byte[] command) throws CardException {
			throw new CardException("no control commands");
		}

		public void disconnect(boolean reset) {
		}
	}
}
