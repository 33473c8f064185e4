package com.syrinex.framework.app.base;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jetty.server.Handler;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.handler.ContextHandlerCollection;
import org.eclipse.jetty.webapp.WebAppContext;

public class JettyServletServer {
    public JettyServletServer(int port,Class servletClass) {
        this(port,getDefaultServletMapping(servletClass));
    }
    public JettyServletServer(int port,Map servletMapping) {
        server=new Server(port);
        WebAppContext context = new WebAppContext(".", "/");
        // Keys must be Jetty path specs and values servlet classes; each raw map entry is cast
        // when it is added.
        String[] paths=(String[])servletMapping.keySet().toArray(new String[0]);
        for(int p=0;p<paths.length;p++){
            context.addServlet((Class)servletMapping.get(paths[p]),paths[p]);
        }
        ContextHandlerCollection contexts = new ContextHandlerCollection();
        contexts.setHandlers(new Handler[] {context});
        server.setHandler(contexts);
    }
    private static Map getDefaultServletMapping(Class servletClass){
        HashMap map=new HashMap();
        map.put("/*",servletClass);
        return map;
    }
    public void start() throws Exception   {
        server.start();
    }
    public void restart() throws Exception   {
        server.stop();
        Thread.sleep(1000);
        server.start();
    }
    public void stop() throws Exception   {
        server.stop();
    }
    public String getState(){
        return server.getState();
    }
    protected Server server=null;
}
