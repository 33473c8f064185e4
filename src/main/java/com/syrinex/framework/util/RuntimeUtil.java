/*
 * Runs an external command and returns its standard output through a temporary file wrapped in
 * TempFileInputStream. execute drains stdout to the file, waits for the exit code and logs any
 * stderr text at debug level, throwing when the code is not zero. executeJar prefixes -jar and the
 * jar path and calls executeJava. executeJava prefixes the current JVM's java binary plus its
 * file.encoding and user.country settings, then calls execute.
 */
package com.syrinex.framework.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class RuntimeUtil
{
	private static final Logger logger = LogManager.getLogger(RuntimeUtil.class);
	public static InputStream execute(String[] args) throws Exception
	{
		// Stderr goes to a file of its own, so the child never blocks or breaks on it, and all of
		// it is read once the child has ended.
		File errFile = File.createTempFile("err-",".tmp");
		Process ps = new ProcessBuilder(args).redirectError(errFile).start();
		InputStream in = null;
		OutputStream out = null;
		File tmpFile = null;
		try
		{
			in = ps.getInputStream();
			byte[] buff = new byte[1000];
			out = new FileOutputStream(tmpFile = File.createTempFile("out-",".tmp"));
			int len = -1;
			// Stdout is read to the end before waitFor, so a child that fills its output pipe is
			// never left waiting for a reader.
			while((len = in.read(buff))!=-1)
			{
				out.write(buff,0,len);	
			}	
		}
		finally
		{
			try
			{
				in.close();
			}
			catch(Exception ex)
			{}
			try
			{
				out.close();		
			}
			catch(Exception ex)
			{}	
		}
		int xval = ps.waitFor();
		String emsg = null;
		try
		{
			// Read with the platform default charset; the error file is deleted whether or not the
			// read succeeds.
			emsg = new String(Files.readAllBytes(errFile.toPath()));
			if(emsg!=null&&!emsg.trim().equals(""))
				logger.debug("exec err["+Arrays.asList(args)+"]"+emsg);
		}
		finally
		{
			errFile.delete();
		}
		if(xval!=0)
		{
			try
			{
				tmpFile.delete();	
			}
			catch(Exception ex)
			{}
			// On failure the output file is removed first, and the stderr text goes into the
			// exception message.
			throw new RuntimeException("exec failed[args=" + Arrays.asList(args) + ", exitValue=" + xval + ", err=" + emsg + "]");	
		}
		return new TempFileInputStream(tmpFile);
	}
	public static InputStream executeJava(String[] args) throws Exception
	{
		ArrayList alst = new ArrayList(Arrays.asList(
			new String[]
			{
				new File(new File(System.getProperty("java.home")),"bin/java").getAbsolutePath(),
				"-Dfile.encoding="+System.getProperty("file.encoding"),
				"-Duser.country="+System.getProperty("user.country")
			}));
		for(int a=0;a<args.length;a++)
			alst.add(args[a]);
		return execute((String[])alst.toArray(new String[0]));
	}
	public static InputStream executeJar(File jarFile,String[] args) throws Exception
	{
		ArrayList alst = new ArrayList(Arrays.asList(
			new String[]
			{
				"-jar",
				jarFile.getAbsolutePath()
			}));
		for(int a=0;a<args.length;a++)
			alst.add(args[a]);
		return executeJava((String[])alst.toArray(new String[0]));
	}
}
