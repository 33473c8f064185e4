/*
 * Accepts a multipart upload, hands the file found under a configured parameter name to an upload
 * service bean from the Spring web application context, and writes the returned file id as plain
 * text. Both names come from servlet init parameters read in init. Errors are only logged, so the
 * client then gets an empty body.
 */
package com.syrinex.framework.web;

import com.syrinex.framework.fileupload.IUploadFileService;
import com.syrinex.framework.util.HttpUtil;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.springframework.web.context.support.WebApplicationContextUtils;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;
import org.springframework.web.multipart.MultipartResolver;
import org.springframework.web.multipart.commons.CommonsMultipartResolver;

/**
 * Generic upload file servlet
 */
public class UploadFileServlet extends HttpServlet {
	private static final long serialVersionUID = -8347396035346973526L;
	private static final Logger logger = LogManager.getLogger(UploadFileServlet.class);
	
	/**
	 * Upload service bean name in spring configuration file, and the name of the file request parameter
	 */
	protected String uploadFileServiceName, fileParameterName;

	protected IUploadFileService getUploadFileService() {
		// Looked up on every call; a missing web application context or bean name throws, and
		// service catches and logs it.
		return (IUploadFileService)WebApplicationContextUtils.getWebApplicationContext(getServletContext()).getBean(uploadFileServiceName);
	}
	
	@Override
	public void init() throws ServletException {
		super.init();
		uploadFileServiceName = getServletConfig().getInitParameter("uploadFileServiceName");
		fileParameterName = getServletConfig().getInitParameter("fileParameterName");
		logger.debug(getServletName() + " init[" + uploadFileServiceName + "][" + fileParameterName + "]");
	}
	
	@Override
	protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		response.setContentType("text/plain; charset=TIS-620");
		PrintWriter out = response.getWriter();
		// A new resolver with default settings is created for each request.
		MultipartResolver mr = new CommonsMultipartResolver(getServletContext());
		try {
			if (mr.isMultipart(request)) {
				request = mr.resolveMultipart(request);
			}
			// Unless the request was already multipart-wrapped, a non-multipart request fails this
			// cast with ClassCastException, which the catch logs, giving an empty response.
			MultipartHttpServletRequest mtfRequest = (MultipartHttpServletRequest)request;
			MultipartFile mfile = mtfRequest.getFile(fileParameterName);
			// Nothing is written when the part is missing or empty, so the response body stays
			// empty.
			if (mfile != null && ! mfile.isEmpty()) {
				String fileId = getUploadFileService().saveMultipartFile("upload", mfile);
				logger.info("upload[" + request.getRemoteAddr() + "][" + mfile.getName() + "->" + fileId + "]");
				out.println(fileId);
			}
		} catch (Exception e) {
			logger.error("service failed[" + HttpUtil.getRequestParameterString(request) + "]", e);
		} finally {
			try { out.close(); } catch (Exception ign) {}
			// Releases temporary storage of the parsed files; for a non-multipart request the cast
			// fails here and the exception is ignored.
			try { mr.cleanupMultipart((MultipartHttpServletRequest)request); } catch (Exception ign) {}
		}
	}
		
	
}
