/*
 * Keeps a registry of named CkEditorConfig builders and the editor base path in static fields
 * shared by all callers. The instance setters write those same statics, so configuring any
 * instance changes them everywhere.
 */
package com.syrinex.framework.ckeditor;

import com.ckeditor.CKEditorConfig;

import java.util.HashMap;
import java.util.Map;

public class CkEditorConfigUtil
{	
	private static String basePath = "/ckeditor/";
	
	private static Map configMap = new HashMap();
	
	public static final String DEFAULT_CONFIG = "default";
	public static final String TIMESTAMP = "B37D54V";
	
	public static String getBasePath()
	{
		return basePath;
	}
	
	/**
	 * Installs the default builder on first use. When configName is null or not registered, it
	 * falls back to that default.
	 */
	public static CKEditorConfig getConfig(String contextPath, String configName)
	{
		if (configMap.get(DEFAULT_CONFIG)==null)
		{
			configMap.put(DEFAULT_CONFIG, new CkEditorConfig());
		}
		CkEditorConfig ret = (CkEditorConfig)configMap.get(configName);
		if (ret==null)
		{
			ret = (CkEditorConfig)configMap.get(DEFAULT_CONFIG);
		}
		
		return ret.getCKEditorConfig(contextPath, getBasePath());
	}

	public void setBasePath(String basePath)
	{
		CkEditorConfigUtil.basePath = basePath;
	}

	/**
	 * Merges into the registry instead of replacing it. Values must be CkEditorConfig instances
	 * because getConfig casts them.
	 */
	public void setConfigMap(Map configMap)
	{
		CkEditorConfigUtil.configMap.putAll(configMap);
	}
	
	public void setDefaultCkEditorConfig(CkEditorConfig config)
	{
		configMap.put(DEFAULT_CONFIG, config);
	}
}
