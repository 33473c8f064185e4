/*
 * Serializable outcome of a service call: a status code that starts as SUCCESS, an optional detail
 * text and an optional serializable payload. The static builders fill these fields in one step.
 */
package com.syrinex.framework.webservice;

import java.io.Serializable;

public class ServiceResult implements Serializable{
	private static final long serialVersionUID = -3396873722794693895L;
	
	public static final int SUCCESS = 1;
	public static final int FAILED = 0;
	
	private int status = SUCCESS;
	
	/**
	 * The payload must itself be Serializable so the whole result can be serialized.
	 */
	private Serializable dto;
	private String detail;
	
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	
	public Serializable getDto() {
		return dto;
	}
	public void setDto(Serializable dto) {
		this.dto = dto;
	}
	public String getDetail() {
		return detail;
	}
	public void setDetail(String detail) {
		this.detail = detail;
	}
	
	public String toString(){
		return super.toString()+"[status="+status+", detail="+detail+", dto="+dto+"]";
	}
	
	public boolean isSuccess(){
		if(status==SUCCESS)
			return true;
		else
			return false;
	}
	
	/**
	 * Status keeps its SUCCESS default; only detail and dto are set.
	 */
	public static ServiceResult buildSuccessResult(String detail,Serializable dto){
		ServiceResult ret = new ServiceResult();
		ret.setDetail(detail);
		ret.setDto(dto);
		return ret;		
	}
	
	public static ServiceResult buildSuccessResult(Serializable dto){
		ServiceResult ret = new ServiceResult();
		ret.setDto(dto);
		return ret;		
	}
	
	/**
	 * Failure results carry only the detail; dto stays null.
	 */
	public static ServiceResult buildFailedResult(String detail){
		ServiceResult ret = new ServiceResult();
		ret.setStatus(FAILED);
		ret.setDetail(detail);
		return ret;		
	}
}
