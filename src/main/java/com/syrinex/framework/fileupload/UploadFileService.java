package com.syrinex.framework.fileupload;

import com.syrinex.framework.service.ICommitService;
import com.syrinex.framework.service.IRollbackService;
import com.syrinex.framework.util.RandomGUID;
import com.syrinex.framework.util.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.struts.upload.FormFile;
import org.springframework.web.multipart.MultipartFile;

/**
 * Uploaded File Service.
 */
public class UploadFileService implements ICommitService, IRollbackService, IUploadFileService {
	/**
	 * Logger.
	 */
	private static final Logger logger = LogManager.getLogger(UploadFileService.class);
	
	protected File rootDir;
	protected SimpleDateFormat dateFormat;

	/**
	 * Get Uploaded-File Root Directory.
	 * @return Uploaded file root directory.
	 */
	public File getRootDir() {
		return rootDir;
	}
	/**
	 * Set Uploaded-File Root Directory.
	 * @param rootDir Uploaded file root directory.
	 */
	public void setRootDir(File rootDir) {
		this.rootDir = rootDir;
	}
	/**
	 * Get Uploaded-File-Name Date Directory Generator.
	 * @return Uploaded-File-Name Date Directory Generator.
	 */
	public SimpleDateFormat getDateFormat() {
		return dateFormat;
	}
	/**
	 * Set Uploaded-File-Name Date Directory Generator.
	 * @param dateFormat Uploaded-File-Name Date Directory Generator.
	 */
	public void setDateFormat(SimpleDateFormat dateFormat) {
		this.dateFormat = dateFormat;
	}
	
	
	/* (non-Javadoc)
	 * @see com.syrinex.framework.fileupload.IUploadFileService#genFileId(java.lang.String, java.lang.String)
	 */
	public String genFileId(String dirName, String fileName) {	
		// The id is made of an optional dirName, an optional date folder from dateFormat, a random
		// GUID, "_" and the name. Example: "docs/<date>/<guid>_a.txt".
		return (dirName != null ? dirName+"/" : "")
			+ (dateFormat != null ? ((SimpleDateFormat)dateFormat.clone()).format(new Date())+"/" : "")
			+ new RandomGUID()
			+ "_"
			+ fileName;
	}
	
	/**
	 * Get file from File-Id(File-path).
	 * @param fileId File-Id(File-path).
	 * @return File under the root directory, or <code>null</code> if the path leaves it.
	 */
	protected File getFile(String fileId) {
		// Returns null for a null id, and for any id whose canonical path leaves rootDir. With
		// rootDir null the path is not checked.
		if(fileId == null) return null;
		File f = new File(rootDir, fileId);
		if(rootDir != null && !isUnderRootDir(f)) {
			return null;
		}
		return f;
	}

	/**
	 * Check that a file lies inside the root directory.
	 * @param f File resolved against the root directory.
	 * @return <code>true</code> if the file lies inside the root directory.
	 */
	private boolean isUnderRootDir(File f) {
		try {
			// Canonical paths resolve "..", so an id such as "../x" is caught.
			String root = new File(rootDir, ".").getCanonicalPath();
			String path = f.getCanonicalPath();
			// The trailing separator stops "/data/up" from matching "/data/upload2". rootDir
			// itself is not accepted as a file.
			String prefix = root.endsWith(File.separator) ? root : root + File.separator;
			return path.startsWith(prefix);
		} catch (IOException e) {
			// A path that cannot be resolved is treated as outside rootDir.
			return false;
		}
	}

	/**
	 * Check that file already exists.
	 * @param f File object describing created file.
	 * @return <code>true</code> if created file already exists.
	 */
	protected boolean existsFile(File f) {
		if(f != null && f.exists() && f.isFile()) {
			return true;
		}
		return false;
	}
	
	

	/* (non-Javadoc)
	 * @see com.syrinex.framework.fileupload.IUploadFileService#saveFormFile(java.lang.String, org.apache.struts.upload.FormFile)
	 */
	public String saveFormFile(String dirName, FormFile formFile) throws IOException {
		if(formFile == null) return null;

		InputStream in = null;
		try {
			// If getInputStream throws, in stays null. The close call's exception is absorbed.
			return saveFile(dirName, formFile.getFileName(), in = formFile.getInputStream());
		}
		finally {
			try {
				in.close();
			} catch(Exception e) {}
		}
	}
	
	/* (non-Javadoc)
	 * @see com.syrinex.framework.fileupload.IUploadFileService#saveFile(java.lang.String, java.io.File)
	 */
	public String saveFile(String dirName, File f) throws IOException {
		if(f == null) return null;

		InputStream in = null;
		try {
			return saveFile(dirName, f.getName(), in = new FileInputStream(f));
		}
		finally {
			try {
				in.close();
			} catch(Exception e) {}
		}
	}

	/* (non-Javadoc)
	 * @see com.syrinex.framework.fileupload.IUploadFileService#saveMultipartFile(java.lang.String, org.springframework.web.multipart.MultipartFile)
	 */
	public String saveMultipartFile(String dirName, MultipartFile multipartFile) throws IOException {
		if(multipartFile == null) return null;

		InputStream in = null;
		try {
			return saveFile(dirName, multipartFile.getOriginalFilename(), in = multipartFile.getInputStream());
		}
		finally {
			try {
				in.close();
			} catch(Exception e) {}
		}
	}
	
	/* (non-Javadoc)
	 * @see com.syrinex.framework.fileupload.IUploadFileService#saveFileInfo(java.lang.String, com.syrinex.framework.fileupload.FileInfo)
	 */
	public String saveFileInfo(String dirName, FileInfo fi) throws IOException {
		if(fi == null) return null;

		InputStream in = null;
		try {
			return saveFile(dirName, fi.getFileName(), in = new FileInputStream(fi.getFile()));
		}
		finally {
			try {
				in.close();
			} catch(Exception e) {}
		}
	}

	/* (non-Javadoc)
	 * @see com.syrinex.framework.fileupload.IUploadFileService#saveFile(java.lang.String, java.lang.String, java.io.InputStream)
	 */
	public String saveFile(String dirName, String fileName, InputStream in) throws IOException {
		// Keeps only the last component after either separator. "C:\tmp\a b.txt" gives "a b.txt".
		if(fileName != null) {
			// keep only the last path component of the client file name
			fileName = fileName.substring(Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\')) + 1);
		}
		// Spaces are replaced with "_" before the id is built.
		fileName = StringUtil.replace(fileName, new String[]{" "}, "_");
		String fileId = genFileId(dirName, fileName);
		// A null result means the path left rootDir, so nothing is written.
		File f = getFile(fileId);
		if(f == null) {
			throw new IOException("Invalid file path: " + fileId);
		}
		// The file is registered before it is written, so a rollback also removes a partly written
		// file.
		if(useRollback) tempFileHolder.addAddFile(f);
		if(!f.getParentFile().exists()) {
			if(f.getParentFile().mkdirs()) {
				logger.debug("mkdirs[" + f.getParentFile().getAbsolutePath() + "]");
			}
		}
		OutputStream out = null;
		try {
			out = new FileOutputStream(f);
			// Copies in 1000-byte chunks until end of stream. The caller owns in and closes it.
			byte[] buf = new byte[1000];
			int len = -1;
			while((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			return fileId;
		}
		finally {
			try {
				// out is null if the file could not be opened. That exception is absorbed so the
				// original failure propagates.
				out.close();
			} catch(Exception e) {}
		}
	}


	/* (non-Javadoc)
	 * @see com.syrinex.framework.fileupload.IUploadFileService#getFileInfo(java.lang.String)
	 */
	public FileInfo getFileInfo(String fileId) {
		File f = getFile(fileId);
		// Missing files, directories and ids outside rootDir all give null.
		return existsFile(f) ? new FileInfo(f, fileId) : null;
	}

	/* (non-Javadoc)
	 * @see com.syrinex.framework.fileupload.IUploadFileService#getInputStream(java.lang.String)
	 */
	public InputStream getInputStream(String fileId) throws Exception {
		File f = getFile(fileId);
		if(f == null) {
			// Covers a null id and ids outside rootDir. A null id appears as "null" in the
			// message.
			throw new FileNotFoundException(String.valueOf(fileId));
		}
		return new FileInputStream(f);
	}

	/* (non-Javadoc)
	 * @see com.syrinex.framework.fileupload.IUploadFileService#getOutputStream(java.lang.String)
	 */
	public OutputStream getOutputStream(String fileId) throws Exception {
		File f = getFile(fileId);
		if(f == null) {
			throw new FileNotFoundException(String.valueOf(fileId));
		}
		return new FileOutputStream(f);
	}

	
	/**
	 * Temporary File Holder.
	 */
	protected ITempFileHolder tempFileHolder = new ThreadLocalTempFileHolder();
	
	/**
	 * Method for configuring.
	 * 
	 * @param useRollback
	 */
	public void setUseRollback(boolean useRollback) {
		this.useRollback = useRollback;
	}

	/**
	 * Method for cofiguring.
	 * 
	 * @param useCommit
	 */
	public void setUseCommit(boolean useCommit) {
		this.useCommit = useCommit;
	}
	
	/**
	 * Set Temporary Holder for Supporting Both of Rollback/Commit 
	 * for method delete().
	 * 
	 * @param tempFileHolder.
	 */
	public void setTempFileHolder(ITempFileHolder tempFileHolder) {
		this.tempFileHolder = tempFileHolder;
	}
	/* (non-Javadoc)
	 * @see com.syrinex.framework.service.IRollbackService#rollback()
	 */
	protected boolean useRollback;
	public void rollback() {
		// Added files are recorded only when useRollback is set, so rollback is a no-op otherwise.
		if(!useRollback) return;
		
		tempFileHolder.rollback();
	}


	/* (non-Javadoc)
	 * @see com.syrinex.framework.fileupload.IUploadFileService#deleteFileId(java.lang.String)
	 */
	protected boolean useCommit;
	public void deleteFileId(String fileId) {
		File f = getFile(fileId);
		// Missing files and ids outside rootDir are ignored silently.
		if(!existsFile(f)) return;

		// Without useCommit the file is deleted at once, and the result is only logged.
		if(!useCommit) {
			logger.debug("delete[" + f.getAbsolutePath() + "][" + f.delete() + "]");
			return;
		}


		// With useCommit the file stays until commit. A rollback discards the request and the file
		// remains.
		tempFileHolder.addDelFile(f);
	}
	


	/* (non-Javadoc)
	 * @see com.syrinex.framework.service.ICommitService#commit()
	 */
	public void commit() {
		// Deletions are queued only when useCommit is set, so commit does nothing otherwise.
		if(!useCommit) return;
		
		tempFileHolder.commit();
	}

}
