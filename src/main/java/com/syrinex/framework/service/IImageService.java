/*
 * Declares resizing an image file against a maximum width and height; it may throw.
 */
package com.syrinex.framework.service;

import java.io.File;

public interface IImageService {
	
	public void resizeImage(File imgFile, int maxWidth, int maxHeight) throws Exception;
	
}
