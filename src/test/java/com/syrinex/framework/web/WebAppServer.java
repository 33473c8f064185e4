/*
 * Starts the web application from src/main/webapp in an embedded Jetty server at most once per JVM
 * and gives tests its base URL, its Spring beans and a way to store a user with one page right.
 * start() sets the three static fields that the other static methods read, so
 * getApplicationContext, getBean, addServlet and saveUser need start() to have run first. Browser
 * is an HTTP client whose request methods each call start() for the base URL. A Browser therefore
 * also brings the server up on first use, and it keeps its cookies between calls.
 */
package com.syrinex.framework.web;

import com.syrinex.framework.ums.domain.UmsRole;
import com.syrinex.framework.ums.domain.UmsRolePrivilege;
import com.syrinex.framework.ums.domain.UmsUser;
import com.syrinex.framework.ums.domain.UmsUserRole;
import com.syrinex.framework.ums.service.IUserManagementService;

import java.net.CookieManager;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

import org.eclipse.jetty.annotations.AnnotationConfiguration;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.WebAppContext;
import org.springframework.context.ApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * The real web application (src/main/webapp) in an embedded Jetty on a free port of this machine,
 * started once for all the tests of a run, and a browser-like HTTP client with its own cookies.
 */
public class WebAppServer {
	/**
	 * Null until the first start(); this null check is what makes later calls reuse the running
	 * server.
	 */
	private static Server server;
	private static WebAppContext webapp;
	private static String base;

	/**
	 * Synchronized so that two tests calling it at once cannot each build a server; every call
	 * after the first only returns base.
	 */
	public static synchronized String start() throws Exception {
		if (server == null) {
			server = new Server();
			ServerConnector connector = new ServerConnector(server);
			// Binds only the loopback interface; no port is set, so Jetty picks one when it
			// starts, and that port is read back below.
			connector.setHost("127.0.0.1");
			server.addConnector(connector);
			// Adds annotation scanning before jetty-web.xml processing in the server's default
			// configuration list, so annotated servlets and initializers of the application are
			// found.
			Configuration.ClassList.setServerDefault(server).addBefore("org.eclipse.jetty.webapp.JettyWebXmlConfiguration",
					AnnotationConfiguration.class.getName());
			webapp = new WebAppContext("src/main/webapp", "/app");
			// With parent-first loading, classes on the test classpath come from the test's own
			// loader, so beans returned by getBean can be cast to the test's interface types.
			webapp.setParentLoaderPriority(true);
			// Only container jars whose file name starts with struts-taglib- or apache-jsp- are
			// scanned, for example for tag library descriptors; the other test-classpath jars are
			// skipped.
			webapp.setAttribute("org.eclipse.jetty.server.webapp.ContainerIncludeJarPattern", ".*/struts-taglib-[^/]*\\.jar$|.*/apache-jsp-[^/]*\\.jar$");
			server.setHandler(webapp);
			server.start();
			// Must follow server.start(), because the connector's local port is only known once it
			// is open.
			base = "http://127.0.0.1:" + connector.getLocalPort() + "/app";
			// Stops Jetty when the JVM exits; a failure to stop is ignored because the process is
			// ending anyway.
			Runtime.getRuntime().addShutdownHook(new Thread(() -> {
				try {
					server.stop();
				} catch (Exception e) {
				}
			}));
		}
		return base;
	}

	/** A servlet added to the running web application. */
	public static void addServlet(org.eclipse.jetty.servlet.ServletHolder holder, String path) {
		// Registers the servlet on the live context; webapp is null until start() has run.
		webapp.addServlet(holder, path);
	}

	public static ApplicationContext getApplicationContext() {
		// Spring returns null here when no root web application context is registered in the
		// servlet context.
		return WebApplicationContextUtils.getWebApplicationContext(webapp.getServletContext());
	}

	public static Object getBean(String name) {
		return getApplicationContext().getBean(name);
	}

	/**
	 * Saves a user with this password whose one role, coded as the login, has this right on one
	 * page.
	 */
	public static void saveUser(String login, String password, String pageCode, int right) {
		IUserManagementService ums = (IUserManagementService)getBean("UserManagementService");
		UmsRole role = new UmsRole();
		role.setCode(login);
		UmsRolePrivilege privilege = new UmsRolePrivilege();
		// The privilege points at the page looked up by its code and carries the right boxed as an
		// Integer; the role's code is the login.
		privilege.setPage(ums.getPageByPageCode(pageCode));
		privilege.setRight(Integer.valueOf(right));
		role.getPrivilegeList().add(privilege);
		// The role is saved before the user, so the user's role link refers to a stored role.
		ums.saveBaseDomain(role);
		UmsUser user = new UmsUser();
		user.setLogin(login);
		user.setPassword(password);
		user.getUserRoleList().add(new UmsUserRole(role));
		ums.saveBaseDomain(user);
	}

	/**
	 * One browser: it keeps its cookies and follows redirects.
	 */
	public static class Browser {
		/**
		 * Public so that a test can read or seed the cookies, such as a session cookie, that this
		 * browser sends.
		 */
		public final CookieManager cookies = new CookieManager();
		/**
		 * Redirect.NORMAL follows every redirect except one from https to http.
		 */
		private final HttpClient client = HttpClient.newBuilder().cookieHandler(cookies).followRedirects(HttpClient.Redirect.NORMAL).build();
		/**
		 * Status of the last get, post or postFile; getBytes leaves it unchanged.
		 */
		public int status;

		public String get(String path) throws Exception {
			return send(HttpRequest.newBuilder(URI.create(start() + path)).GET().build());
		}

		/**
		 * Posts name, value, name, value... as a form.
		 */
		public String post(String path, String... params) throws Exception {
			StringBuilder body = new StringBuilder();
			// Params are read in pairs, so an odd count throws ArrayIndexOutOfBoundsException.
			// Names go in as given and only values are encoded, e.g. "a", "1 2", "b", "é" gives
			// a=1+2&b=%C3%A9.
			for (int p = 0; p < params.length; p += 2) {
				body.append(p > 0 ? "&" : "").append(params[p]).append('=').append(URLEncoder.encode(params[p + 1], StandardCharsets.UTF_8));
			}
			return send(HttpRequest.newBuilder(URI.create(start() + path)).header("Content-Type", "application/x-www-form-urlencoded")
					.POST(HttpRequest.BodyPublishers.ofString(body.toString())).build());
		}

		/**
		 * Posts name, value... and one file part as multipart/form-data.
		 */
		public String postFile(String path, String fileParam, String fileName, byte[] content, String... params) throws Exception {
			// nanoTime makes the boundary differ between calls; part values are not checked
			// against it.
			String boundary = "----syrinex" + System.nanoTime();
			java.io.ByteArrayOutputStream body = new java.io.ByteArrayOutputStream();
			for (int p = 0; p < params.length; p += 2) {
				body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + params[p] + "\"\r\n\r\n" + params[p + 1] + "\r\n")
						.getBytes(StandardCharsets.UTF_8));
			}
			// The file part's content type comes from its name: .png gives image/png, and any
			// other name gives text/plain.
			body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fileParam + "\"; filename=\"" + fileName
					+ "\"\r\nContent-Type: " + (fileName.endsWith(".png") ? "image/png" : "text/plain") + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
			body.write(content);
			// The closing delimiter is the boundary with a trailing --, on its own line after the
			// raw content.
			body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
			return send(HttpRequest.newBuilder(URI.create(start() + path)).header("Content-Type", "multipart/form-data; boundary=" + boundary)
					.POST(HttpRequest.BodyPublishers.ofByteArray(body.toByteArray())).build());
		}

		/**
		 * Returns the whole response so tests can read binary bodies and headers; it does not go
		 * through send.
		 */
		public HttpResponse<byte[]> getBytes(String path) throws Exception {
			return client.send(HttpRequest.newBuilder(URI.create(start() + path)).GET().build(), HttpResponse.BodyHandlers.ofByteArray());
		}

		private String send(HttpRequest request) throws Exception {
			HttpResponse<String> response = client.send(request, HttpResponse.BodyHandlers.ofString());
			status = response.statusCode();
			return response.body();
		}
	}
}
