/*
 * Builds the launcher icons of a Cordova project from its single icon.png. main checks that the
 * project folder holds icon.png and a platforms folder, then matches each platform subfolder by
 * name against PLATFORM_ICONS. For each match it scales the source to every size listed and writes
 * a PNG at the paired relative path. For iOS that path is taken under the Xcode project folder.
 * rescaleImage does the scaling by nearest-neighbour sampling with integer steps and carries.
 */
package test;

import com.syrinex.framework.util.ImageUtil;

import java.awt.image.BufferedImage;
import java.io.File;

/**
 * Generate platform-specific icons for cordova.
 * 
 */
public class CordovaIcons {

	/**
	 * paths and sizes are parallel arrays: entry k is written to paths[k] as a sizes[k] square,
	 * and main indexes paths by the length of sizes.
	 */
	static class PlatformIcon {
		String name;
		String[] paths;
		int[] sizes;
		PlatformIcon(String name, String[] paths, int[] sizes) {
			this.name = name;
			this.paths = paths;
			this.sizes = sizes;
		}
	}
	
	protected static final PlatformIcon[] PLATFORM_ICONS = new PlatformIcon[] {
		new PlatformIcon("android", new String[] {
			"res/drawable/icon.png",
			"res/drawable-hdpi/icon.png",
			"res/drawable-ldpi/icon.png",
			"res/drawable-mdpi/icon.png",
			"res/drawable-xhdpi/icon.png",
		}, new int[] { 96,72,36,48,96 }),
		new PlatformIcon("ios", new String[] { 
			"Resources/icons/icon.png",
			"Resources/icons/icon@2x.png",
			"Resources/icons/icon-72.png",
			"Resources/icons/icon-72@2x.png",
		}, new int[] { 57,114,72,144 }),
	};
	
    public static BufferedImage rescaleImage(BufferedImage original, int newWidth, int newHeight) {
        int originalWidth = original.getWidth();
        int originalHeight = original.getHeight();
        // An equal size returns the same instance rather than a copy.
        if (originalWidth == newWidth && originalHeight == newHeight) {
        	return original;
        }
        // fast extraction of pixels needed
        int rgbArray[] = new int[originalHeight*originalWidth];
        // Pixels come back as packed ints, row after row, with the row stride equal to
        // originalWidth.
        original.getRGB(0, 0, originalWidth, originalHeight, rgbArray, 0, originalWidth);

        // target image
        int[] colArray = new int[newWidth * newHeight];

        // integer steps and remainders for nearest-neighbour sampling
        int yStep = originalHeight / newHeight * originalWidth - originalWidth;
        // Each inner row pass moves source by exactly originalWidth, so yStep adds the remaining
        // whole rows to skip and yRest carries the fraction: 200 to 57 gives 3 rows per step plus
        // 29/57 of a row.
        int yRest = originalHeight % newHeight;
        int xStep = originalWidth / newWidth;
        int xRest = originalWidth % newWidth;

        int dest = 0;
        int source = 0;
        int ye = 0;

        // loop for all rows of target image
        for (int y=newHeight; y>0; --y) {
            int xe = 0;

            // loop for all pixels in one row
            for (int x=newWidth; x>0; --x) {
                colArray[dest++] = rgbArray[source];
                source += xStep;
                xe += xRest;
                // The carry works like Bresenham: for 200 to 57, xStep 3 and xRest 29 add one
                // extra pixel 29 times per row, so 3*57+29 = 200.
                if (xe >= newWidth) {
                    xe -= newWidth;
                    source++;
                }
            }

            source += yStep;
            ye += yRest;
            if (ye >= newHeight) {
                ye -= newHeight;
                source += originalWidth;
            }
        }
        System.out.println("["+originalWidth+"x"+originalHeight+"]["+rgbArray.length+"]"+
        		"["+newWidth+"x"+newHeight+"]["+colArray.length+"]");
        // The target type has no alpha channel, so transparency in the source is not kept.
        BufferedImage img = new BufferedImage(newWidth, newHeight, BufferedImage.TYPE_INT_RGB);
        img.getRaster().setDataElements(0, 0, newWidth, newHeight, colArray);
        return img;		
    }
	
    public static void main(String[] argv) throws Exception {
    	// Without an argument the current directory is taken as the project.
    	File dir = new File(argv.length > 0 ? argv[0] : ".");
    	File icon = new File(dir, "icon.png");
    	File pdir = new File(dir, "platforms");
    	if (!dir.exists() || !dir.isDirectory() || 
    			!icon.exists() || 
    			!pdir.exists() || !pdir.isDirectory()) {
    		throw new RuntimeException("invalid cordova project dir["+dir.getAbsolutePath()+"]");
    	}
    	File[] platforms = pdir.listFiles();
    	BufferedImage img = ImageUtil.readImage(icon);
    	for (int i=0; i<platforms.length; i++) {
			for (int j=0; j<PLATFORM_ICONS.length; j++) {
				if (PLATFORM_ICONS[j].name.equals(platforms[i].getName())) {
					// An iOS platform keeps its resources in the folder named as its Xcode project.
					File base = platforms[i];
					String[] names = platforms[i].list();
					for (int n=0; n<names.length; n++) {
						// For example, MyApp.xcodeproj makes platforms/ios/MyApp the base; without
						// such an entry the base stays the platform folder itself.
						if (names[n].endsWith(".xcodeproj")) base = new File(platforms[i], names[n].substring(0, names[n].length() - ".xcodeproj".length()));
					}
		    		for (int k=0; k<PLATFORM_ICONS[j].sizes.length; k++) {
						BufferedImage pimg = rescaleImage(img, PLATFORM_ICONS[j].sizes[k], PLATFORM_ICONS[j].sizes[k]);
						File imgFile = new File(base, PLATFORM_ICONS[j].paths[k]);
						ImageUtil.writeImage(pimg, imgFile, "PNG");
		    		}
				}
			}
    	}
    }
    
}
