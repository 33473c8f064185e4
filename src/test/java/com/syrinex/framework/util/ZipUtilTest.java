/*
 * Builds zip files, either with ZipUtil.compose from a folder tree or by hand with
 * ZipOutputStream. Each one is then extracted into a fresh temporary folder to check the file
 * contents and where nested paths and folder entries land. An entry leading outside the target
 * must stop extraction before any file is written.
 */
package com.syrinex.framework.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ZipUtilTest {
	/**
	 * A new temporary folder for each test, deleted afterwards, so every test can reuse the names
	 * src and out.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void folderZipsAndExtractsBack() throws Exception {
		File dir = tmp.newFolder("src");
		Files.write(new File(dir, "a.txt").toPath(), "สวัสดี".getBytes("UTF-8"));
		new File(dir, "sub").mkdir();
		Files.write(new File(dir, "sub/b.txt").toPath(), "b".getBytes());
		File zip = new File(tmp.getRoot(), "all.zip");
		ZipUtil.compose(zip, dir);

		File[] files = ZipUtil.extract(zip, tmp.newFolder("out"));
		// extract returns only files, two here, and both land directly in out, so the sub folder
		// from compose does not appear in the written paths.
		assertEquals(2, files.length);
		// The Thai text was written as UTF-8 and must come back byte for byte.
		assertEquals("สวัสดี", new String(Files.readAllBytes(new File(tmp.getRoot(), "out/a.txt").toPath()), "UTF-8"));
		assertEquals("b", new String(Files.readAllBytes(new File(tmp.getRoot(), "out/b.txt").toPath())));
	}

	@Test
	public void folderEntriesBecomeFolders() throws Exception {
		File zip = new File(tmp.getRoot(), "folders.zip");
		ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zip));
		// A name ending in / is a folder entry: it becomes a folder and is not counted, while the
		// file inside keeps its docs/ path.
		zos.putNextEntry(new ZipEntry("docs/"));
		zos.putNextEntry(new ZipEntry("docs/c.txt"));
		zos.write('c');
		zos.close();
		File out = tmp.newFolder("out");
		assertEquals(1, ZipUtil.extract(zip, out).length);
		assertEquals("c", new String(Files.readAllBytes(new File(out, "docs/c.txt").toPath())));
	}

	@Test
	public void entryOutsideTheTargetIsRefused() throws Exception {
		File zip = new File(tmp.getRoot(), "evil.zip");
		ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zip));
		zos.putNextEntry(new ZipEntry("ok.txt"));
		zos.write(1);
		// The second entry climbs out of the target with ../, so extract must throw IOException;
		// the catch checks that even the earlier ok.txt was not written.
		zos.putNextEntry(new ZipEntry("../evil.txt"));
		zos.write(2);
		zos.close();
		File out = tmp.newFolder("out");
		try {
			ZipUtil.extract(zip, out);
			fail();
		} catch (IOException e) {
			assertFalse(new File(out, "ok.txt").exists());
			assertFalse(new File(tmp.getRoot(), "evil.txt").exists());
		}
	}
}
