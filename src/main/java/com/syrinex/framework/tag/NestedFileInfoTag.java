/*
 * Renders an uploaded file, whose id is read from a bean property, as an image, a video object or
 * a link. doStartTag looks up the id and fetches its FileInfo from a Spring bean named by a
 * context parameter. It then builds the download URL and writes the opening markup; in link modes
 * it opens an anchor and sets aStart. doAfterBody captures the tag body, and doEndTag writes the
 * link content for the chosen mode and closes the anchor. The fields bodyText, fileInfo, fileUrl
 * and aStart carry state from the start tag to the end tag.
 */
package com.syrinex.framework.tag;

import com.syrinex.framework.fileupload.FileInfo;
import com.syrinex.framework.fileupload.IUploadFileService;
import com.syrinex.framework.search.SearchCondition;

import java.util.Arrays;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;

import org.apache.struts.taglib.TagUtils;
import org.apache.struts.taglib.html.BaseHandlerTag;
import org.apache.struts.taglib.nested.NestedNameSupport;
import org.apache.struts.taglib.nested.NestedPropertyHelper;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class NestedFileInfoTag extends BaseHandlerTag implements
		NestedNameSupport {

	private static final long serialVersionUID = 4575446150278604493L;

	/**
	 * Values accepted by fileTag. img, video and img_video are rendered whole in doStartTag; any
	 * other value opens an anchor whose content doEndTag writes.
	 */
	public static final String FILE_TAG_IMG = "img";
	public static final String FILE_TAG_VIDEO = "video";
	public static final String FILE_TAG_IMG_VIDEO = "img_video";
	public static final String FILE_TAG_A_IMG = "a_img";
	public static final String FILE_TAG_A = "a";
	public static final String FILE_TAG_A_NAME = "a_name";
	public static final String FILE_TAG_A_NAME_SIZE = "a_name_size";

	/**
	 * The name of the bean containing our underlying property.
	 */
	protected String name = null;

	/**
	 * The property name for this tag.
	 */
	protected String property = null;

	/**
	 * The width for image
	 */
	protected String width;

	/**
	 * The height for image
	 */
	protected String height;

	/**
	 * The kind of markup rendered for the file
	 */
	protected String fileTag = FILE_TAG_IMG;

	/**
	 * The default image
	 */
	protected String defaultImg;

	public String getName() {
		return name;
	}

	public void setName(String value) {
		name = value;
	}

	public String getProperty() {
		return property;
	}

	public void setProperty(String value) {
		property = value;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String value) {
		width = value;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String value) {
		height = value;
	}

	public String getFileTag() {
		return fileTag;
	}

	public void setFileTag(String value) {
		fileTag = value;
	}

	public String getDefaultImg() {
		return defaultImg;
	}

	public void setDefaultImg(String value) {
		defaultImg = value;
	}

	/**
	 * Finds the upload service bean under the name given by the UploadFileServiceName init
	 * parameter, or UploadFileService when that parameter has no value, and asks it for the file's
	 * info.
	 */
	protected FileInfo getFileInfo(String fileId) {
		ServletContext servletContext = pageContext.getServletContext();
		String uploadFileServiceName = servletContext
				.getInitParameter("UploadFileServiceName");
		if (!SearchCondition.hasValue(uploadFileServiceName)) {
			uploadFileServiceName = "UploadFileService";
		}
		IUploadFileService uploadFileService = (IUploadFileService) WebApplicationContextUtils
				.getWebApplicationContext(servletContext).getBean(
						uploadFileServiceName);
		return uploadFileService.getFileInfo(fileId);
	}

	/**
	 * With a null URL, the defaultImg path prefixed by the context path is used instead. If there
	 * is still no URL, the result is a bare empty img tag. When moreAttributes is false, event
	 * handlers, styles and other attributes are left out, as for an image inside an anchor.
	 */
	protected void writeImageTag(final StringBuffer results, String fileUrl,
			final boolean moreAttributes) throws JspException {
		HttpServletRequest request = (HttpServletRequest) this.pageContext
				.getRequest();
		results.append("<img ");
		if (fileUrl == null && SearchCondition.hasValue(getDefaultImg())) {
			fileUrl = request.getContextPath() + getDefaultImg();
		}
		if (SearchCondition.hasValue(fileUrl)) {
			prepareAttribute(results, "src", fileUrl);
			prepareAttribute(results, "border", "0");
			prepareAttribute(results, "width", getWidth());
			prepareAttribute(results, "height", getHeight());
			if (moreAttributes) {
				results.append(prepareEventHandlers());
				results.append(prepareStyles());
				prepareOtherAttributes(results);
			}
		}
		results.append("/>");
	}

	/**
	 * Writes an object element holding a movie param and an embed fallback, both with script
	 * access set to never. Nothing is written when the URL has no value.
	 */
	protected void writeVideoTag(final StringBuffer results, String fileUrl,
			final boolean moreAttributes) throws JspException {
		if (SearchCondition.hasValue(fileUrl)) {
			results.append("<object ");
			prepareAttribute(results, "width", getWidth());
			prepareAttribute(results, "height", getHeight());
			if (moreAttributes) {
				results.append(prepareEventHandlers());
				results.append(prepareStyles());
				prepareOtherAttributes(results);
			}
			results.append(">");
			results.append("<param ");
			prepareAttribute(results, "name", "movie");
			prepareAttribute(results, "value", fileUrl);
			results.append(" />");
			results.append("<param ");
			prepareAttribute(results, "name", "allowscriptaccess");
			prepareAttribute(results, "value", "never");
			results.append(" />");
			results.append("<embed ");
			prepareAttribute(results, "src", fileUrl);
			prepareAttribute(results, "type", "application/octet-stream");
			prepareAttribute(results, "allowscriptaccess", "never");
			prepareAttribute(results, "width", getWidth());
			prepareAttribute(results, "height", getHeight());
			results.append("></embed>");
			results.append("</object>");
		}
	}

	/**
	 * Set in doStartTag and read by doEndTag for the same use of the tag.
	 */
	protected String bodyText;
	protected FileInfo fileInfo;
	protected String fileUrl;
	protected boolean aStart;

	public int doStartTag() throws JspException {
		HttpServletRequest request = (HttpServletRequest) this.pageContext
				.getRequest();
		// Resolves name and property against the enclosing nested tags before the lookup below.
		NestedPropertyHelper.setNestedProperties(request, this);
		// Cleared so that body text kept from an earlier use of this instance is not written
		// again.
		bodyText = null;
		String downloadPath = this.pageContext.getServletContext()
				.getInitParameter("downloadPath");
		if (!SearchCondition.hasValue(downloadPath)) {
			downloadPath = "/download/";
		}
		String fileId = (String) TagUtils.getInstance().lookup(this.pageContext,
				name, property, null);
		fileInfo = getFileInfo(fileId);
		// Example: context path /app, the default download path and a getFileIdUrl value of x.pdf
		// give /app/download/x.pdf.
		fileUrl = (fileInfo != null) ? request.getContextPath() + downloadPath
				+ fileInfo.getFileIdUrl() : null;
		final StringBuffer results = new StringBuffer();
		// An id that resolves to no FileInfo leaves an HTML comment with the filtered id, and
		// rendering then continues with a null URL.
		if (SearchCondition.hasValue(fileId) && fileInfo == null) {
			results.append("<!-- [" + TagUtils.getInstance().filter(fileId) + "] NULL FileInfo -->");
		}
		if (FILE_TAG_VIDEO.equals(getFileTag())) {
			writeVideoTag(results, fileUrl, true);
		} else if (FILE_TAG_IMG.equals(getFileTag())) {
			writeImageTag(results, fileUrl, true);
		} else if (FILE_TAG_IMG_VIDEO.equals(getFileTag())) {
			// The extension is the lowercased text after the last dot. For example, a URL ending
			// in Clip.MP4 gives mp4 and is shown as video; any other or missing extension is shown
			// as an image.
			String fileExt = (fileUrl != null && fileUrl.lastIndexOf(".") > 0) ? fileUrl
					.toLowerCase().substring(fileUrl.lastIndexOf(".") + 1)
					: null;
			if (fileExt != null
					&& Arrays.asList(new String[] { "mp4", "mov", "3gp" })
							.contains(fileExt)) {
				writeVideoTag(results, fileUrl, true);
			} else {
				writeImageTag(results, fileUrl, true);
			}
		} else {
			// Opens an anchor to the file, or to # when there is no URL, and sets aStart so that
			// doEndTag closes it.
			results.append("<a ");
			prepareAttribute(results, "href", (fileUrl != null) ? fileUrl : "#");
			prepareAttribute(results, "accesskey", getAccesskey());
			prepareAttribute(results, "tabindex", getTabindex());
			results.append(prepareEventHandlers());
			results.append(prepareStyles());
			prepareOtherAttributes(results);
			results.append(">");
			aStart = true;
		}
		TagUtils.getInstance().write(this.pageContext, results.toString());
		// The body is buffered so that doAfterBody can read it.
		return EVAL_BODY_BUFFERED;
	}

	public int doAfterBody() throws JspException {
		if (bodyContent != null) {
			// Only a non-blank trimmed body replaces bodyText, and it is written only in mode a.
			String value = bodyContent.getString().trim();
			if (SearchCondition.hasValue(value)) {
				bodyText = value;
			}
		}
		return SKIP_BODY;
	}

	public int doEndTag() throws JspException {
		final StringBuffer results = new StringBuffer();
		// The anchor content depends on fileTag. Mode a writes the body text, or nothing if the
		// body was blank. a_img writes a plain image, a_name writes the filtered file name, and
		// a_name_size adds the size in brackets. Both name modes write nothing when no FileInfo
		// was found.
		if (FILE_TAG_A.equals(getFileTag()) && SearchCondition.hasValue(bodyText)) {
			results.append(bodyText);
		} else if (FILE_TAG_A_IMG.equals(getFileTag())) {
			writeImageTag(results, fileUrl, false);
		} else if (FILE_TAG_A_NAME.equals(getFileTag()) && fileInfo != null) {
			results.append(TagUtils.getInstance().filter(fileInfo.getFileName()));
		} else if (FILE_TAG_A_NAME_SIZE.equals(getFileTag()) && fileInfo != null) {
			results.append(TagUtils.getInstance().filter(fileInfo.getFileName()) + "[" + fileInfo.getFileSizeStr() + "]");
		}
		if (aStart) {
			results.append("</a>");
		}
		TagUtils.getInstance().write(this.pageContext, results.toString());
		return EVAL_PAGE;
	}
}
