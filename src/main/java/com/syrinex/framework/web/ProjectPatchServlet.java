/*
 * On each request, runs the project patch step against the web application's root directory. It
 * uses WEB-INF/patch_config.xml when that file exists, or the default configuration otherwise,
 * then writes the configuration used back as XML.
 */
package com.syrinex.framework.web;

import com.syrinex.framework.util.patch.InitPatch;
import com.syrinex.framework.util.patch.ProjectPatchConfig;

import java.io.File;
import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class ProjectPatchServlet extends HttpServlet {

	private static final Logger logger = LogManager
			.getLogger(ProjectPatchServlet.class);

	private static final long serialVersionUID = -444537361972554992L;

	protected void service(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		try {
			// getRealPath can return null when the application is not deployed as a directory. The
			// File constructor then throws, and the catch only logs it.
			File rootDir = new File(getServletContext().getRealPath("/"));
			File configFile = new File(rootDir, "/WEB-INF/patch_config.xml");
			ProjectPatchConfig config = configFile.exists() ? ProjectPatchConfig
					.loadXml(configFile) : ProjectPatchConfig
					.getDefaultConfig();
			InitPatch.initPatch(rootDir, config);
			ProjectPatchConfig.writeXml(response.getWriter(), config);
		} catch (Exception e) {
			// The client gets no error status here, only whatever was written before the failure.
			logger.error("service failed", e);
		}
	}
}
