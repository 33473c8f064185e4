/*
 * Exposes the tray app's shared config as JSON over HTTP and adds an HTML debug view of every
 * thread. setConfig writes request parameters into BaseTrayIconApp's static map, and getConfig
 * returns a copy of it. Both share the request, response, session and JSON builder signature. When
 * the mode parameter equals StackTrace, service writes the thread tables and memory figures
 * itself. Every other request goes to the base servlet's service.
 */
package com.syrinex.framework.app.base;

import com.syrinex.framework.fileupload.FileInfo;
import com.syrinex.framework.search.SearchCondition;
import com.syrinex.framework.ums.web.UserSession;
import com.syrinex.framework.util.JsonBuilder;
import com.syrinex.framework.web.BaseJsonServiceServlet;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class JettyJsonServiceServlet extends BaseJsonServiceServlet {
    private static final long serialVersionUID = -5557400185888136351L;
    
    public JettyJsonServiceServlet(){ super(); }
    
    /**
     * Stores every request parameter except cmd as application config.
     */
    public void setConfig(HttpServletRequest request, HttpServletResponse response,UserSession userSession,JsonBuilder json) throws Exception {
        String pname=null;
        Enumeration pnames=request.getParameterNames();
        while(pnames.hasMoreElements()){
            pname=(String)pnames.nextElement();
            // Skips the cmd parameter and any name that SearchCondition.hasValue rejects; e.g.
            // cmd=setConfig&fileParamName=img stores only fileParamName=img. A repeated name
            // stores only the value getParameter returns.
            if(SearchCondition.hasValue(pname) && !"cmd".equals(pname)){
                BaseTrayIconApp.setConfig(pname,request.getParameter(pname));
            }
        }
        json.object().key("status").value(true).endObject();
    }
    /**
     * Returns a copy of the application config.
     */
    public void getConfig(HttpServletRequest request, HttpServletResponse response,UserSession userSession,JsonBuilder json) throws Exception {
        json.object().key("status").value(true).key("config").object(BaseTrayIconApp.getConfigMap()).endObject();
    }
    /** for debug **/
    protected static void printThreadGroupTable(ThreadGroup group,PrintWriter out){
        int numThreads=group.activeCount();
        // activeCount is an estimate and threads may start in the meantime, so the array gets
        // double room; the count returned by enumerate bounds the loop.
        Thread[] threads=new Thread[numThreads*2];
        numThreads=group.enumerate(threads,false);
        out.println("<table border='0' width='100%'>");
        out.println("<tr bgcolor=#aaaaff><td colspan='2'>"+group+"</td></tr>");
        Thread thread=null;
        StackTraceElement[] sts=null;
        for (int i=0;i<numThreads;i++){
            thread=threads[i];
            sts=thread.getStackTrace();
            
            out.println("<tr bgcolor=#ccccff><td>&nbsp;</td><td>");
            out.println(thread+"["+thread.getState()+"]");
            out.println("</td></tr>");
            if(sts!=null && sts.length>0){
                out.println("<tr id='id_"+thread.hashCode()+"'><td>&nbsp;</td><td><table border='0' width='100%'>");
                boolean mark=false;
                for(int s=0;s<sts.length;s++){ 
                    // Highlights frames from _jspService or from classes under the package prefix
                    // tested here, making application frames easy to spot.
                    mark=(sts[s].getMethodName().equals("_jspService") || sts[s].getClassName().startsWith("com.syrinex."));
                    out.println("<tr><td"+(mark?" bgcolor=\"#FFFF00\"":"")+">"+sts[s]+"</td></tr>");
                }
                out.println("</table></td></tr>");
            }
        }
        int numGroups=group.activeGroupCount();
        ThreadGroup[] groups=new ThreadGroup[numGroups*2];
        // false means direct subgroups only; deeper levels come from the recursive call below,
        // each nested inside a table cell.
        numGroups=group.enumerate(groups,false);
        for (int i=0;i<numGroups;i++){
            out.println("<tr><td>&nbsp;</td><td>");
            printThreadGroupTable(groups[i],out);
            out.println("</td></tr>");
        }
        out.println("</table>");
    }
    protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        if("StackTrace".equals(request.getParameter("mode"))){
            PrintWriter out = null;
            try{
                out = response.getWriter();
                Thread t=Thread.currentThread();
                // Climbs from the parent of the current group up to the root, so threads in every
                // group of the JVM are listed.
                ThreadGroup rootGroup=t.getThreadGroup().getParent();
                while(rootGroup.getParent()!=null)rootGroup=rootGroup.getParent();
                printThreadGroupTable(rootGroup,out);
                Runtime runtime = Runtime.getRuntime();
                out.println(runtime.availableProcessors()+"CPU, Memory [max="+FileInfo.toFileSizeStr(runtime.maxMemory())+", total="+FileInfo.toFileSizeStr(runtime.totalMemory())+", free="+FileInfo.toFileSizeStr(runtime.freeMemory())+"]");
            }finally{
                // Closing ends the response body; any error while closing is ignored.
                try{out.close();}catch(Exception e){}
            }
        }else{
            super.service(request,response);
        }
    }
}
