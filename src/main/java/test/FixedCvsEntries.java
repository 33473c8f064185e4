/*
 * Walks a directory tree from the first argument and rewrites every CVS/Entries file so that lines
 * not ending in a slash are cut after their last slash. Each file is copied line by line to a
 * ".new" sibling while changed lines are counted. A file with changes is renamed to a timestamped
 * backup, and the new copy takes its name. Otherwise the copy is deleted. Totals of files and
 * entries are printed at the end.
 */
package test;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Clean up CVS Entries files by cutting each entry after its last slash.
 * 
 */
public class FixedCvsEntries {

	/**
	 * Depth-first recursion; a file counts only when it is named Entries and its parent folder is
	 * named CVS.
	 */
	public static List<File> listEntries(File dir) {
		List<File> ret = new ArrayList<>();
		File[] files = dir.listFiles();
		for (int i=0; i<files.length; i++) {
			if (files[i].isFile() && 
					"Entries".equals(files[i].getName()) &&
					"CVS".equals(files[i].getParentFile().getName())) {
				ret.add(files[i]);
			} else if (files[i].isDirectory()) {
				ret.addAll(listEntries(files[i]));
			}
		}
		return ret;
	}
	
	public static void main(String[] argv) {
		try {
			List<File> flst = listEntries(new File(argv[0]));
			int allEntries = 0;
			int fixedFiles = 0;
			int fixedEntries = 0;
			// One timestamp is taken for the whole run, so every backup gets the same
			// .yyyyMMddHHmmss suffix.
			String dateStr = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
			for (int i=0,j=flst.size(); i<j; i++) {
				int entryCount = 0;
				int fixedCount = 0;
				File file = flst.get(i);
				File tmpFile = new File(file.getParentFile(), file.getName()+".new");
				BufferedReader in = null;
				PrintWriter out = null;
				try {
					in = new BufferedReader(new FileReader(file));
					out = new PrintWriter(new FileWriter(tmpFile));
					String line = null;
					while ((line = in.readLine()) != null) {
						entryCount++;
						// For example, "/foo.c/1.2/x/-kb" becomes "/foo.c/1.2/x/"; a line with no
						// slash past the first character is kept.
						if (!line.endsWith("/") && line.lastIndexOf("/") > 0) {
							fixedCount++;
							line = line.substring(0, line.lastIndexOf("/")+1);
						}
						out.println(line);
					}
				} finally {
					try { in.close(); } catch (Exception e) {}
					try { out.close(); } catch (Exception e) {}
				}
				allEntries += entryCount;
				if (fixedCount > 0) {
					fixedFiles++;
					fixedEntries += fixedCount;
					File backupFile = new File(file.getParentFile(), file.getName()+"."+dateStr);
					// The original is moved away first so its name is free for the new copy;
					// either rename failing is only reported.
					if (!file.renameTo(backupFile) || !tmpFile.renameTo(file)) {
						System.err.println("error renameTo["+file.getAbsolutePath()+"]");
					}
				} else {
					if (!tmpFile.delete()) {
						System.err.println("error delete["+tmpFile.getAbsolutePath()+"]");
					}
				}
			}
			System.out.println("fixed: "+fixedFiles+" from "+flst.size()+" files["+fixedEntries+" from "+allEntries+" entries]");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
