package com.syrinex.framework.struts;

import com.syrinex.framework.domain.BaseDomain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Represents a form value option, which will be used in HTMLTag select tag. The
 * HTML option value will <code>getValue()</code>, while the displayed option
 * label is <code>getLabel()</code> (for simple one to one relation lookup).
 * The <code>getDomain()</code> contains the original domain object. The <code>
 * getMap()</code>
 * will store the column value and <code>getList()</code> for multi column
 * select (eg, multi select for many to many relation).
 * 
 *
 */
public class FormValue implements Serializable {

	/**
	 * For serialVersionUID
	 */
	private static final long serialVersionUID = 6571399594669484317L;

	// the label for the value
	private String label;

	// the value
	private String value;

	// the original domain object
	private BaseDomain domain;

	// the list of values
	private List list;

	// the map to store extra data such as the primary key
	private Map map;

	/**
	 * Default constructor.
	 */
	public FormValue() {
		super();
	}

	/**
	 * Constructor.
	 * 
	 * @param v the value
	 */
	public FormValue(String v) {
		super();
		value = v;
	}

	/**
	 * Constructor.
	 * 
	 * @param d the base domain
	 * @param v the value
	 */
	public FormValue(BaseDomain d, String v) {
		super();
		domain = d;
		value = v;
	}

	/**
	 * Return the label for the value.
	 * 
	 * @return the label.
	 */
	public String getLabel() {
		return label;
	}

	/**
	 * Set the label for the value.
	 * 
	 * @param pLabel
	 *            the label
	 */
	public void setLabel(String pLabel) {
		label = pLabel;
	}

	/**
	 * Return the value for the option.
	 * 
	 * @return the option value.
	 */
	public String getValue() {
		return value;
	}

	/**
	 * Set the value for the option.
	 * 
	 * @param pValue
	 *            the option value
	 */
	public void setValue(String pValue) {
		value = pValue;
	}

	/**
	 * Return the original domain object.
	 * 
	 * @return the original domain object.
	 */
	public BaseDomain getDomain() {
		return domain;
	}

	/**
	 * Set the domain object.
	 * 
	 * @param pDomain
	 *            the base domain
	 */
	public void setDomain(BaseDomain pDomain) {
		domain = pDomain;
	}

	/**
	 * Return the list object.
	 * 
	 * @return the list object value.
	 */
	public List getList() {
		return list;
	}

	/**
	 * Set the list object for multi column select tag.
	 * 
	 * @param pList
	 *            the list object.
	 */
	public void setList(List pList) {
		list = pList;
	}

	/**
	 * Return the map object.
	 * 
	 * @return the map object value.
	 */
	public Map getMap() {
		return map;
	}

	/**
	 * Set the map object for setting extra key value pair such as the primary
	 * key or other column data which is not the displayed label.
	 * 
	 * @param pMap
	 *            the map object.
	 */
	public void setMap(Map pMap) {
		map = pMap;
	}

	/**
	 * Reset the value of the form value.
	 * 
	 */
	public void reset() {
		setValue(null);
	}

	/**
	 * This methd wiil return the list value base on the index.
	 * 
	 * @param ind
	 *            the index
	 * @return the list element (object type)
	 */
	public Object getListValue(int ind) {
		return getList().get(ind);
	}

	/**
	 * This methd wiil return a column value from the map for the key.
	 * 
	 * @param key
	 *            the key
	 * @return the map value (object type)
	 */
	public Object getMapValue(String key) {
		return getMap().get(key);
	}

	/**
	 * This method will convert the array of value into a list of FormValue.
	 * 
	 * @param vals
	 *            the array of String value
	 * @return list of FormValue.
	 */
	public static List toFormValueList(String[] vals) {
		List ret = new ArrayList();
		for (int v = 0; v < vals.length; v++) {
			ret.add(new FormValue(vals[v]));
		}
		return ret;
	}

	/**
	 * This method will convert the array of value into a list of FormValue.
	 * 
	 * @param vals
	 *            the array of String value
	 * @return list of FormValue.
	 */
	public static List toFormValueList(String[][] vals) {
		List ret = new ArrayList();
		for (int i = 0; i < vals.length; i++) {
			FormValue val = new FormValue();
			val.setList(new ArrayList());
			for (int j = 0; j < vals[i].length; j++) {
				val.getList().add(new FormValue(vals[i][j]));
			}
			ret.add(val);
		}
		return ret;
	}

}
