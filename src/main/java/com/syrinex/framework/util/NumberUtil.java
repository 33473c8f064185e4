/*
 * Numeric helpers for amounts held as Double, whose arithmetic methods read a null operand as
 * zero. They also spell an amount in Thai words as baht and satang, and format an amount as
 * separate baht and satang strings. thaiBaht splits the value into a whole part and hundredths and
 * spells each through numberToText. putAmountBathSt stores the formatted total, the toAmountBath
 * part and the toAmountSt part in a map, under keys built from one prefix.
 */
package com.syrinex.framework.util;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class NumberUtil
{
	public static Double calcPercent(Double val1,Double val2)
	{
		// A null, zero or negative base gives 0 instead of dividing, and a null part counts as 0;
		// for example, 25 of 200 gives 25*100/200 = 12.5.
		double ret = (val2!=null&&val2.doubleValue()>0?(val1!=null?val1.doubleValue():0)*100/val2.doubleValue():0);
		return new Double(ret);	
	}
	public static Double add(Double[] vals)
	{
		double ret = 0;
		for(int i=0;i<vals.length;i++)
		{
			// Null entries count as zero, so {1.5, null, 2.0} gives 3.5, and an empty array gives
			// 0.
			ret += vals[i]!=null?vals[i].doubleValue():0;	
		}
		return new Double(ret);
	}
	public static Double calc(Double a,Double b,boolean add)
	{
		return add?add(a,b):subtract(a,b);	
	}
	public static Double add(Double a,Double b)
	{
		return add(new Double[]{a,b});	
	}
	public static Double subtract(Double a,Double b)
	{
		return new Double((a!=null?a.doubleValue():0)-(b!=null?b.doubleValue():0));	
	}
	public static Double sum(List lst,String field)
	{
		double ret = 0;
		for(int l=0,ls=lst.size();l<ls;l++)
		{
			try
			{
				// Reads the named property of each element through BeanUtil; an element whose
				// property fails to read or is not a non-null Double is swallowed by the empty
				// catch and adds nothing.
				ret += ((Double)BeanUtil.getProperty(lst.get(l),field)).doubleValue();	
			}
			catch(Exception ex)
			{}
		}
		return ret;	
	}
	private static String numberToText(Long pAmount)
	{
		// Digit words indexed by digit value, with index 0 empty so that a zero digit adds no
		// text.
		String[] _numberText = {"","หนึ่ง","สอง","สาม","สี่","ห้า","หก","เจ็ด","แปด","เก้า","สิบ"};
	
		// Place-value words indexed by position within a six-digit group, from tens at 1 up to the
		// million unit at 6.
		String[] _digit = {"","สิบ","ร้อย","พัน","หมื่น","แสน","ล้าน"};
		
		String _numberTranslatedText="";
		
		String _value = pAmount.toString();
		
		Integer _length = _value.length();
		// Walks the digits from the right, with i = 0 being the units; each digit's text is
		// prepended, so the words come out most significant first.
		for (int i = 0; i < _length;i++ ) {
			// position within a group of six digits; the million unit repeats every six digits
			Integer _digitPosition = i - (6 * ((i - 1) / 6));
			
			String _aWord = _value.substring(_value.length() - i -1,_value.length() - i);
			String _text="";
			
			switch (_digitPosition)
			{
				case 0:
					// A units 1 in a number of more than one digit takes a special word, as in 11
					// or 101, while a lone 1 keeps the normal word.
					if (_aWord.equals("1") && _length > 1)
						_text="เอ็ด";
					else if (!_aWord.equals("0"))
						_text=_numberText[Integer.parseInt(_aWord)];
						break;
				case 1:
					// In the tens place a 1 gives the tens word alone and a 2 takes a prefixed
					// form, so 10 and 20 are not spelled as one-ten and two-ten.
					if (_aWord.equals("1"))
						_text=_digit[_digitPosition];
					else if (_aWord.equals("2"))
						_text="ยี่" + _digit[_digitPosition];
					else if (!_aWord.equals("0"))
						_text=_numberText[Integer.parseInt(_aWord)] + _digit[_digitPosition];
					break;
				case 2:
					if (!_aWord.equals("0"))
						_text=_numberText[Integer.parseInt(_aWord)] + _digit[_digitPosition];
					break;
				case 3:
					if (!_aWord.equals("0"))
						_text=_numberText[Integer.parseInt(_aWord)] + _digit[_digitPosition];
					break;
				case 4:
					if (!_aWord.equals("0"))
						_text=_numberText[Integer.parseInt(_aWord)] + _digit[_digitPosition];
					break;
				case 5:
					if (!_aWord.equals("0"))
						_text=_numberText[Integer.parseInt(_aWord)] + _digit[_digitPosition];
					break;
				case 6:
					// Position 6 always emits the million unit, even for a zero digit, so 10000000
					// reads as ten then million; a 1 here with higher digits above it, as in
					// 11000000, takes the special one form.
					if (_aWord.equals("0"))
						_text="ล้าน";
					else if (_aWord.equals("1") && (_length-1) > i )
						_text="เอ็ดล้าน";
					else
						_text=_numberText[Integer.parseInt(_aWord)] + _digit[_digitPosition];
					break;
			}
			
			_numberTranslatedText=_text + _numberTranslatedText;
		}
		return _numberTranslatedText;
	}
	
	/**
	 * pAmount must not be null. Satang are the fraction times 100, rounded, so 12.5 gives 50
	 * satang, and 12.996 gives 13 baht.
	 */
	public static String thaiBaht(Double pAmount)
	{
		if( pAmount.doubleValue() == 0 )
			return "ศูนย์บาทถ้วน";
	
		 
		Long _integerValue = new Double(Math.floor(pAmount.doubleValue())).longValue();
		
		Long _decimalValue = Math.round((pAmount.doubleValue() - _integerValue) * 100);
		// A fraction that rounds up to 100 satang carries into the baht.
		if (_decimalValue == 100) {
			_integerValue = _integerValue + 1;
			_decimalValue = 0L;
		}
		
		String _integerTranslatedText=(numberToText(_integerValue));
		
		
		String _decimalTranslatedText="";
		
		// numberToText(0) would give empty text anyway, because a lone 0 digit adds nothing.
		if(_decimalValue != 0)
			_decimalTranslatedText=(numberToText(_decimalValue));
		
		if (_decimalTranslatedText.trim().equals(""))
			_integerTranslatedText=_integerTranslatedText + "บาทถ้วน";
		else
			_integerTranslatedText=_integerTranslatedText + "บาท" + _decimalTranslatedText + "สตางค์";
		
		return _integerTranslatedText;
	}
	public static String toMillionBath(Double val)
	{
		if(val==null)
			return "";
		// Amounts of one million and up are divided by a million and get the million-baht suffix,
		// so 2500000 is passed to FormatUtil.formatNumber as 2.5.
		if(val<1000000)
			return FormatUtil.formatNumber(val)+" บาท";	
		return FormatUtil.formatNumber(val.doubleValue()/1000000)+" ล้านบาท";
	}
	public static String toThaiDigitStr(Double val)
	{
		// The Thai locale with variant TH makes NumberFormat use Thai digits; the settings below
		// fix two decimals and keep one integer digit, so 0.5 keeps a leading zero.
		NumberFormat format = NumberFormat.getInstance(new Locale("th","TH","TH"));
		format.setMaximumFractionDigits(2);
	    format.setMinimumFractionDigits(2);
	    format.setMinimumIntegerDigits(1);
	    format.setGroupingUsed(true);
		return val!=null?format.format(val):"";	
	}
	public static Double getSumTotalValueExcept(TotalComposer total,int excepInd)
	{
		// Sum of all totals minus the total at excepInd; subtract treats a null from either call
		// as zero.
		return subtract(total.getSumTotalValue(),total.getTotalValue(excepInd));	
	}
	public static Double getSumTotalValueExcept(TotalComposer total,Object exceptKey)
	{
		return subtract(total.getSumTotalValue(),total.getTotalValue(exceptKey));	
	}
	public static String toAmountBath(Double val)
	{
		if(val==null)
			return null;
			
			// Keeps only the floored whole part, grouped by thousands, so 1234.56 gives 1,234.
			Long _integerValue = new Double(Math.floor(val.doubleValue())).longValue();
			return new DecimalFormat("#,##0").format(_integerValue);
	}
			
	public static String toAmountSt(Double val)
	{
		if(val==null)
			return null;
			Long _integerValue = new Double(Math.floor(val.doubleValue())).longValue();

		// The hundredths are rounded and zero-padded to two digits, so 1234.05 gives 05.
		Long _decimalValue = Math.round((val.doubleValue() - _integerValue) * 100);
		return new DecimalFormat("00").format(_decimalValue);	
	}
	public static void putAmountBathSt(Map map,String prefix,Double amount)
	{
		// With the prefix net, the keys are netAmount, netBath and netSt.
		map.put(prefix+"Amount",FormatUtil.formatNumber(amount));
		map.put(prefix+"Bath",toAmountBath(amount));
		map.put(prefix+"St",toAmountSt(amount));
	}
}
