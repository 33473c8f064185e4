/*
 * Records a baseline for later patches: the checksum map is cleared and refilled with the MD5 of
 * every file from getProjectFileMap, keyed by its mapped path. main takes the project root and the
 * config file, starts from the default config when the file is missing, and saves the result.
 */
package com.syrinex.framework.util.patch;

import com.syrinex.framework.util.MD5Sum;

import java.io.File;
import java.util.Map;

public class InitPatch {
	public static void initPatch(File rootDir, ProjectPatchConfig config) throws Exception {
		config.getMd5Map().clear();
		Map projectFileMap = config.getProjectFileMap(rootDir);
		String[] paths = (String[])projectFileMap.keySet().toArray(new String[]{});
		for(int i = 0; i < paths.length; i++){
			config.getMd5Map().put(paths[i], MD5Sum.getMD5Sum((File)projectFileMap.get(paths[i])));
		}
	}
	
	public static void main(String[] args) {
		try {
			File rootDir = new File(args[0]);
			File configFile = new File(args[1]);
			ProjectPatchConfig config = (configFile.exists() ? ProjectPatchConfig.loadXml(configFile) : ProjectPatchConfig.getDefaultConfig());
			initPatch(rootDir, config);
			ProjectPatchConfig.writeXml(configFile, config);
		} catch(Exception e){
			e.printStackTrace();
		} 
	}

}
