/*
 * Packs a list of files into a zip archive and unpacks an archive into a directory. compose stores
 * each file under its bare name, so the archive has no folders, while extract recreates entry
 * paths under the target, refuses any entry that would land outside it, and on failure deletes the
 * files it already wrote before rethrowing.
 */
package com.syrinex.framework.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipUtil {
	
	
	public static void compose(File zipFile, File dir) throws Exception {
		compose(zipFile, FileUtil.listFiles(dir, null));
	}
	
	public static void compose(File zipFile, File[] files) throws Exception {
		ZipOutputStream zos = null;
		FileInputStream fis = null;
		try {
			zos = new ZipOutputStream(new FileOutputStream(zipFile));
			byte[] buff = new byte[1000];
			for(int i = 0; i < files.length; i++){
				try {
					fis = new FileInputStream(files[i]);
					// Entries are named by file name alone, so the files must have distinct names;
					// ZipOutputStream rejects a repeated entry name.
					zos.putNextEntry(new ZipEntry(files[i].getName()));
					int len = 0;
					while((len = fis.read(buff)) != -1){
						zos.write(buff, 0, len);
					}				
				} finally {
					try {zos.closeEntry();} catch(Exception e){}
					try {fis.close();} catch(Exception e){}
				}
			}
		} finally {
			try {zos.close();} catch(Exception e){}
		}
	}
	
	
	public static File[] extract(File zipFile) throws Exception {
		// getParentFile is null for a bare file name, and a null dir then means the current
		// directory.
		return extract(zipFile, zipFile.getParentFile());
	}
	
	public static File[] extract(File zipFile, File dir) throws Exception {
		FileInputStream fis = null;
		try {
			return extract(fis = new FileInputStream(zipFile), dir);
		} finally {
			try {fis.close();} catch(Exception e){}
		}
	}
	
	public static File[] extract(InputStream is, File dir) throws Exception {
		List lst = new ArrayList();	
		ZipInputStream zis = null;
		FileOutputStream fos = null;
		try {
			byte[] buff = new byte[1000];
			zis = new ZipInputStream(is);
			String dirPath = (dir != null ? dir : new File("")).getCanonicalPath();
			// The trailing separator makes the prefix test exact: target /out must not admit
			// /out2/x.
			if(!dirPath.endsWith(File.separator)){
				dirPath += File.separator;
			}
			ZipEntry ze = null;
			while((ze = zis.getNextEntry()) != null){
				try {
					// Canonical paths resolve ".." parts, so an entry named ../x under /out
					// becomes /x and fails the check.
					File f = new File(dir, ze.getName());
					// reject entries that would be written outside the target directory
					if(!f.getCanonicalPath().startsWith(dirPath)){
						throw new IOException("Zip entry outside target directory: " + ze.getName());
					}
					if(ze.isDirectory()){
						f.mkdirs();
						continue;
					}
					// Archives need not hold directory entries, so missing parents are created
					// here.
					if(!f.getParentFile().exists()){
						f.getParentFile().mkdirs();
					}
					fos = new FileOutputStream(f);
					int len = -1;
					while((len = zis.read(buff)) != -1){
						fos.write(buff, 0, len);
					}
					lst.add(f);
				} finally {
					try {fos.close();} catch(Exception e){} 
					try { zis.closeEntry();} catch(Exception e){}					
				}
			}
		} catch(Exception e){
			// Only files recorded in lst are deleted; directories created along the way stay.
			File[] files = (File[])lst.toArray(new File[]{});
			for(int i = 0; i < files.length; i++){
				try {files[i].delete();} catch(Exception e1){}
			}
			throw e;			
		} finally {
			try {zis.close();} catch(Exception e){} 
		}
		// Directories are not in the result, only the files written.
		return (File[])lst.toArray(new File[]{});
	}
	
	public static void main(String[] args){
		try {
			compose(new File("D:/zip/test.zip"), new File("D:/zip/test"));
			extract(new File("D:/zip/test.zip"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
