/*
 * Maps the active flag values Y and N to display labels. Each IS_ACTIVE_VALUES row holds a label,
 * then its value.
 */
package com.syrinex.framework.constant;

public class LabelValueConstant
{
	public static final String IS_ACTIVE = "Y";
	public static final String IS_NOT_ACTIVE = "N";

	public static String[][] IS_ACTIVE_VALUES = { {"ใช้งาน", IS_ACTIVE}, {"ไม่ใช้งาน", IS_NOT_ACTIVE} };

	/**
	 * Returns null for any other value, including null.
	 */
	public static String getIsActiveLabel(String val)
	{
		for (int i=0; i<IS_ACTIVE_VALUES.length; i++)
		{
			if (IS_ACTIVE_VALUES[i][1].equals(val))
			{
				return IS_ACTIVE_VALUES[i][0];
			}
		}
		return null;
	}
}
