/*
 * Keeps one static Spring ApplicationContext shared by all callers and looks beans up in it by
 * name; the startup listener sets it.
 */
package com.syrinex.framework.webservice;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.springframework.context.ApplicationContext;

public class ApplicationContextWebServiceFactory {
	private static Logger logger = LogManager.getLogger(ApplicationContextWebServiceFactory.class);

    private static ApplicationContext applicationContext;

    public static ApplicationContext getApplicationContext() {
        return applicationContext;
    }

    public static void setApplicationContext(ApplicationContext applicationContext) {
        ApplicationContextWebServiceFactory.applicationContext = applicationContext;
    }

    public static Object getService(String serviceName){
    	// Yields null instead of failing while no context is set; an unknown bean name still makes
    	// getBean throw.
    	Object ret = applicationContext!=null ? applicationContext.getBean(serviceName) : null;
    	logger.debug("getService["+serviceName+"]["+ret+"]");
    	return ret;
    }
}
