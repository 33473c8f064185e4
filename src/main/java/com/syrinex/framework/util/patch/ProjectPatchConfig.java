/*
 * Holds the settings for building patches: file extensions to include, path prefixes to skip, a
 * prefix map from project paths to deployed paths, and the last known MD5 of each deployed path.
 * loadXml and writeXml move these to and from an XML file with JDOM, and getProjectFileMap applies
 * the skip list and prefix map to the files under a root directory, keying each file by its
 * deployed path.
 */
package com.syrinex.framework.util.patch;

import com.syrinex.framework.util.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Serializable;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

public class ProjectPatchConfig implements Serializable{
	private static final long serialVersionUID = -8762442027593674217L;
	public static final String PROJECT_PATCH_PATH = "/deploy/patch/";
	public static final String[] DEFAULT_IGNORE_PATHS = new String[]{"/src/", "/.settings/", "/deploy/build/"};
	public static final String[] DEFAULT_FILE_EXTS = new String[]{"class", "jar", "jsp", "xml", "properties", "tld", "jrxml", "jasper", "xls", "rpt", "txt", "doc", "pdf", "docx", "xlsx", "ppt", "pptx", "html", "htm", "js", "css", "gif", "jpg", "jpeg", "png", "tif", "tiff", "swf", "svg", "ttf", "eot", "woff", "otf"};
	private String[] fileExts;
	private String[] ignorePaths;
	/**
	 * Keys are project path prefixes and values what replaces them; e.g. /build/classes/ becomes
	 * /WEB-INF/classes/.
	 */
	private Map pathMap = new HashMap();
	/**
	 * Deployed path to MD5 string, as read from or written to the md5Map elements.
	 */
	private Map md5Map = new HashMap();
	
	public String[] getFileExts() {
		return fileExts;
	}
	public void setFileExts(String[] fileExts) {
		this.fileExts = fileExts;
	}
	public String[] getIgnorePaths() {
		return ignorePaths;
	}
	public void setIgnorePaths(String[] ignorePaths) {
		this.ignorePaths = ignorePaths;
	}
	public Map getPathMap() {
		return pathMap;
	}
	public void setPathMap(Map pathMap) {
		this.pathMap = pathMap;
	}
	public Map getMd5Map() {
		return md5Map;
	}
	public void setMd5Map(Map md5Map) {
		this.md5Map = md5Map;
	}
	
	public static ProjectPatchConfig loadXml(File configFile) throws Exception {
		Reader in = null;
		try {
			return loadXml(in = new InputStreamReader(new FileInputStream(configFile), XML_ENCODING));			
		} finally {
			try {in.close();} catch(Exception e){}
		}
	}
	
	public static ProjectPatchConfig loadXml(Reader in) throws Exception {
		ProjectPatchConfig config = new ProjectPatchConfig();
		SAXBuilder builder = new SAXBuilder();
		// do not resolve external entities
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		Document document = builder.build(in);
		Element root = document.getRootElement();
		{
			// fileExts and ignorePaths must exist under the root, since getChild returns null and
			// the chained call then throws; pathMap and md5Map elements may be absent.
			Element[] fileExts = (Element[])root.getChild("fileExts").getChildren("ext").toArray(new Element[]{});
			config.setFileExts(new String[fileExts.length]);
			for(int i = 0; i < fileExts.length; i++){
				config.getFileExts()[i] = fileExts[i].getText();
			}
		}
		{
			Element[] ignorePaths = (Element[])root.getChild("ignorePaths").getChildren("path").toArray(new Element[]{});
			config.setIgnorePaths(new String[ignorePaths.length]);
			for(int i = 0; i < ignorePaths.length; i++){
				config.getIgnorePaths()[i] = ignorePaths[i].getText();
			}
		}
		{
			Element[] pathMaps = (Element[])root.getChildren("pathMap").toArray(new Element[]{});
			for(int i = 0; i < pathMaps.length; i++){
				config.getPathMap().put(pathMaps[i].getChild("from").getText(), pathMaps[i].getChild("to").getText());
			}
		}
		{
			Element[] md5Maps = (Element[])root.getChildren("md5Map").toArray(new Element[]{});
			for(int i = 0; i < md5Maps.length; i++){
				config.getMd5Map().put(md5Maps[i].getChild("file").getText(), md5Maps[i].getChild("md5").getText());
			}
		}
		return config;
	}

	public static void writeXml(File configFile, ProjectPatchConfig config) throws Exception {
		Writer out = null;
		try {
			writeXml(out = new OutputStreamWriter(new FileOutputStream(configFile), XML_ENCODING), config);			
		} finally {
			try {out.close();} catch(Exception e){}
		}
	}

	public static final String XML_ENCODING = "UTF-8";
	
	public static void writeXml(Writer out, ProjectPatchConfig config) throws Exception {
		Element root = new Element("config");
		{
			Element fileExts = new Element("fileExts");
			// fileExts and ignorePaths must be set before writing; a config made with new and no
			// setters throws here.
			for(int i = 0; i < config.getFileExts().length; i++){
				fileExts.addContent(new Element("ext").addContent(config.getFileExts()[i]));
			}
			root.addContent(fileExts);
		}
		{
			Element ignorePaths = new Element("ignorePaths");
			for(int i = 0; i < config.getIgnorePaths().length; i++){
				ignorePaths.addContent(new Element("path").addContent(config.getIgnorePaths()[i]));
			}
			root.addContent(ignorePaths);
		}
		{
			// Entries follow HashMap order, which can differ between runs, so pathMap and md5Map
			// elements may be written in a different order.
			String[] paths = (String[])config.getPathMap().keySet().toArray(new String[]{});
			for(int i = 0; i < paths.length; i++){
				root.addContent(new Element("pathMap").addContent(new Element("from").addContent(paths[i])).addContent(new Element("to").addContent((String)config.getPathMap().get(paths[i]))));
			}
		}
		{
			String[] files = (String[])config.getMd5Map().keySet().toArray(new String[]{});
			for(int i = 0; i < files.length; i++){
				root.addContent(new Element("md5Map").addContent(new Element("file").addContent(files[i])).addContent(new Element("md5").addContent((String)config.getMd5Map().get(files[i]))));
			}
		}
		
		(new XMLOutputter("\t",true, "UTF-8")).output(new Document(root), out);
	}
	
	public static ProjectPatchConfig getDefaultConfig(){
		ProjectPatchConfig config = new ProjectPatchConfig();
		// The config holds the shared default arrays themselves, so writing into getFileExts() of
		// this config would change DEFAULT_FILE_EXTS.
		config.setFileExts(DEFAULT_FILE_EXTS);
		config.setIgnorePaths(DEFAULT_IGNORE_PATHS);
		config.getPathMap().put("/WebContent/", "/");
		config.getPathMap().put("/build/classes/", "/WEB-INF/classes/");
		// With no trailing slash, /deploy/config/web.xml maps to /WEB-INF/web.xml.
		config.getPathMap().put("/deploy/config", "/WEB-INF");
		return config;
	}
	
	protected boolean isIgnorePath(String path){
		// Paths under the patch output folder and any path ending in build.xml are always skipped,
		// whatever the ignore list holds.
		if(path.startsWith(PROJECT_PATCH_PATH)){
			return true;
		}
		if(path.endsWith("build.xml")){
		    return true;
		}
		for(int i = 0; i < getIgnorePaths().length; i++){
			if(path.startsWith(getIgnorePaths()[i])){
				return true;
			}
		}
		return false;
	}
	
	protected String getPathFromMap(String path){
		String[] pathMaps = (String[])getPathMap().keySet().toArray(new String[]{});
		for(int i = 0; i < pathMaps.length; i++){
			// The first matching prefix in HashMap order wins, and replace swaps every occurrence
			// of it, not only the leading one; null means no prefix matched.
			if(path.startsWith(pathMaps[i])){
				return path.replace(pathMaps[i], (String)getPathMap().get(pathMaps[i]));
			}
		}
		return null;
	}
	
	public Map<String, File> getProjectFileMap(File rootDir) {	
		File[] files = FileUtil.listFiles(rootDir, getFileExts());		
		// TreeMap keeps keys sorted, so callers visit files in path order.
		TreeMap<String, File> ret = new TreeMap<String, File>();
		for(int i = 0; i < files.length; i++){
			String path = FileUtil.getPathFromDir(rootDir, files[i]);
			if(!isIgnorePath(path)){
				String pathMap = getPathFromMap(path); 
				if(pathMap == null){
					ret.put(path, files[i]);
				}
			}
		}
		// Mapped paths go in after unmapped ones so that, on the same key, a mapped file replaces
		// an unmapped one.
		for(int i = 0; i < files.length; i++){
			String path = FileUtil.getPathFromDir(rootDir, files[i]);
			if(!isIgnorePath(path)){
				String pathMap = getPathFromMap(path); 
				if(pathMap != null){
					ret.put(pathMap, files[i]);
				}
			}
		}
		// This pass maps /deploy/ files even when the ignore list matches them and runs last, so
		// they win over other sources: /deploy/config/web.xml replaces
		// /WebContent/WEB-INF/web.xml, as both map to /WEB-INF/web.xml.
		for(int i = 0; i < files.length; i++){
			String path = FileUtil.getPathFromDir(rootDir, files[i]);
			if(path.startsWith("/deploy/")){
				String pathMap = getPathFromMap(path); 
				if(pathMap != null){
					ret.put(pathMap, files[i]);
				}				    
			}
		}
		return ret;
	}
}
