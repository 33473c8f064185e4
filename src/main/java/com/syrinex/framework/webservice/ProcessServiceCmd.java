/*
 * A command-line runner that reads the properties file named by the first argument. For each
 * numbered entry service.0.url, service.1.url and so on, it gets an IProcessService from
 * Registry.bind and calls it on its own thread, then logs the ServiceResult. Numbering stops at
 * the first missing index.
 */
package com.syrinex.framework.webservice;

import electric.registry.Registry;

import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class ProcessServiceCmd implements Runnable {
	private static final Logger logger = LogManager.getLogger(ProcessServiceCmd.class);
	
	private String serviceURL;
	private Map parameterMap;
	
	public static void main(String[] argv){
		// System properties act as defaults, so a listed parameter name missing from the file can
		// still come from -D settings.
		Properties props = new Properties(System.getProperties());
		
		FileInputStream in = null;
		
		try{
			props.load(in = new FileInputStream(argv[0]));
			
			for(int p=0;;p++){
				if(props.getProperty("service."+p+".url")==null)
					break;
				
				Map parameterMap = new HashMap();
				if(props.getProperty("service."+p+".parameters")!=null){
					// The entry is a comma-separated list of property names, and each name becomes
					// a key mapped to that property's value. For example, parameters=a,b with only
					// a=1 set yields a→1 and b→null.
					StringTokenizer tok = new StringTokenizer(props.getProperty("service."+p+".parameters"),",");
					while(tok.hasMoreTokens()){
						String pname = tok.nextToken();
						parameterMap.put(pname,props.getProperty(pname));
					}
				}
				new Thread(new ProcessServiceCmd(props.getProperty("service."+p+".url"),parameterMap)).start();
			}
		}catch(Exception e){
			logger.error("error load properties["+argv[0]+"]",e);
		}finally{
			try{in.close();}catch(Exception e){}
		}
	}
	
	public ProcessServiceCmd(String serviceURL,Map parameterMap){
		this.serviceURL = serviceURL;
		this.parameterMap = new HashMap(parameterMap);
	}
	
	@Override
	public void run(){
		try{
			ServiceResult result = ((IProcessService)Registry.bind(serviceURL,IProcessService.class)).process(parameterMap);
			logger.info(result);
		}catch(Exception e){
			logger.error("[serviceURL="+serviceURL+", parameterMap="+parameterMap+"]",e);
		}
	}
}
