/*
 * Runs the Tika app jar with "-t" and every file in a drive root whose name starts with "text.",
 * copies the jar's output stream into a text file, then prints the elapsed-time log.
 */
package test;

import com.syrinex.framework.util.ProcessTimeLog;
import com.syrinex.framework.util.RuntimeUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class TestTikaCmd {

	public static void main(String[] args) {

		InputStream in = null; 
		OutputStream out = null;
		try {
						
			ProcessTimeLog log = new ProcessTimeLog();
			
			// The option is added first so it comes before all the file paths in the argument
			// array.
			ArrayList lst = new ArrayList();
			lst.add("-t");
			for (File d : new File("d:/").listFiles()) {
				if (d.isFile() && d.getName().startsWith("text.")) {
					lst.add(d.getAbsolutePath());
				}
			}
			out = new FileOutputStream("d:/tika.txt");
			in = RuntimeUtil.executeJar(new File("d:/Downloads/java/tika-app-1.1.jar"), 
					(String[])lst.toArray(new String[0]));
			
			byte[] buff = new byte[1000];			
			int len = -1;
			// Copies in chunks of up to 1000 bytes until read returns -1 at the end of the stream.
			while ((len = in.read(buff)) != -1) {
				out.write(buff, 0, len);
			}
			
			System.out.println(log);
						
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {in.close();} catch (Exception ee) {}
			try {out.close();} catch (Exception ee) {}
		}
		
		
	}
	
}
