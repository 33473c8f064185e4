/*
 * Downloads and uploads files over SFTP with JSch. Each getFiles or putFiles call opens a fresh
 * session and sftp channel and disconnects both at the end. Host, login, password and port are set
 * through setters before use. getFiles copies matching remote files into a local directory,
 * skipping names not after a given last name, and returns the copies sorted by name. putFiles
 * uploads local files into a remote directory, optionally under other names, and both methods
 * rethrow any failure as a RuntimeException.
 */
package com.syrinex.framework.service;

import com.syrinex.framework.fileupload.FileInfo;
import com.syrinex.framework.util.BeanComparator;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class SftpRemoteFileService implements IRemoteFileService {
	
	protected static final Logger logger = LogManager.getLogger(SftpRemoteFileService.class);
	
	private String hostname;
	private String login;
	private String password;
	/**
	 * Default SSH port, kept unless setPort changes it.
	 */
	private int port = 22;
	
	public String getHostname() {
		return hostname;
	}

	public void setHostname(String hostname) {
		this.hostname = hostname;
	}

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
	
	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}
	
	/**
	 * With strict host key checking, JSch refuses a server whose key isn't known. The user's
	 * known_hosts file is loaded only if it exists; without it no host keys are loaded here.
	 * Authentication uses the configured password.
	 */
	protected Session connectSession() throws Exception {
		Properties config = new Properties();
		config.put("StrictHostKeyChecking", "yes");
		JSch ssh = new JSch();
		File knownHosts = new File(System.getProperty("user.home"), ".ssh" + File.separator + "known_hosts");
		if (knownHosts.isFile()) {
			ssh.setKnownHosts(knownHosts.getAbsolutePath());
		}
		Session session = ssh.getSession(login, hostname, port);
		session.setConfig(config);
		session.setPassword(password);
		session.connect();
		return session;
	}
	
	protected ChannelSftp connectChannelSftp(Session session) throws Exception {
		// Opens an sftp channel on a session that is already connected.
		ChannelSftp channel = (ChannelSftp)session.openChannel("sftp");
		channel.connect();
		return channel;
	}

	public File[] getFiles(File dir, String path, String filter, String lastFileName) throws Exception {
		Session session = null;
		ChannelSftp sftp = null;
		List lst = new ArrayList();
		try {
			session = this.connectSession();
			sftp = this.connectChannelSftp(session);
			// Later listing and get calls use names relative to this remote directory.
			sftp.cd(path);
			ChannelSftp.LsEntry files[] = (ChannelSftp.LsEntry[])sftp.ls(filter).toArray(new ChannelSftp.LsEntry[0]);
			for (int f=0;f<files.length;f++) {
				// A file is taken only when its name sorts strictly after lastFileName by
				// String.compareTo. With "b.txt", "c.txt" is fetched while "a.txt" and "b.txt" are
				// skipped; a null lastFileName takes every match.
				if (lastFileName==null || lastFileName.compareTo(files[f].getFilename())<0) {
					OutputStream out = null;
					try {
						// The local copy keeps the remote name inside dir and replaces any
						// existing file of that name.
						File file = new File(dir, files[f].getFilename());
						sftp.get(files[f].getFilename(), out=new FileOutputStream(file));
						lst.add(file);
						logger.debug("getFiles["+f+"]get["+files[f].getFilename()+"]["+FileInfo.toFileSizeStr(files[f].getAttrs().getSize())+"]");
					}
					catch (Exception e) {
						logger.debug("getFiles["+f+"]failed["+files[f].getFilename()+"]["+FileInfo.toFileSizeStr(files[f].getAttrs().getSize())+"]");
						// A failed download aborts the whole call; files already written remain in
						// dir but are not returned.
						throw new RuntimeException(e);
					}
					finally {
						try {out.close();} catch (Exception e) {};
					}
				}
				else {
					logger.debug("getFiles["+f+"]ignore["+files[f].getFilename()+"]["+FileInfo.toFileSizeStr(files[f].getAttrs().getSize())+"]");
				}
			}
		}
		catch (Exception e) {
			// Every failure, including a per-file one already wrapped, is logged here and wrapped
			// again.
			logger.debug("getFiles connect failed", e);
			throw new RuntimeException(e);
		}
		finally {
			// Both disconnects run even if connecting stopped part-way, and their errors are
			// ignored.
			try {sftp.disconnect();} catch (Exception e) {};
			try {session.disconnect();} catch (Exception e) {};
		}
		// Sorting by the name property makes the result's order independent of the server's
		// listing order.
		Collections.sort(lst, new BeanComparator(new String[] {"name"}));
		return (File[])lst.toArray(new File[0]);
	}

	public void putFiles(File[] files, String[] asFileNames, String path) throws Exception {
		Session session = null;
		ChannelSftp sftp = null;
		try {
			session = this.connectSession();
			sftp = this.connectChannelSftp(session);
			sftp.cd(path);
			for (int f=0;f<files.length;f++) {
				InputStream in = null;
				try {
					// When asFileNames is given, it needs an entry at each file's index; otherwise
					// the local file name is used.
					sftp.put(in=new FileInputStream(files[f]), (asFileNames!=null)?asFileNames[f] : files[f].getName());
					logger.debug("putFiles["+f+"]put["+files[f].getName()+((asFileNames!=null)?("->"+asFileNames[f]) : "")+"]["+FileInfo.toFileSizeStr(files[f].length())+"]");
				}
				catch (Exception e) {
					logger.debug("putFiles["+f+"]failed["+files[f].getName()+((asFileNames!=null)?("->"+asFileNames[f]) : "")+"]["+FileInfo.toFileSizeStr(files[f].length())+"]");
					// One failed upload stops the loop; files uploaded earlier stay on the server.
					throw new RuntimeException(e);
				}
				finally {
					try {in.close();} catch (Exception e) {};
				}
			}
		}
		catch (Exception e) {
			logger.debug("putFiles connect failed", e);
			throw new RuntimeException(e);
		}
		finally {
			try {sftp.disconnect();} catch (Exception e) {};
			try {session.disconnect();} catch (Exception e) {};
		}
	}

}
