/*
 * Builds fixed-width records as a Thai ID card returns them: fields padded with spaces, subfields
 * split by '#' or '/', and dates in the Buddhist era. Each record is passed to DOPAProfileParser
 * with a card type string, and the tests check the parsed bean. "3B68" is read as the third
 * generation, which takes a photo. "3B67" is read as the second, which has no photo. Any other
 * type is refused with a CardException.
 */
package th.or.quatevio.common.smartcard.parser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.smartcardio.CardException;

import org.junit.Test;

import th.or.quatevio.common.smartcard.bean.DOPAProfileBean;

public class DOPAProfileParserTest {

	/**
	 * Pads on the right with spaces up to width; a longer string is returned unchanged.
	 */
	private static String pad(String s, int width) {
		StringBuilder sb = new StringBuilder(s);
		while (sb.length() < width) {
			sb.append(' ');
		}
		return sb.toString();
	}

	/**
	 * Field widths in order: 4, 13, 100, 100, 8, 1, 20, 100, 13, 8, 8, 2, 160, 14, which is 551
	 * characters in all. Names are prefix#first#middle#last, so the empty middle name comes back
	 * as "".
	 */
	private static String record(String address) {
		return pad("0003", 4) + pad("1234567890123", 13)
				+ pad("นาย#สมชาย##ใจดี", 100) + pad("Mr.#Somchai##Jaidee", 100) + "25300115" + "1"
				+ pad("1234-56-789012/99", 20) + pad("อำเภอเมือง/จังหวัดเชียงใหม่", 100) + pad("5001", 13)
				+ "25600101" + "25690101" + "01" + pad(address, 160) + "12345678901234";
	}

	@Test
	public void thirdGenerationRecordIsParsed() throws Exception {
		// Only {1,2,3} is expected back, so the bytes from the 0x20 pair on are cut from the
		// image.
		byte[] photo = { 1, 2, 3, 0x20, 0x20, 9 };
		DOPAProfileBean p = new DOPAProfileParser("3B68", record("99#หมู่ที่ 4#ตรอกวัด#ซอยสุข#ถนนห้วยแก้ว#ตำบลสุเทพ#อำเภอเมืองเชียงใหม่#จังหวัดเชียงใหม่"), photo).parse();
		SimpleDateFormat ymd = new SimpleDateFormat("yyyy-MM-dd");

		assertEquals(3, p.getVersion());
		assertEquals("1234567890123", p.getCitizenID());
		assertEquals("นาย", p.getNameTH_Prefix());
		assertEquals("สมชาย", p.getNameTH_FirstName());
		assertEquals("", p.getNameTH_MiddleName());
		assertEquals("Jaidee", p.getNameEN_SurName());
		// Birth date 25300115 gives 1987, since 2530-543 = 1987; likewise 2560 gives 2017 and 2569
		// gives 2026.
		assertEquals("1987-01-15", ymd.format(p.getBirthDate()));
		assertEquals(1, p.getSex());
		// "1234-56-789012/99" splits on '/' into the card number and the request number; the
		// issuer field splits the same way into place and agency.
		assertEquals("1234-56-789012", p.getCardNumber());
		assertEquals("99", p.getRequestNumber());
		assertEquals("อำเภอเมือง", p.getIssuerPlace());
		assertEquals("จังหวัดเชียงใหม่", p.getIssuerAgency());
		assertEquals("2017-01-01", ymd.format(p.getIssueDate()));
		assertEquals("2026-01-01", ymd.format(p.getExpireDate()));
		assertEquals("01", p.getCardType());
		assertEquals("99", p.getAddress_No());
		// Each address part loses its leading Thai label, so the moo part becomes "4" and the
		// alley part becomes "วัด".
		assertEquals("4", p.getAddress_Moo());
		assertEquals("วัด", p.getAddress_Alley());
		assertEquals("สุข", p.getAddress_Soi());
		assertEquals("ห้วยแก้ว", p.getAddress_Road());
		assertEquals("สุเทพ", p.getAddress_Tumbol());
		assertEquals("เมืองเชียงใหม่", p.getAddress_Amphur());
		assertEquals("เชียงใหม่", p.getAddress_Province());
		// The 14-digit image number gets dashes after its 4th and 6th digits.
		assertEquals("1234-56-78901234", p.getImageNumber());
		assertArrayEquals(new byte[] { 1, 2, 3 }, p.getImage());
	}

	@Test
	public void ageCountsTheBirthdaysAlreadyReached() throws Exception {
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DATE, 1);
		// The birthday falls tomorrow, 20 years back, written in the Buddhist era (+543), so only
		// 19 birthdays have passed.
		String birth = String.format("%04d%02d%02d", tomorrow.get(Calendar.YEAR) - 20 + 543, tomorrow.get(Calendar.MONTH) + 1, tomorrow.get(Calendar.DATE));
		assertEquals(19, new DOPAProfileParser("3B67", record("1#-#-#-#-#-#-").replace("25300115", birth)).parse().getAge());
	}

	@Test
	public void secondGenerationKeepsMooInTheHouseNumber() throws Exception {
		// Second-generation cards have the moo inside the house-number part, and the parser splits
		// it out; "-" marks empty parts. The Bangkok labels are stripped like the provincial ones,
		// and without a photo the image is null.
		DOPAProfileBean p = new DOPAProfileParser("3B67", record("99 หมู่ที่ 4#-#-#-#แขวงลุมพินี#เขตปทุมวัน#กรุงเทพมหานคร")).parse();
		assertEquals("99", p.getAddress_No());
		assertEquals("4", p.getAddress_Moo());
		assertEquals("ลุมพินี", p.getAddress_Tumbol());
		assertEquals("ปทุมวัน", p.getAddress_Amphur());
		assertEquals("กรุงเทพมหานคร", p.getAddress_Province());
		assertNull(p.getImage());

		p = new DOPAProfileParser("3B67", record("12/3#-#-#-#ตำบลช้างเผือก#อำเภอเมือง#จังหวัดเชียงใหม่")).parse();
		// Without a moo the house number stays whole, slash included, and the moo is empty.
		assertEquals("12/3", p.getAddress_No());
		assertEquals("", p.getAddress_Moo());
	}

	@Test
	public void unknownCardIsRefused() throws Exception {
		try {
			new DOPAProfileParser("3B99", record("1#2#3#4#5#6#7#8")).parse();
			fail();
		} catch (CardException e) {
			assertEquals("card not support [3B99]", e.getMessage());
		}
	}
}
