package com.syrinex.framework.fileupload;

import com.syrinex.framework.util.FormatUtil;

import java.io.File;
import java.io.Serializable;
import java.net.URLEncoder;

/**
 * Information of an Uploaded File.
 */
public class FileInfo implements Serializable {
	/**
	 * For serialization.
	 */
	private static final long serialVersionUID = -4153848878869633085L;

	/**
	 * Property for [FILE].
	 */
	private transient File file;

	/**
	 * Property for [FILE_ID].
	 */
	private String fileId;

	/**
	 * Constructor.
	 * 
	 * @param file
	 *            [FILE].
	 * @param fileId
	 *            [FILE_ID].
	 */
	public FileInfo(File file, String fileId) {
		// file is transient. After deserialization only fileId remains, and the size methods need
		// file to be set again.
		this.file = file;
		this.fileId = fileId;
	}

	/**
	 * Get FILE_ID in URL-FORMAT for using in HTML-FORM.
	 * 
	 * @return [FILE_ID] in URL-FORMAT.
	 */
	public String getFileIdUrl() {
		try {
			// Keeps everything up to the first "_" and URL-encodes only the rest. "d/G_a b.txt"
			// becomes "d/G_" plus "a+b.txt". With no "_" the whole id is encoded.
			String fileId0 = fileId.substring(0, fileId.indexOf("_") + 1);
			String fileId1 = fileId.substring(fileId.indexOf("_") + 1);
			return fileId0 + URLEncoder.encode(fileId1, "TIS620");
		} catch (Exception e) {
			// An unsupported charset or a null fileId falls back to the raw fileId.
			return fileId;
		}
	}

	/**
	 * Obtain File Name from FILE_ID.
	 * 
	 * @return File Name without PREFIX.
	 */
	public String getFileName() {
		// Takes the last path segment, then drops everything up to its first "_".
		// "docs/G_report.pdf" gives "report.pdf".
		String ret = fileId.substring(fileId.lastIndexOf("/") + 1);
		return ret.indexOf("_") >= 0 ? ret.substring(ret.indexOf("_") + 1) : ret;
	}

	/**
	 * Obtain concerned File Extension.
	 * 
	 * @return File Extension.
	 */
	public String getFileExt() {
		String ret = getFileName();
		// "report.pdf" gives "pdf". A name with no dot gives "".
		return ret.lastIndexOf(".") >= 0 ? ret.substring(ret.lastIndexOf(".") + 1) : "";
	}

	/**
	 * Get File size in bytes.
	 * 
	 * @return File size in bytes.
	 */
	public long getFileSize() {
		return file.length();
	}

	/**
	 * Get File size as String.
	 * 
	 * @return File size as String.
	 */
	public String getFileSizeStr() {
		return toFileSizeStr(file.length());
	}

	/**
	 * Convert File size in bytes to String.
	 * 
	 * @param len
	 *            File size in bytes.
	 * @return File size as String.
	 */
	public static String toFileSizeStr(long len) {
		// Each unit is used below 1024 of the next. 1536 bytes is divided to 1.5 before being
		// formatted as KB.
		if (len < 1024) {
			return len + " bytes";
		} else if (len < 1024 * 1024) {
			return FormatUtil.formatNumber(len / 1024D) + " KB";
		} else if (len < 1024 * 1024 * 1024) {
			return FormatUtil.formatNumber(len / (1024D * 1024D)) + " MB";
		} else {
			return FormatUtil.formatNumber(len / (1024D * 1024D * 1024D)) + " GB";
		}
	}

	/**
	 * Get [FILE].
	 * 
	 * @return [FILE].
	 */
	public File getFile() {
		return file;
	}
}
