/*
 * Reads, resizes and writes images with ImageIO and Java2D. Resizing draws the source into a new
 * image with bilinear interpolation, keeping an alpha channel only when the source has one;
 * writing turns an alpha image into opaque RGB before JPEG output.
 */
package com.syrinex.framework.util;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public class ImageUtil {

	public static BufferedImage readImage(File file) throws IOException {
		return ImageIO.read(file);
	}

	public static BufferedImage scale(BufferedImage img, int percent) {
		// Integer arithmetic truncates: a 250 by 99 image at 50 percent becomes 125 by 49.
		return scale(img, img.getWidth() * percent / 100, img.getHeight() * percent / 100);
	}

	public static BufferedImage scale(BufferedImage img, int width, int height) {
		// Sizes below 1 are raised to 1, since BufferedImage rejects a zero or negative size: a 1
		// by 1 image at 10 percent stays 1 by 1.
		BufferedImage ret = new BufferedImage(Math.max(width, 1), Math.max(height, 1),
				img.getColorModel().hasAlpha() ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
		Graphics2D g = ret.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawImage(img, 0, 0, ret.getWidth(), ret.getHeight(), null);
		g.dispose();
		return ret;
	}

	/**
	 * format is "JPEG", "JPG", "GIF" or "PNG"; JPEG has no alpha, so it is written over white.
	 */
	public static void writeImage(BufferedImage img, File file, String format) throws IOException {
		String name = format.toUpperCase();
		if ("JPG".equals(name) || "JPEG".equals(name)) {
			name = "JPEG";
			if (img.getColorModel().hasAlpha()) {
				BufferedImage rgb = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_RGB);
				Graphics2D g = rgb.createGraphics();
				g.drawImage(img, 0, 0, java.awt.Color.WHITE, null);
				g.dispose();
				img = rgb;
			}
		}
		// ImageIO.write returns false instead of throwing when no writer handles the format name,
		// so that case is turned into an IOException here.
		if (!ImageIO.write(img, name, file)) {
			throw new IOException("no image writer for [" + format + "]");
		}
	}
}
