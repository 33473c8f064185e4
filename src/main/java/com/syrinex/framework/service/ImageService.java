/*
 * Shrinks an image file in place to fit within a maximum width and height. It keeps the aspect
 * ratio by scaling both sides by the smaller percentage, and it picks the output format from the
 * file extension, defaulting to JPEG.
 */
package com.syrinex.framework.service;

import com.syrinex.framework.util.ImageUtil;

import java.awt.image.BufferedImage;
import java.io.File;

public class ImageService implements IImageService {

	public void resizeImage(File imgFile, int maxWidth, int maxHeight) throws Exception {
		String format = "JPEG";
		if (imgFile.getName().toLowerCase().endsWith(".gif")) {
			format = "GIF";
		}
		if (imgFile.getName().toLowerCase().endsWith(".png")) {
			format = "PNG";
		}
		BufferedImage img = ImageUtil.readImage(imgFile);		
		// Images already within both limits are returned without being rewritten.
		if (img.getWidth()<=maxWidth && img.getHeight()<=maxHeight) {
			return;
		}
		int wpercent = 100;
		int hpercent = 100;
		if (img.getWidth()>maxWidth) {
			// The percentage is truncated: 250 px wide with a maximum of 100 gives 40, and 333 px
			// gives 30, so the result can fall a little under the limit.
			wpercent = (int)(maxWidth*1.0/(img.getWidth()*1.0)*100);
		}
		if (img.getHeight()>maxHeight) {
			hpercent = (int)(maxHeight*1.0/(img.getHeight()*1.0)*100);
		}
		BufferedImage rimg = ImageUtil.scale(img, (wpercent>hpercent)?hpercent:wpercent);
		ImageUtil.writeImage(rimg, imgFile, format);
	}
	
	/**
	 * Resizes three sample files, one per supported format, and prints any failure.
	 */
	public static void main(String argv[]) {
		try {
			ImageService test = new ImageService();
			test.resizeImage(new File("d:/resize.jpg"), 100, 100);
			test.resizeImage(new File("d:/resize.gif"), 100, 100);
			test.resizeImage(new File("d:/resize.png"), 100, 100);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

}
