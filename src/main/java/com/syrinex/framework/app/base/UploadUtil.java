/*
 * Uploads one file by multipart HTTP POST and returns the trimmed response body, throwing on any
 * status other than 200.
 */
package com.syrinex.framework.app.base;

import com.syrinex.framework.search.SearchCondition;

import java.io.File;
import java.net.URL;
import java.util.Map;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.MultipartPostMethod;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class UploadUtil {
    protected static final Logger logger=LogManager.getLogger(UploadUtil.class);
    public static String uploadFile(String url,String fileParameter,File uploadFile,Map<String,String> moreParamMap) throws Exception {
        HttpClient http=null;
        MultipartPostMethod method=null;
        try{
            // A url that hasValue rejects fails before any connection is made; a rejected
            // fileParameter falls back to the part name "file".
            if (!SearchCondition.hasValue(url)) throw new RuntimeException("NULL uploadUrl");
            if (!SearchCondition.hasValue(fileParameter)) fileParameter="file";
            logger.debug("uploadFile["+uploadFile.getAbsolutePath()+"]["+uploadFile.length()+"]");
            
            http = new HttpClient();
            // Parsing through URL throws MalformedURLException for a malformed address before any
            // request is sent.
            method = new MultipartPostMethod(new URL(url).toString());
            method.addParameter(fileParameter,uploadFile);
            // Extra fields go as plain string parts beside the file; a null map adds none.
            if(moreParamMap!=null){
                String[] pnames=moreParamMap.keySet().toArray(new String[0]);
                for(int p=0;p<pnames.length;p++){
                    method.addParameter(pnames[p],moreParamMap.get(pnames[p]));
                }
            }
            
            int status=http.executeMethod(method);
            if(status!=HttpStatus.SC_OK){
                throw new Exception("Http Response: "+status+": "+HttpStatus.getStatusText(status));
            }
            String result=method.getResponseBodyAsString().trim();
            logger.debug("uploadFile finished["+uploadFile.getAbsolutePath()+"]["+result+"]");
            return result;
        }finally{
            // Releases the connection whether the request succeeded or threw; an exception from
            // the release itself is swallowed so it can't replace the original one.
            try{method.releaseConnection();}catch(Exception exx){}
        }
    }
}
