/*
 * When the servlet context starts, fetches the Spring web context registered for it and stores it
 * in the static factory for getService.
 */
package com.syrinex.framework.webservice;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.springframework.web.context.support.WebApplicationContextUtils;

public class ApplicationContextWebServiceLoaderListener implements
		ServletContextListener {

    public void contextDestroyed(ServletContextEvent servletContextEvent) {
    }

    public void contextInitialized(ServletContextEvent servletContextEvent) {
    	// getWebApplicationContext returns null if no Spring context was loaded, which leaves the
    	// factory empty.
    	ApplicationContextWebServiceFactory.setApplicationContext(WebApplicationContextUtils.getWebApplicationContext(servletContextEvent.getServletContext()));
    }
}
