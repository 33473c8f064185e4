/*
 * Runs each configured IProcessService in list order with the same parameter map and returns their
 * results, in that order, as the dto of one ServiceResult.
 */
package com.syrinex.framework.webservice;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class MultiProcessService implements IProcessService {
	
	protected final Logger logger = LogManager.getLogger(getClass());
	
	private List processList;
	
	public List getProcessList() {
		return processList;
	}
	
	public void setProcessList(List processList) {
		this.processList = processList;
	}

	@Override
	public ServiceResult process(Map parameterMap) {
		ServiceResult result = new ServiceResult();
		
		try{
			ArrayList resultLst = new ArrayList();
			
			// Any exception, whether from a null list, an element that is not an IProcessService
			// or a sub-service, jumps to the catch and drops the results already gathered.
			IProcessService[] ps = (IProcessService[]) processList.toArray(new IProcessService[0]);
			for(int p=0;p<ps.length;p++){
				resultLst.add(ps[p].process(parameterMap));
			}
			result.setDto(resultLst);
		}catch(Exception e){
			logger.error("process failed["+parameterMap+"]",e);
			result.setStatus(ServiceResult.FAILED);
			result.setDetail(e.toString());
		}
		
		return result;
	}

}
