/*
 * Nested text field with three preset modes, chosen by autoNumber, showCalendar and
 * showCalendarTime. Each mode fills in the size, maxlength, lang and script handlers that the page
 * left unset. A disabled field is written as plain text instead of an input, optionally followed
 * by a hidden input with the value. doEndTag adds a calendar icon for the date modes and a red
 * asterisk for required fields. It then sets name and property back to oname and oproperty, which
 * doStartTag saves only on the disabled path.
 */
package com.syrinex.framework.tag;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;

import org.apache.struts.taglib.TagUtils;
import org.apache.struts.taglib.nested.NestedPropertyHelper;

public class NestedTextTag extends
		org.apache.struts.taglib.nested.html.NestedTextTag {

	private static final long serialVersionUID = -3112829311688344377L;

	private String showCalendar;

	private String autoNumber;

	private String showCalendarTime;

	/**
	 * Digits after the decimal point in autoNumber mode; zero or less switches the number scripts
	 * to integer handling.
	 */
	private int decimalDigit = 2;

	public String getShowCalendar() {
		return showCalendar;
	}

	public void setShowCalendar(String showCalendar) {
		this.showCalendar = showCalendar;
	}

	public String getAutoNumber() {
		return autoNumber;
	}

	public void setAutoNumber(String autoNumber) {
		this.autoNumber = autoNumber;
	}

	public String getShowCalendarTime() {
		return showCalendarTime;
	}

	public void setShowCalendarTime(String showCalendarTime) {
		this.showCalendarTime = showCalendarTime;
	}

	public int getDecimalDigit() {
		return decimalDigit;
	}

	public void setDecimalDigit(int decimalDigit) {
		this.decimalDigit = decimalDigit;
	}

	/**
	 * Each mode is on when its attribute is true or required. required also puts required into the
	 * generated lang, and that lang drives the asterisk in doEndTag.
	 */
	private boolean isAutoNumber() {
		if ("true".equals(this.autoNumber) || "required".equals(this.autoNumber)) {
			return true;
		} else {
			return false;
		}
	}

	private boolean isShowCalendar() {
		if ("true".equals(this.showCalendar)
				|| "required".equals(this.showCalendar)) {
			return true;
		} else {
			return false;
		}
	}

	private boolean isShowCalendarTime() {
		if ("true".equals(this.showCalendarTime)
				|| "required".equals(this.showCalendarTime)) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public int doStartTag()
			throws JspException {
		if (!getDisabled()) {
			// Only one preset applies, checked in the order autoNumber, showCalendar,
			// showCalendarTime.
			if (isAutoNumber()) {
				boolean useDecimal = (decimalDigit > 0);
				if (getSize() == null) {
					// Example: the default decimalDigit of 2 gives size 10, while 0 gives size 8
					// and integer formatting.
					this.setSize(String.valueOf(8 + decimalDigit));
				}
				if (getMaxlength() == null) {
					this.setMaxlength("15");
				}
				if (getLang() == null) {
					// getLang falls back to the title, so a preset lang is set only when both lang
					// and title are blank. Example: required with 2 digits gives a lang ending in
					// required,,,isNumber,true].
					this.setLang("property['จำนวนเงิน',"
							+ ("required".equals(this.autoNumber) ? "required"
									: "") + ",,,isNumber," + useDecimal + "]");
				}
				if (getOnblur() == null) {
					this.setOnblur("formatNumber(this, " + useDecimal + ", "
							+ decimalDigit + ")");
				}
				if (getOnfocus() == null) {
					this.setOnfocus("parseNumber(this, " + useDecimal + ")");
				}
				if (getOnkeypress() == null) {
					this.setOnkeypress("return keyNumber(event, this.value)");
				}
				if (getStyleClass() == null) {
					this.setStyleClass("autoNumber");
				}
			} else if (isShowCalendar()) {
				if (getSize() == null) {
					this.setSize("10");
				}
				if (getMaxlength() == null) {
					this.setMaxlength("10");
				}
				if (getLang() == null) {
					this.setLang("property['วันที่',"
							+ ("required".equals(this.showCalendar) ? "required"
									: "") + ",,,isDate]");
				}
				if (getOnblur() == null) {
					this.setOnblur("formatDate(this)");
				}
			} else if (isShowCalendarTime()) {
				if (getSize() == null) {
					this.setSize("16");
				}
				if (getMaxlength() == null) {
					this.setMaxlength("16");
				}
				if (getLang() == null) {
					this.setLang("property['วัน-เวลา',"
							+ ("required".equals(getShowCalendarTime()) ? "required"
									: "") + ",,,]");
				}
				// The date-time field is read-only, so the user cannot type into it.
				setReadonly(true);
			}
			return super.doStartTag();
		} else {
			// Saves name and property before setNestedProperties rewrites them, so that doEndTag
			// can restore them.
			oname = getName();
			oproperty = getProperty();
			HttpServletRequest request = (HttpServletRequest) this.pageContext
					.getRequest();
			NestedPropertyHelper.setNestedProperties(request, this);
			// An explicit value attribute takes precedence over the bean property.
			Object value = this.value;
			if (value == null) {
				value = TagUtils.getInstance().lookup(this.pageContext, name,
						property, null);
			}
			TagUtils.getInstance().write(this.pageContext, formatValue(value));
			// The visible text is not a form field, so disabledHidden adds a hidden input to
			// submit the value.
			if (disabledHidden) {
				TagUtils.getInstance().write(
						this.pageContext,
						("<input type=\"hidden\" name=\"" + prepareName()
								+ "\" value=\"" + formatValue(value) + "\" />"));
			}
			return EVAL_BODY_BUFFERED;
		}
	}

	public int doEndTag()
			throws JspException {
		// The icon calls popupCalendar with the field and the dd/mm/yyyy format, plus an extra
		// true in date-time mode.
		if (!getDisabled() && (isShowCalendar() || isShowCalendarTime())) {
			HttpServletRequest request = (HttpServletRequest) this.pageContext
					.getRequest();
			TagUtils.getInstance()
					.write(
							this.pageContext,
							"<img src=\""
									+ request.getContextPath()
									+ "/images/popupcalendar/calendar.gif\" border=\"0\""
									+ " style=\"cursor:hand\" onclick=\"popupCalendar(this, getForm().elements['"
									+ prepareName() + "']" + ", 'dd/mm/yyyy'"
									+ (isShowCalendarTime() ? ", true" : "")
									+ ")\" />");
		}
		int ret = super.doEndTag();
		// indexOf must be above zero, so a required at the very start of lang is not counted.
		if (this.getLang() != null && this.getLang().indexOf("required") > 0
				&& !getDisabled()) {
			TagUtils.getInstance().write(pageContext,
					"<font color=\"red\">*</font>");
		}
		setName(oname);
		setProperty(oproperty);
		return ret;
	}

	private boolean disabledHidden = false;

	public boolean isDisabledHidden() {
		return disabledHidden;
	}

	public void setDisabledHidden(boolean disabledHidden) {
		this.disabledHidden = disabledHidden;
	}

	private String oname;

	private String oproperty;

	private String lang;

	public String getLang() {
		return ((lang == null || lang.trim().equals("")) ? getTitle() : lang);
	}

	public void setLang(String value) {
		lang = value;
	}

	protected void prepareOtherAttributes(final StringBuffer results) {
		super.prepareOtherAttributes(results);
		prepareAttribute(results, "lang", getLang());
	}
}
