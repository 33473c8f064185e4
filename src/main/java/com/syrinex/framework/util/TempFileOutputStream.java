/*
 * Buffers everything written into a temporary file created at construction. writeTo copies the
 * file into another stream and deletes it, while close deletes it without copying. Only write(int)
 * is overridden, so bulk writes go byte by byte.
 */
package com.syrinex.framework.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TempFileOutputStream extends OutputStream
{
	protected File tmpFile;
	protected FileOutputStream out = new FileOutputStream(tmpFile = File.createTempFile("df_",".tmp")); 
	public TempFileOutputStream() throws IOException
	{}
	public void write(int b) throws IOException 
	{
		out.write(b);	
	}
	public void writeTo(OutputStream out) throws IOException
	{
		try
		{
			// The parameter out shadows the field here, so this.out is the temp-file stream,
			// closed to flush it before reading.
			this.out.close();
		}
		catch(Exception ex)
		{}
		InputStream in = null;
		try
		{
			in = new FileInputStream(tmpFile);
			byte[] buf = new byte[1000];
			int len = -1;
			while((len = in.read(buf))!=-1)
			{
				out.write(buf,0,len);	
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
				tmpFile.delete();	
			}
			catch(Exception ex)
			{}		
		}		
	}
	public void close()
	{
		try
		{
			out.close();
		}
		catch(Exception ex)
		{}
		try
		{
			tmpFile.delete();	
		}
		catch(Exception ex)
		{}				
	}
}
