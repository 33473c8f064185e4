/*
 * Streams an uploaded file back to the client. The path info is the file id, which the upload
 * service (a bean named by an init parameter) resolves to metadata and content. A missing id or
 * unknown file gives 404, and other failures give 500.
 */
package com.syrinex.framework.web;

import com.syrinex.framework.fileupload.FileInfo;
import com.syrinex.framework.fileupload.IUploadFileService;
import com.syrinex.framework.util.ProcessTimeLog;
import com.syrinex.framework.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class DownloadFileServlet extends HttpServlet {

	private static final long serialVersionUID = 4899346621622829609L;

	private static final Logger logger = LogManager
			.getLogger(DownloadFileServlet.class);

	protected String uploadFileServiceName;

	protected IUploadFileService getUploadFileService() {
		return (IUploadFileService) WebApplicationContextUtils
				.getWebApplicationContext(getServletContext()).getBean(
						uploadFileServiceName);
	}

	public void init() throws ServletException {
		super.init();
		uploadFileServiceName = getServletConfig().getInitParameter(
				"uploadFileServiceName");
		logger.debug(getServletName() + " init[" + uploadFileServiceName + "]");
	}

	public void service(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		String fileId = request.getPathInfo();
		if (fileId == null) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		// Re-reads the path, which the container decoded as ISO-8859-1, as TIS620 bytes so Thai
		// file ids match.
		fileId = new String(fileId.getBytes("ISO-8859-1"), "TIS620");
		OutputStream out = null;
		InputStream in = null;
		try {
			ProcessTimeLog tlog = new ProcessTimeLog();
			FileInfo fi = getUploadFileService().getFileInfo(fileId);
			if (fi == null) {
				logger.error("file not found[" + fileId + "]");
				response.sendError(HttpServletResponse.SC_NOT_FOUND);
				return;
			}
			// With notDownload=Y the bytes are sent without the attachment headers or octet-stream
			// type.
			if (!"Y".equals(request.getParameter("notDownload"))) {
				String fname = StringUtil.replace(fi.getFileName(), " ", "_");
				// Spaces become underscores. The TIS620 bytes are then carried one per character
				// as ISO-8859-1, so each byte passes through the header unchanged.
				fname = new String(fname.getBytes("TIS620"), "ISO8859-1");
				response.setContentType("application/octet-stream");
				response.setHeader("Content-Disposition",
						"attachment; filename=\"" + fname + "\"");
			}
			out = response.getOutputStream();
			in = getUploadFileService().getInputStream(fileId);
			// Copies up to 1000 bytes at a time until read returns -1.
			byte[] buf = new byte[1000];
			int len = -1;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			logger.debug("download[" + fileId + "]" + tlog);
		} catch (Exception e) {
			logger.error("download[" + fileId + "]", e);
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		} finally {
			// Streams stay null on the 404 path, or when a failure comes before they open. close
			// then throws, and the empty catch absorbs it.
			try {
				in.close();
			} catch (Exception ignore) {
			}
			try {
				out.close();
			} catch (Exception ignore) {
			}
		}
	}
}
