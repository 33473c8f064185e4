/*
 * Struts nested textarea tag that becomes a CKEditor. A disabled field with a String value is
 * written as plain markup. For an enabled field, doEndTag emits the CKEditor loader once per page,
 * then a script that replaces the textarea named by prepareName().
 */
package com.syrinex.framework.ckeditor;

import com.ckeditor.TagHelper;
import com.syrinex.framework.tag.NestedTextareaTag;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;

import org.apache.struts.taglib.TagUtils;

public class NestedCkEditorTag extends NestedTextareaTag
{
	private static final long serialVersionUID = -5684132166477298788L;
	
	public static final String PAGE_INIT_ATTRIBUTE_KEY="PAGE_INIT_ATTRIBUTE_KEY";
	
	private String config;
	
	public String getConfig()
	{
		return config;
	}

	public void setConfig(String config)
	{
		this.config = config;
	}

	public int doStartTag() throws JspException
	{
		this.setLang(null);
		Object value = this.value;
		if (value == null)
		{
			// Without an explicit value attribute, the value is looked up from the name and
			// property attributes. A non-String result falls through to the normal textarea even
			// when the field is disabled.
			value = TagUtils.getInstance().lookup(this.pageContext, this.name, this.property, null);
		}
		// disabled editors render the plain value instead of a textarea
		if ((value instanceof String) && this.getDisabled())
		{
			TagUtils.getInstance().write(this.pageContext, ((String)value));
			return EVAL_BODY_BUFFERED;
		}
		return super.doStartTag();
	}

	
	public int doEndTag() throws JspException
	{
		int ret = super.doEndTag();
		if (!getDisabled())
		{
			String ctxPath = ((HttpServletRequest)pageContext.getRequest()).getContextPath();
			
			// include the editor script only once per page
			if (pageContext.getAttribute(PAGE_INIT_ATTRIBUTE_KEY)==null)
			{
				String basePath = ctxPath + CkEditorConfigUtil.getBasePath();
				// CKEDITOR_BASEPATH is written before the include because CKEditor reads it when
				// its script loads, to locate its own files.
				TagUtils.getInstance().write(pageContext, TagHelper.script("window.CKEDITOR_BASEPATH='" + basePath + "';"));
				TagUtils.getInstance().write(pageContext, TagHelper.createCKEditorIncJS(basePath, "?t=" + CkEditorConfigUtil.TIMESTAMP));
				pageContext.setAttribute(PAGE_INIT_ATTRIBUTE_KEY, "Y");
			}
			// The config comes from CkEditorConfigUtil.getConfig, so an unknown or missing config
			// attribute gets the default settings.
			TagUtils.getInstance().write(pageContext, TagHelper.script("CKEDITOR.replace('"+ prepareName() +"', "+ TagHelper.jsEncode(CkEditorConfigUtil.getConfig(ctxPath, getConfig())) + ");"));
		}
		return ret;
	}
}
