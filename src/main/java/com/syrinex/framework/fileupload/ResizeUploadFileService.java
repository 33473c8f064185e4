/*
 * Saves a Struts upload through the parent service, then shrinks the stored file to at most
 * maxWidth by maxHeight when it is an image. Resizing runs only if an image service is set, both
 * limits are positive and the content type starts with "image/". A resize failure is logged and
 * the saved file id is still returned.
 */
package com.syrinex.framework.fileupload;

import com.syrinex.framework.service.IImageService;

import java.io.IOException;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.struts.upload.FormFile;

/**
 * Uploading File Service for automatically resizing.
 */
public class ResizeUploadFileService extends UploadFileService {
	/**
	 * Log4J Logger.
	 */
	private static final Logger logger = LogManager.getLogger(ResizeUploadFileService.class);

	private IImageService imageService;
	/**
	 * Defaults are 1500 by 1200; setting either limit to zero or below turns resizing off.
	 */
	private int maxWidth = 1500;
	private int maxHeight = 1200;
	
	public IImageService getImageService() {
		return imageService;
	}
	public void setImageService(IImageService imageService) {
		this.imageService = imageService;
	}
	public int getMaxWidth() {
		return maxWidth;
	}
	public void setMaxWidth(int maxWidth) {
		this.maxWidth = maxWidth;
	}
	public int getMaxHeight() {
		return maxHeight;
	}
	public void setMaxHeight(int maxHeight) {
		this.maxHeight = maxHeight;
	}
	
	/* (non-Javadoc)
	 * @see com.syrinex.framework.fileupload.UploadFileService#saveFormFile(java.lang.String, org.apache.struts.upload.FormFile)
	 */
	public String saveFormFile(String dirName, FormFile formFile) throws IOException {
		// The parent returns null for a null upload; the formFile check below then skips resizing.
		String fileId = super.saveFormFile(dirName, formFile);
		if(formFile != null
			&& getImageService() != null 
			&& maxWidth > 0
			&& maxHeight > 0 
			&& formFile.getContentType() != null 
			&& formFile.getContentType().startsWith("image/")
		) {
			try {
				getImageService().resizeImage(getFile(fileId), maxWidth, maxHeight);
			}
			catch (Exception e) {
				// Errors are only logged, so an upload whose resize fails is kept at its original
				// size.
				logger.error("autoResize error[" + fileId + "]: " + e);
			}
		}
		return fileId;
	}
}
