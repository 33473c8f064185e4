/*
 * Builds a patch folder from the project files whose MD5 differs from the config's recorded
 * checksums, copying each under its mapped path and recording its new checksum. Arguments are the
 * project root, the config file, an optional date stamp and an optional patch directory.
 */
package com.syrinex.framework.util.patch;

import com.syrinex.framework.util.FileUtil;
import com.syrinex.framework.util.MD5Sum;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class ProjectPatch {

	public static void main(String[] args) {
		try {
			File rootDir = new File(args[0]);
			File configFile = new File(args[1]);
			String dateStr = (args.length > 2 ? args[2] : new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()));
			File patchDir = (args.length > 3 ? new File(args[3]) : new File(rootDir, ProjectPatchConfig.PROJECT_PATCH_PATH + dateStr));
			System.out.println(patchDir.getAbsolutePath() + "[" + patchDir.mkdirs() + "]");
			ProjectPatchConfig config = ProjectPatchConfig.loadXml(configFile);
			Map projectFileMap = config.getProjectFileMap(rootDir);
			String[] paths = (String[])projectFileMap.keySet().toArray(new String[]{});
			int diffCount = 0;
			for(int i = 0; i < paths.length; i++){
				File file = (File)projectFileMap.get(paths[i]);
				String md5 = MD5Sum.getMD5Sum(file);
				// A path absent from the map compares against null, so new files count as changed.
				if(!md5.equals(config.getMd5Map().get(paths[i]))){
					System.out.println(paths[i]);
					File desFile = new File(patchDir, paths[i]);
					desFile.getParentFile().mkdirs();
					FileUtil.copyFile(file, desFile);
					config.getMd5Map().put(paths[i], md5);
					diffCount++;
				}
			}
			System.out.println("create patch diff " + diffCount + " files");
			if(diffCount > 0){
				// The old config is copied into the patch before being overwritten, so the patch
				// keeps the checksums it was built against.
				FileUtil.copyFile(configFile, new File(patchDir, configFile.getName() + "." + dateStr));
				ProjectPatchConfig.writeXml(configFile, config);
			} else {
				// Nothing was copied, so the directory is empty and can be removed.
				patchDir.delete();
			}
		} catch(Exception e){
			e.printStackTrace();
		} 
	}

}
