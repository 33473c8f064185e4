package test;

import com.syrinex.framework.fileupload.FileInfo;
import com.syrinex.framework.util.FileUtil;
import com.syrinex.framework.util.ImageUtil;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Shrinks jpg/jpeg/png files in args[0] so the longer side is at most args[1], or 600 when that
 * argument is missing or not a number.
 */
public class ResizeImage {
    public static void main(String[] args) {
        File dir = new File(args[0]);
        File[] files = FileUtil.listFiles(dir, new String[]{"jpg", "jpeg", "png"});

        String dateStr = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());

        int maxWidthHeight = 600;
        try {
            maxWidthHeight = Integer.parseInt(args[1]);
        } catch (Exception ex) {
        }

        for (int f = 0; f < files.length; f++) {
            try {
                BufferedImage img = ImageUtil.readImage(files[f]);
                if (img.getHeight() > maxWidthHeight || img.getWidth() > maxWidthHeight) {
                    File bak = new File(files[f].getParentFile(), files[f].getName() + "." + dateStr);
                    // Example: 1200x800 with limit 600 gives ratio 0.5 and 600x400; the int casts
                    // truncate.
                    double ratio = 1d * maxWidthHeight / (img.getWidth() > img.getHeight() ? img.getWidth() : img.getHeight());
                    img = ImageUtil.scale(img, (int) (img.getWidth() * ratio), (int) (img.getHeight() * ratio));
                    // The original is renamed to name.yyyyMMdd before the scaled image is written
                    // under the original name, so bak.length() reports the old size. Without that
                    // backup the original is left as it is.
                    if (!files[f].renameTo(bak)) {
                        throw new IOException("backup failed[" + bak.getAbsolutePath() + "]");
                    }
                    ImageUtil.writeImage(img, files[f], files[f].getName().toLowerCase().endsWith(".png") ? "PNG" : "JPG");
                    System.out.println("resize[" + files[f].getAbsolutePath() + "]" + "[" + FileInfo.toFileSizeStr(bak.length()) + "->" + FileInfo.toFileSizeStr(files[f].length()) + "]");
                } else {
                    System.out.println("skip[" + files[f].getAbsolutePath() + "]");
                }
            } catch (Exception ex) {
                // A failing file is reported and the loop moves on to the next one.
                System.err.println("error resize[" + files[f].getAbsolutePath() + "]" + "[" + FileInfo.toFileSizeStr(files[f].length()) + "]: " + ex);
            }
        }
    }
}
