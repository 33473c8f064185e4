package com.syrinex.framework.report;

import com.syrinex.framework.util.ProcessTimeLog;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class HbmSchemaSqlWrapper implements ISqlWrapper {
	private static final Logger logger = LogManager.getLogger(HbmSchemaSqlWrapper.class);
	
	private List hbmList;

	public List getHbmList() {
		return hbmList;
	}

	public void setHbmList(List hbmList) {
		this.hbmList = hbmList;
	}
	
	private HashMap tableSchemaMap = new HashMap();
	
	/**
	 * Reads each listed mapping file from the classpath root. A file whose root element has no
	 * "schema" attribute is skipped. Each child "table" is mapped, upper-cased, to that schema,
	 * and a later file overrides an earlier one. An exception ends the loop, and the entries read
	 * up to then are kept.
	 */
	public void init() {
		SAXBuilder builder = new SAXBuilder(false);
		// The mapping DTD is read from the Hibernate jar, so no network is needed.
		builder.setEntityResolver(new org.hibernate.util.DTDEntityResolver());
		try {
			ProcessTimeLog tlog = new ProcessTimeLog();
			for(int h=0, hs=hbmList.size(); h<hs; h++) {
				InputStream in = null;
				try {
					Document document = builder.build(in = getClass().getResourceAsStream(
							"/" + hbmList.get(h)));
					Element root = document.getRootElement();
					String schema = root.getAttributeValue("schema");
					if(schema == null) continue;
					Element[] cls = (Element[])root.getChildren().toArray(new Element[0]);
					for(int c=0; c<cls.length; c++) {
						String table = cls[c].getAttributeValue("table");
						if(table != null) tableSchemaMap.put(table.toUpperCase(), schema);
					}
				} finally {
					try {
						in.close();
					} catch(Exception e) {}
					tlog.log("hbm" + h);
				}
			}
			logger.debug("init ok[size=" + tableSchemaMap.size() + ", map=" + tableSchemaMap + ", timelog=" + tlog + "]");
		} catch(Exception e) {
			logger.error("init error[hbmList=" + hbmList + "]", e);
		}
	}
	/**
	 * Prefixes every case-insensitive occurrence of a known table name with its schema unless a
	 * "." already comes before it or it is part of a longer name. With {ORDERS=APP}, "from orders" becomes "from APP.orders".
	 * fromInd skips past the inserted prefix so that the same occurrence is not found again.
	 */
	public String wrapSql(String sql) {
		if(tableSchemaMap.size() > 0) {
			String[] tabs = (String[])tableSchemaMap.keySet().toArray(new String[0]);
			for(int t=0; t<tabs.length; t++) {
				String schema = (String)tableSchemaMap.get(tabs[t]);
				int ind = -1;
				int fromInd = 0;
				while((ind = sql.toUpperCase().indexOf(tabs[t], fromInd)) >= 0) {
					if(sql.substring(0, ind).endsWith(".")
						|| (ind > 0 && Character.isJavaIdentifierPart(sql.charAt(ind - 1)))
						|| (ind + tabs[t].length() < sql.length() && Character.isJavaIdentifierPart(sql.charAt(ind + tabs[t].length())))) {
						// already qualified with a schema, or part of a longer name or keyword
					} else {
						sql = sql.substring(0, ind) + schema + "." + sql.substring(ind);
						fromInd += (schema.length() + 1);
					}
					fromInd += tabs[t].length();
				}
			}
			logger.debug("wrap ok[" + sql + "]");
			return sql;
		} else return sql;
	}
}
