package com.syrinex.framework.fileupload;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.struts.upload.FormFile;
import org.springframework.web.multipart.MultipartFile;

/**
 * Interface for Uploaded File Service.
 */
public interface IUploadFileService {	

	/**
	 * generate FILE_ID by file-name.
	 * 
	 * @param dirName
	 * @param fileName
	 * @return FILE_ID.
	 */
	String genFileId(String dirName, String fileName);

	/**
	 * save Uploaded FormFile into File.
	 * 
	 * @param formFile
	 * @return FILE_ID.
	 * @throws IOException 
	 */
	String saveFormFile(String dirName, FormFile formFile) throws IOException ;

	/**
	 * save Uploaded File into File.
	 * 
	 * @param dirName
	 * @param file
	 * @return FILE_ID.
	 * @throws IOException 
	 */
	String saveFile(String dirName, File file) throws IOException ;

	/**
	 * save Uploaded MultipartFile into File.
	 * 
	 * @param dirName
	 * @param multipartFile
	 * @return FILE_ID.
	 * @throws IOException
	 */
	String saveMultipartFile(String dirName, MultipartFile multipartFile) throws IOException;

	/**
	 * save temporary <code>inputstream</code> into file.
	 * 
	 * @param fileName
	 * @param in
	 * @return FILE_ID.
	 * @throws IOException 
	 */
	String saveFile(String dirName, String fileName, InputStream in) throws IOException;

	/**
	 * Save Uploaded <code>FileInfo</code> as File.
	 * 
	 * @param fileInfo
	 * @return FILE_ID.
	 * @throws IOException 
	 */
	String saveFileInfo(String dirName, FileInfo fileInfo) throws IOException;

	/**
	 * get File Information <code>FileInfo</code> from FILE_ID.
	 * 
	 * @param fileId
	 * @return File Information.
	 */
	public FileInfo getFileInfo(String fileId);

	/**
	 * get InputStream from File.
	 * 
	 * @param fileId
	 * @return InputStream.
	 * @throws Exception
	 */
	public InputStream getInputStream(String fileId) throws Exception;

	/**
	 * get OutputStream from File.
	 * 
	 * @param fileId
	 * @return OutputStream.
	 * @throws Exception
	 */
	public OutputStream getOutputStream(String fileId) throws Exception;

	

	/**
	 * delete File from FILE_ID.
	 * 
	 * @param fileId
	 */
	public void deleteFileId(String fileId);

}
