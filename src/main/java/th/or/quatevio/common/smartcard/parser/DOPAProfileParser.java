/*
 * Turns raw identity-card text, plus optional photo bytes, into a populated profile bean. The ATR
 * string picks the card generation, and the data string is a fixed-width record that parse()
 * slices into blocks and hands to one private helper per block. Each helper writes into the shared
 * profile field, which parse() replaces with a fresh bean on every call, so the helpers only work
 * after that step. Any ParseException, CardException or runtime exception from a helper propagates
 * out of parse(), and no profile is returned.
 */
package th.or.quatevio.common.smartcard.parser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import javax.smartcardio.CardException;

import th.or.quatevio.common.smartcard.bean.DOPAProfileBean;

public class DOPAProfileParser {

	// raw data
	private final String atr;
	/**
	 * Must be at least 551 characters long, or the substring calls in parse() throw
	 * StringIndexOutOfBoundsException.
	 */
	private final String data;
	/**
	 * Null when the two-argument constructor is used, in which case parse() leaves the bean's
	 * image null.
	 */
	private final byte[] image;

	// parsed data
	private DOPAProfileBean profile;

	// constant
	private final String[] Prefix_Moo = { "หมู่ที่", "หมู่" };
	/**
	 * removePrefix strips these words from the start of each address field. Only the first
	 * matching entry in a list is removed.
	 */
	private final String[] Prefix_Alley = { "ตรอก" };
	private final String[] Prefix_Soi = { "ซอย" };
	private final String[] Prefix_Road = { "ถนน" };
	private final String[] Prefix_Tumbol = { "ตำบล", "แขวง" };
	private final String[] Prefix_Amphur = { "กิ่งอำเภอ", "อำเภอ", "เขต" };
	private final String[] Prefix_Province = { "จังหวัด" };
	/**
	 * getCardGeneration returns these codes. parseAddress only tells the second generation apart
	 * from all the others.
	 */
	private final int CARD_GENERATION_SECOND = 2;
	private final int CARD_GENERATION_THIRD = 3;
	private final int CARD_GENERATION_FOURTH = 4;
	private final int CARD_GENERATION_FIFTH = 5;

	// constructor
	public DOPAProfileParser(String atr, String data) {
		this.atr = atr;
		this.data = data;
		this.image = null;
	}

	public DOPAProfileParser(String atr, String data, byte[] image) {
		this.atr = atr;
		this.data = data;
		this.image = image;
	}

	// method
	public DOPAProfileBean parse() throws ParseException, CardException {
		profile = new DOPAProfileBean();

		// The record is laid out as 4 characters of version, 13 of citizen ID, 209 of name, 20 of
		// card number, 100 of issuer, 13 of issuer code, 18 of issue data, 160 of address and 14
		// of image number. Each block is trimmed first, so padding spaces at its ends never reach
		// the helpers.
		String Version = data.substring(0, 4).trim();
		String CitizenID = data.substring(4, 17).trim();
		String Name = data.substring(17, 226).trim();
		String CardNumber = data.substring(226, 246).trim();
		String Issuer = data.substring(246, 346).trim();
		String IssuerCode = data.substring(346, 359).trim();
		String Issue = data.substring(359, 377).trim();
		String Address = data.substring(377, 537).trim();
		String ImageNumber = data.substring(537, 551).trim();

		parseVersion(Version);
		parseCitizenID(CitizenID);
		parseName(Name);
		parseCardNumber(CardNumber);
		parseIssuer(Issuer);
		parseIssuerCode(IssuerCode);
		parseIssue(Issue);
		parseAddress(Address);
		parseImageNumber(ImageNumber);
		parseImage();

		return profile;
	}

	private void parseVersion(String Version) {
		// Throws NumberFormatException if the trimmed version text is blank or not an integer.
		profile.setVersion(Integer.parseInt(Version));
	}

	private void parseCitizenID(String CitizenID) {
		profile.setCitizenID(CitizenID);
	}

	private void parseName(String Name) throws ParseException {
		// The name block is 100 Thai characters, 100 English characters, an 8-digit birth date and
		// one sex digit. Each name must split on '#' into at least four parts: prefix, first,
		// middle and surname. Because split drops trailing empty parts, an empty surname leaves
		// too few entries and the indexing below throws.
		String[] NameTH = Name.substring(0, 100).trim().split("#");
		String[] NameEN = Name.substring(100, 200).trim().split("#");
		GregorianCalendar BirthDate = parseDate(Name.substring(200, 208).trim());
		int Sex = Integer.parseInt(Name.substring(208, 209).trim());

		profile.setNameTH_Prefix(NameTH[0].trim());
		profile.setNameTH_FirstName(NameTH[1].trim());
		profile.setNameTH_MiddleName(NameTH[2].trim());
		profile.setNameTH_SurName(NameTH[3].trim());

		profile.setNameEN_Prefix(NameEN[0].trim());
		profile.setNameEN_FirstName(NameEN[1].trim());
		profile.setNameEN_MiddleName(NameEN[2].trim());
		profile.setNameEN_SurName(NameEN[3].trim());

		profile.setBirthDate(BirthDate.getTime());
		profile.setSex(Sex);

		// Whole years lived: someone born 2000-12-31 is 23 on 2024-01-01.
		GregorianCalendar today = new GregorianCalendar();
		// Month and day are packed as month*100+day, so one comparison tells whether this year's
		// birthday is still ahead. Calendar.MONTH is zero-based, so 5 March gives 205 and 4 March
		// gives 204; with today at 204 and a birthday at 205, one year is subtracted.
		profile.setAge(today.get(Calendar.YEAR) - BirthDate.get(Calendar.YEAR)
				- (today.get(Calendar.MONTH) * 100 + today.get(Calendar.DATE) < BirthDate.get(Calendar.MONTH) * 100 + BirthDate.get(Calendar.DATE) ? 1 : 0));
	}

	private void parseCardNumber(String CardNumber) {
		// Expects card and request numbers separated by a slash. Without a slash, the second index
		// throws ArrayIndexOutOfBoundsException.
		String[] cardNumber = CardNumber.split("/");

		profile.setCardNumber(cardNumber[0].trim());
		profile.setRequestNumber(cardNumber[1].trim());
	}

	private void parseIssuer(String Issuer) {
		String[] issuer = Issuer.split("/");
		profile.setIssuerPlace(issuer[0].trim());
		profile.setIssuerAgency(issuer[1].trim());
	}

	private void parseIssuerCode(String IssuerCode) {
		// The trimmed 13-character block is stored as it is, with no splitting.
		profile.setIssuerID(IssuerCode);
	}

	private void parseIssue(String Issue) throws ParseException {
		// The 18-character issue block is the issue date (8 characters), the expiry date (8) and a
		// two-character card type.
		GregorianCalendar issueDate = parseDate(Issue.substring(0, 8).trim());
		GregorianCalendar expireDate = parseDate(Issue.substring(8, 16).trim());
		String cardType = Issue.substring(16, 18).trim();

		profile.setIssueDate(issueDate.getTime());
		profile.setExpireDate(expireDate.getTime());
		profile.setCardType(cardType);
	}

	private void parseAddress(String Address) throws CardException {
		String[] address = Address.split("#");

		// getCardGeneration throws CardException for an unrecognized ATR, so an unknown card stops
		// parsing here, after the earlier fields are already set.
		if (getCardGeneration() == CARD_GENERATION_SECOND) {
			// smartcard รุ่น 2: บ้านเลขที่และหมู่อยู่รวมกันในช่องแรก
			boolean found = false;
			// The longer moo word comes first in Prefix_Moo. Because indexOf matches anywhere,
			// checking the shorter word first would match inside the longer one and leave its tail
			// in the moo value. Example: for "12 <moo word> 3" the index is 3. Cutting out the
			// word gives "12  3", so the house number is substring(0,3) trimmed to "12" and the
			// moo is the rest trimmed to "3".
			for (String moo : Prefix_Moo) {
				int index = address[0].indexOf(moo);
				if (index > -1) {
					address[0] = address[0].replaceFirst(moo, "");
					profile.setAddress_No(address[0].substring(0, index).trim());
					profile.setAddress_Moo(address[0].substring(index).trim());
					found = true;
					break;
				}
			}

			if (!found) {
				profile.setAddress_No(address[0].trim());
				profile.setAddress_Moo("");
			}

			// Second-generation fields sit one slot earlier than on newer cards because the moo
			// shares slot 0. This branch needs at least seven '#'-separated parts; the else branch
			// needs eight.
			profile.setAddress_Alley(removePrefix(Prefix_Alley, address[1].trim()));
			profile.setAddress_Soi(removePrefix(Prefix_Soi, address[2].trim()));
			profile.setAddress_Road(removePrefix(Prefix_Road, address[3].trim()));
			profile.setAddress_Tumbol(removePrefix(Prefix_Tumbol, address[4].trim()));
			profile.setAddress_Amphur(removePrefix(Prefix_Amphur, address[5].trim()));
			profile.setAddress_Province(removePrefix(Prefix_Province, address[6].trim()));

		} else {
			// smartcard รุ่น 3 ขึ้นไป: หมู่แยกเป็นช่องของตัวเอง
			profile.setAddress_No(address[0].trim());
			profile.setAddress_Moo(removePrefix(Prefix_Moo, address[1].trim()));
			profile.setAddress_Alley(removePrefix(Prefix_Alley, address[2].trim()));
			profile.setAddress_Soi(removePrefix(Prefix_Soi, address[3].trim()));
			profile.setAddress_Road(removePrefix(Prefix_Road, address[4].trim()));
			profile.setAddress_Tumbol(removePrefix(Prefix_Tumbol, address[5].trim()));
			profile.setAddress_Amphur(removePrefix(Prefix_Amphur, address[6].trim()));
			profile.setAddress_Province(removePrefix(Prefix_Province, address[7].trim()));
		}
	}

	private void parseImageNumber(String ImageNumber) {
		StringBuilder imageNumber = new StringBuilder(ImageNumber);
		// The second insert index counts the dash already added, so 1234567890123 becomes
		// 1234-56-7890123. Input shorter than six characters makes one of the inserts throw.
		imageNumber.insert(4, '-');
		imageNumber.insert(7, '-');

		profile.setImageNumber(imageNumber.toString());
	}

	private void parseImage() {
		if (image != null) {
			profile.setImage(removeWhiteSpace(image));
		}
	}

	private GregorianCalendar parseDate(String date) throws ParseException {
		// With the th-TH locale, SimpleDateFormat reads the year in the Buddhist calendar, so
		// 25670101 parses to 1 January 2024. Copying that instant into a GregorianCalendar gives
		// Gregorian fields for the age calculation.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", new Locale("th", "TH"));
		GregorianCalendar calendar = new GregorianCalendar();
		calendar.setTime(format.parse(date));
		return calendar;
	}

	private int getCardGeneration() throws CardException {
		// Only the first four characters are compared, ignoring case, so the ATR must have at
		// least four characters.
		String generation = atr.substring(0, 4);

		if (generation.equalsIgnoreCase("3B67")) {
			return CARD_GENERATION_SECOND;
		} else if (generation.equalsIgnoreCase("3B68")) {
			return CARD_GENERATION_THIRD;
		} else if (generation.equalsIgnoreCase("3B78")) {
			return CARD_GENERATION_FOURTH;
		} else if (generation.equalsIgnoreCase("3B79")) {
			return CARD_GENERATION_FIFTH;
		} else {
			throw new CardException("card not support [" + generation + "]");
		}
	}

	private String removePrefix(String[] prefix, String Address) {
		for (String pre : prefix) {
			if (Address.startsWith(pre)) {
				// replaceFirst treats the prefix as a regular expression; these words contain no
				// metacharacters, so the leading word is removed literally. The method returns at
				// the first matching entry, and the following spaces are trimmed away.
				return Address.replaceFirst(pre, "").trim();
			}
		}

		return Address;
	}

	private byte[] removeWhiteSpace(byte[] data) {
		// Scans backward from the second-to-last byte while it is a 0x20 space, then copies
		// everything before index, so the last byte is not included. Example: bytes A B 20 20 X
		// give index 2 and return A B. If every scanned byte is a space the result is null, and a
		// one-byte array gives an empty array.
		int index = data.length - 1;
		while (index > 0) {
			if (data[index - 1] == 0x20) {
				index--;
			} else {
				break;
			}

			if (index == 0) {
				return null;
			}
		}

		return Arrays.copyOfRange(data, 0, index);
	}
}
