/*
 * Declares fetching remote files into a local directory and uploading local files to a remote
 * path, optionally under other names.
 */
package com.syrinex.framework.service;

import java.io.File;

public interface IRemoteFileService {
	
	File[] getFiles(File dir, String path, String filter, String lastFileName) throws Exception;
	
	void putFiles(File[] files, String[] asFileNames, String path) throws Exception;

}
