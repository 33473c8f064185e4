/*
 * Checks NumberUtil's Thai money wording and amount formats, and TotalComposer's running totals
 * kept per key, unkeyed and overall.
 */
package com.syrinex.framework.util;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class NumberUtilTest {

	@Test
	public void bahtTextSpellsThaiNumbers() {
		assertEquals("ศูนย์บาทถ้วน", NumberUtil.thaiBaht(0.0));
		assertEquals("ยี่สิบเอ็ดบาทถ้วน", NumberUtil.thaiBaht(21.0));
		assertEquals("หนึ่งร้อยสิบบาทห้าสิบสตางค์", NumberUtil.thaiBaht(110.5));
		// Covers every place name up to millions; the fraction .25 is spelled as satang instead of
		// the closing word used for whole amounts.
		assertEquals("หนึ่งล้านสองแสนสามหมื่นสี่พันห้าร้อยหกสิบเจ็ดบาทยี่สิบห้าสตางค์", NumberUtil.thaiBaht(1234567.25));
		// The count of millions is spelled with the same tens-and-units rule as 21 above.
		assertEquals("สิบเอ็ดล้านบาทถ้วน", NumberUtil.thaiBaht(11000000.0));
	}

	@Test
	public void amountsSplitIntoBahtAndSatang() {
		// Below a million the amount stays in baht with two decimals; from a million it is divided
		// by 1,000,000, so 2,500,000 gives 2.50 million.
		assertEquals("950.00 บาท", NumberUtil.toMillionBath(950.0));
		assertEquals("2.50 ล้านบาท", NumberUtil.toMillionBath(2500000.0));
		Map map = new HashMap();
		// Writes three entries named from the prefix: the grouped amount with two decimals, the
		// whole baht, and the two-digit satang.
		NumberUtil.putAmountBathSt(map, "total", 1234.5);
		assertEquals("1,234.50", map.get("totalAmount"));
		assertEquals("1,234", map.get("totalBath"));
		assertEquals("50", map.get("totalSt"));
	}

	@Test
	public void totalsAddUpPerKeyAndOverall() {
		TotalComposer total = new TotalComposer();
		// Keyed values sum per key and everything feeds the overall sum, 10+5+2-4+100 = 113;
		// excluding key a leaves 113-15 = 98.
		total.addValue("a", 10.0).addValue("a", 5.0).addValue(1, Double.valueOf(2.0)).substractValue("b", 4.0).addValue(100.0);
		assertEquals(Double.valueOf(15.0), total.getTotalValue("a"));
		assertEquals(Double.valueOf(2.0), total.getTotalValue(1));
		assertEquals(Double.valueOf(113.0), total.getSumTotalValue());
		assertEquals(Double.valueOf(98.0), NumberUtil.getSumTotalValueExcept(total, "a"));

		TotalComposer more = new TotalComposer().addValue("a", 1.0).addValue(1.0);
		// Merging adds key by key and unkeyed to unkeyed: a becomes 15+1 = 16 and the unkeyed
		// total 100+1 = 101.
		total.addTotalComposerValue(more);
		assertEquals(Double.valueOf(16.0), total.getTotalValue("a"));
		assertEquals(Double.valueOf(101.0), total.getTotalValue());
	}
}
