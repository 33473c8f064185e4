/*
 * Builds the CKEditor settings for one editor: resizing off, the moono skin, a four-group toolbar,
 * and file browser and upload URLs that all point at browse.jsp under the given context and base
 * path. Each call returns a new CKEditorConfig, so a caller can change it without affecting other
 * editors.
 */
package com.syrinex.framework.ckeditor;

import com.ckeditor.CKEditorConfig;

public class CkEditorConfig
{
	public CKEditorConfig getCKEditorConfig(String contextPath, String basePath)
	{
		CKEditorConfig ret = new CKEditorConfig();
		ret.addConfigValue("resize_enabled", Boolean.FALSE);
		ret.addConfigValue("skin", "moono");
		// The paths are joined with no separator, so basePath has to end with a slash. With
		// contextPath "/app" and basePath "/ckeditor/", the result is "/app/ckeditor/browse.jsp".
		ret.addConfigValue("filebrowserBrowseUrl", contextPath+ basePath + "browse.jsp");
		ret.addConfigValue("filebrowserUploadUrl", contextPath+ basePath + "browse.jsp");
		ret.addConfigValue("filebrowserImageBrowseUrl", contextPath+ basePath + "browse.jsp?FT=I");
		ret.addConfigValue("filebrowserImageUploadUrl", contextPath+ basePath + "browse.jsp?FT=I");
		ret.addConfigValue("filebrowserFlashBrowseUrl", contextPath+ basePath + "browse.jsp?FT=S");
		ret.addConfigValue("filebrowserFlashUploadUrl", contextPath+ basePath + "browse.jsp?FT=S");
		ret.addConfigValue("toolbar","[" + 
	              "['Source','Preview','-','Cut','Copy','Paste','PasteText','PasteFromWord','-','Undo','Redo','-','Find','Replace']," +
	              "['Link','Unlink','Anchor','-','Image','Flash','Table','HorizontalRule','SpecialChar','PageBreak']," +
	              "['Font','FontSize','-','Bold','Italic','Underline','Strike','-','Subscript','Superscript','-','TextColor','BGColor']," +
	              "['JustifyLeft','JustifyCenter','JustifyRight','JustifyBlock','-','NumberedList','BulletedList','-','Outdent','Indent']"+
	            "]");		
		
		return ret;
	}
}
