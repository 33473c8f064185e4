/*
 * Exercises three service beans of the running web application against the servers of
 * OutsideServers. The mail service sends an HTML message with an attachment that the test reads
 * back from the mail server. The SFTP file service uploads files and downloads a selection of
 * them. The image service shrinks images to fit a box. Each test works in a TemporaryFolder that
 * JUnit removes after it.
 */
package com.syrinex.framework.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syrinex.framework.web.WebAppServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;

import javax.imageio.ImageIO;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.MimeMessage;

import org.apache.commons.io.IOUtils;
import org.apache.sshd.common.config.keys.PublicKeyEntry;
import org.apache.sshd.common.keyprovider.KeyPairProvider;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The mail, SFTP and image services as the program defines them, against real servers here.
 */
public class OutsideServicesTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void start() throws Exception {
		WebAppServer.start();
		OutsideServers.startMail();
		OutsideServers.startSftp();
	}

	@Test
	public void mailArrivesWithItsHtmlAndAttachments() throws Exception {
		File report = tmp.newFile("report.txt");
		Files.write(report.toPath(), "total 42".getBytes());
		IMailService mailService = (IMailService)WebAppServer.getBean("MailService");
		// The sender is null, so the From checked below comes from the service's own settings; the
		// third argument becomes the CC.
		mailService.sendMessage(null, "somchai@localhost", "boss@localhost", null, "Monthly report", "<p>สวัสดีครับ</p>", new File[] { report });

		MimeMessage[] received = OutsideServers.mail.getReceivedMessagesForDomain("localhost");
		MimeMessage message = null;
		// The mail server is shared by every test class in the JVM, so the loop keeps the last
		// message with this subject.
		for (MimeMessage m : received) {
			if ("Monthly report".equals(m.getSubject())) {
				message = m;
			}
		}
		assertEquals("syrinex@localhost", message.getFrom()[0].toString());
		assertEquals("boss@localhost", message.getRecipients(javax.mail.Message.RecipientType.CC)[0].toString());
		Multipart parts = (Multipart)message.getContent();
		Part html = parts.getBodyPart(0);
		// The HTML part is sent in the TIS-620 charset, and decoding it gives back the same Thai
		// text.
		assertTrue(html.getContentType().startsWith("text/html; charset=TIS-620"));
		assertEquals("<p>สวัสดีครับ</p>", html.getContent());
		assertEquals("report.txt", parts.getBodyPart(1).getFileName());
		assertEquals("total 42", new String(IOUtils.toByteArray(parts.getBodyPart(1).getInputStream()), StandardCharsets.UTF_8));
	}

	@Test
	public void filesGoToTheSftpServerAndComeBackAfterTheLastName() throws Exception {
		SftpRemoteFileService sftp = (SftpRemoteFileService)WebAppServer.getBean("RemoteFileService");
		KeyPair key = OutsideServers.sftp.getKeyPairProvider().loadKeys(null).iterator().next();
		File home = tmp.newFolder("home");
		new File(home, ".ssh").mkdir();
		// A known-hosts line in [host]:port form with the server's current public key, written
		// under a throwaway home.
		Files.write(new File(home, ".ssh/known_hosts").toPath(),
				("[" + sftp.getHostname() + "]:" + sftp.getPort() + " " + PublicKeyEntry.toString(key.getPublic()) + "\n").getBytes());
		String userHome = System.getProperty("user.home");
		// The home is swapped only for the duration of this test; the finally block puts the real
		// one back.
		System.setProperty("user.home", home.getPath());
		try {
			File out = tmp.newFolder("out");
			String[] names = { "b.txt", "a.txt", "d.txt", "c.txt" };
			File[] files = new File[names.length];
			for (int f = 0; f < names.length; f++) {
				// Each local file holds its remote name, so the content shows which name it was
				// uploaded under.
				Files.write((files[f] = new File(out, "local" + f)).toPath(), names[f].getBytes());
			}
			// Uploads files[f] as names[f] into the server root.
			sftp.putFiles(files, names, ".");
			assertEquals("d.txt", new String(Files.readAllBytes(new File(OutsideServers.sftpRoot, "d.txt").toPath())));

			// Sorted, the remote .txt names are a, b, c, d; only those after b.txt come back,
			// giving c.txt and d.txt.
			File[] got = sftp.getFiles(tmp.newFolder("in"), ".", "*.txt", "b.txt");
			assertEquals(2, got.length);
			assertEquals("c.txt", got[0].getName());
			assertEquals("d.txt", got[1].getName());
			assertArrayEquals("c.txt".getBytes(), Files.readAllBytes(got[0].toPath()));
		} finally {
			System.setProperty("user.home", userHome);
		}
	}

	@Test
	public void imagesShrinkKeepingTheirShape() throws Exception {
		File png = tmp.newFile("photo.png");
		ImageIO.write(new BufferedImage(400, 200, BufferedImage.TYPE_INT_ARGB), "PNG", png);
		IImageService images = (IImageService)WebAppServer.getBean("ImageService");
		// Fitting 400 by 200 into 100 by 100 scales both sides by 0.25, giving 100 by 50.
		images.resizeImage(png, 100, 100);
		BufferedImage resized = ImageIO.read(png);
		assertEquals(100, resized.getWidth());
		assertEquals(50, resized.getHeight());

		File jpg = tmp.newFile("small.jpg");
		ImageIO.write(new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB), "JPEG", jpg);
		long before = jpg.lastModified();
		// 80 by 60 already fits the box, so the file must not be rewritten, as its unchanged
		// modification time shows.
		images.resizeImage(jpg, 100, 100);
		assertEquals(before, jpg.lastModified());
	}
}
