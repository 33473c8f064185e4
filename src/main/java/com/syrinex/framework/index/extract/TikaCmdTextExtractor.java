/*
 * Extracts text by running the configured Tika jar with the -t option and every file path, copying
 * the process output into a temporary file and returning a reader over that file.
 */
package com.syrinex.framework.index.extract;

import com.syrinex.framework.util.RuntimeUtil;
import com.syrinex.framework.util.TempFileReader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;

public class TikaCmdTextExtractor implements ITextExtractor {

	private File tikaJarFile;
	
	public File getTikaJarFile() {
		return tikaJarFile;
	}

	public void setTikaJarFile(File tikaJarFile) {
		this.tikaJarFile = tikaJarFile;
	}
	
	public Reader extract(File[] files) throws Exception {
		File tempFile = File.createTempFile("tika_", ".txt");
		// The option comes first, then one absolute path per file, so two files give three
		// arguments.
		String[] args = new String[files.length+1];
		args[0] = "-t";
		for (int f=0;f<files.length;f++) args[f+1] = files[f].getAbsolutePath();
		
		InputStream in = null;
		OutputStream out = null;
		try {
    		in = RuntimeUtil.executeJar(getTikaJarFile(), args);
        	out = new FileOutputStream(tempFile);
        	byte[] buff = new byte[1000];
        	int len = -1;
        	while ((len=in.read(buff))!=-1) {
        		out.write(buff,0,len);
        	}
		} finally {
			// Each stream is closed in its own try, so a failure while closing one does not stop
			// the other from closing.
			try {
				in.close();
			} catch (Exception e) {}
			try {
				out.close();
			} catch (Exception e) {}
		}
		return new TempFileReader(tempFile);
	}

}
