/*
 * Reads web.xml to find the Struts ActionServlet, follows its "config" init parameter to the
 * listed struts-config files, and builds a map from each action's name attribute to its path
 * attribute. The map is cached as a servlet context attribute, so the XML is parsed only on the
 * first call and later calls return the same map. At startup the listener stores the map's keys as
 * a list under CONTEXT_KEY.
 */
package com.syrinex.framework.web;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class UmsActionServletContextListener implements ServletContextListener {
	private static final Logger logger = LogManager.getLogger(UmsActionServletContextListener.class);

	// context 變數 key
	public static final String CONTEXT_KEY = "UmsActionServletContextListener.CONTEXT_KEY";

	public static Map getActionMapping(ServletContext servletContext) {
		Map ret = (Map)servletContext.getAttribute("UmsActionServletContextListener.CONTEXT_KEY_MAP");
		if (ret != null) {
			return ret;
		}
		// The map is cached before parsing, so a failed or partial parse stays cached as it is and
		// later calls never retry.
		servletContext.setAttribute("UmsActionServletContextListener.CONTEXT_KEY_MAP", ret = new HashMap());
		try {
			SAXBuilder builder = new SAXBuilder();
			// getRealPath returns null when the application is not expanded on disk; new File then
			// throws, which the catch below logs, leaving the map empty.
			File rootDir = new File(servletContext.getRealPath("/"));
			logger.debug("getActionMapping[rootDir=" + rootDir.getAbsolutePath() + "]");
			Document webXml = builder.build(new File(rootDir, "/WEB-INF/web.xml"));
			// 找出 <servlet><servlet-name>xxxx</servlet-name>
			// <servlet-class>org.apache.struts.action.ActionServlet</servlet-class>
			// -----> </servlet>
			Element actionServlet = null;
			Element[] servlets = (Element[])webXml.getRootElement().getChildren("servlet").toArray(new Element[0]);
			for (int i = 0; i < servlets.length; i++) {
				// Only the first servlet whose class is exactly this name is used; a servlet whose
				// class extends ActionServlet does not match.
				if ("org.apache.struts.action.ActionServlet".equals(servlets[i].getChildText("servlet-class"))) {
					actionServlet = servlets[i];
					break;
				}
			}
			if (actionServlet == null) {
				return ret;
			}
			logger.debug("getActionMapping[action-servlet-name=" + actionServlet.getChildText("servlet-name") + "]");
			// 在 action servlet 裡找出 <init-param> 其中 <param-name>config</param-name>
			// ----> <param-value>/WEB-INF/struts-config.xml,/WEB-INF/struts-config-ums.xml</param-value>
			Element configParam = null;
			Element[] params = (Element[])actionServlet.getChildren("init-param").toArray(new Element[0]);
			for (int p = 0; p < params.length; p++) {
				if ("config".equals(params[p].getChildText("param-name"))) {
					configParam = params[p];
					break;
				}
			}
			if (configParam == null) {
				return ret;
			}
			logger.debug("getActionMapping[config-param-value=" + configParam.getChildText("param-value") + "]");
			// Entries are split on commas, trimmed and resolved against the web-app root; blank
			// entries and paths that are not existing regular files are skipped, so
			// "/WEB-INF/a.xml, ,/WEB-INF/missing.xml" yields only a.xml if it exists.
			StringTokenizer tok = new StringTokenizer(configParam.getChildText("param-value"), ",");
			List fileList = new ArrayList();
			while (tok.hasMoreTokens()) {
				String path = tok.nextToken().trim();
				if (path.equals("")) {
					continue;
				}
				File f = new File(rootDir, path);
				if (!f.exists() || !f.isFile()) {
					continue;
				}
				fileList.add(f);
			}
			// 解讀這些 struts-config xml 檔案
			int fs = fileList.size();
			for (int f = 0; f < fs; f++) {
				Document document = builder.build((File)fileList.get(f));
				Element root = document.getRootElement();
				// 找出 <action path="xxxx" name="yyyy">
				// 取出 map 對應 "yyyy" => "xxxx"
				Element[] ams = (Element[])root.getChild("action-mappings").getChildren("action").toArray(
					new Element[0]);
				// Files are read in listed order, so a later action with the same name overwrites
				// the earlier path; an action without a name attribute is stored under a null key.
				for (int m = 0; m < ams.length; m++) {
					ret.put(ams[m].getAttributeValue("name"), ams[m].getAttributeValue("path"));
				}
			}
		} catch (Throwable e) {
			logger.error("getActionMapping failed", e);
		}
		return ret;
	}

	public void contextDestroyed(ServletContextEvent sce) {
	}

	public void contextInitialized(ServletContextEvent sce) {
		Map actionMap = getActionMapping(sce.getServletContext());
		if (actionMap != null) {
			// Copies the keys at startup, in HashMap iteration order rather than file order.
			List pageCodeList = new ArrayList(actionMap.keySet());
			sce.getServletContext().setAttribute(CONTEXT_KEY, pageCodeList);
			logger.debug("contextInitialized[pageCodeList=" + pageCodeList + "]");
		}
	}

}
