package test.struts;

import com.syrinex.framework.struts.BaseForm;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionMapping;
import org.apache.struts.upload.FormFile;
import org.apache.struts.util.LabelValueBean;

import test.domain.TestDomain;

public class TestForm extends BaseForm {
	
	private static final long serialVersionUID = 764379233507855727L;

	private String htmlValue;
	/**
	 * The file chosen on the form, stored on save.
	 */
	private FormFile file;

	public FormFile getFile() {
		return file;
	}

	public void setFile(FormFile file) {
		this.file = file;
	}

	/**
	 * @return the htmlValue
	 */
	public String getHtmlValue() {
		return htmlValue;
	}

	/**
	 * @param htmlValue the htmlValue to set
	 */
	public void setHtmlValue(String htmlValue) {
		this.htmlValue = htmlValue;
	}
	
	
	/**
	 * These are shared static beans; the values "1" to "9" are the strings a select posts back.
	 */
	public static final LabelValueBean[] TEST_SELECT_LABEL_VALUE_BEANS = new LabelValueBean[] {
		new LabelValueBean("Anna", "1")
		, new LabelValueBean("Boris", "2")
		, new LabelValueBean("Clara", "3")
		, new LabelValueBean("Dmitri", "4")
		, new LabelValueBean("Elsa", "5")
		, new LabelValueBean("Felix", "6")
		, new LabelValueBean("Greta", "7")
		, new LabelValueBean("Hugo", "8")
		, new LabelValueBean("Iris", "9")
	};
	
	/**
	 * Returns the shared array itself, so every form sees the same instances.
	 */
	public LabelValueBean[] getTestList () {
		return TEST_SELECT_LABEL_VALUE_BEANS;
	}

	/**
	 * An unticked box, an empty multi-select and a form without a file post nothing, so they are
	 * cleared before the form is filled.
	 */
	@Override
	public void reset(ActionMapping mapping, HttpServletRequest request) {
		super.reset(mapping, request);
		file = null;
		if (getFormData() != null) {
			((TestDomain) getFormData()).setIsActive(null);
			((TestDomain) getFormData()).setSelects(null);
		}
	}
	


}
