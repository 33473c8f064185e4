/*
 * Generates an HTML data dictionary by joining Hibernate mapping files with Oracle table and
 * column comments. main loads one metadata map for the user's schema through getOracleMeta. It
 * then parses a single mapping file, or every file listed for a directory argument. Each top-level
 * element with a table attribute gets a header block and one row per mapped child, which
 * getAttributes turns into a five-slot array. The last slot, a related class, is held back for a
 * separate relation section, and subclass elements are buffered and printed after their parent.
 */
package test;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.hibernate.util.DTDEntityResolver;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class HbmXmlTable {
	/**
	 * Builds one flat map: a bare table name maps to its table comment, "TABLE.COLUMN" to the
	 * column comment, and "type.TABLE.COLUMN" to the formatted type. Table names are first put
	 * with null values so the key set can serve as the table list.
	 */
	private static HashMap getOracleMeta(Connection con, String catalog, String schemaPattern) throws Exception{
		HashMap ret = new HashMap();
		PreparedStatement pst1 = null;
		PreparedStatement pst2 = null;
		ResultSet rs = null;
		try{
			DatabaseMetaData meta = con.getMetaData();
			rs = meta.getTables(catalog, schemaPattern, null, new String[]{"TABLE"} );
			while(rs.next()){
				ret.put(rs.getString("TABLE_NAME"), null);
			}
			rs.close();
			// Snapshot the table names now, because the loop below adds more keys to the same map.
			String[] tnames = (String[])ret.keySet().toArray(new String[0]);
			// These Oracle views cover only objects owned by the connected user, whatever
			// schemaPattern is.
			pst1 = con.prepareStatement("select comments from user_tab_comments where table_name=?");
			pst2 = con.prepareStatement("select column_name, comments from user_col_comments where table_name=?");
			for(int t=0; t<tnames.length; t++){
				rs = meta.getColumns(catalog, schemaPattern, tnames[t], null);
				while(rs.next()){
					String cname = rs.getString("COLUMN_NAME");
					String type = rs.getString("TYPE_NAME");
					String size = rs.getString("COLUMN_SIZE");
					String dec = rs.getString("DECIMAL_DIGITS");
					// e.g. VARCHAR2 size 50 gives "VARCHAR2(50)"; NUMBER size 10 gives
					// "NUMBER(10)" when scale is "0" and "NUMBER(10,2)" when it is "2".
					if("VARCHAR2".equals(type)) type += "("+size+")";
					if("NUMBER".equals(type)) type += ("0".equals(dec)?"("+size+")":"("+size+","+dec+")");
					ret.put("type."+tnames[t]+"."+cname, type);
				}
				rs.close();
				pst1.setString(1, tnames[t]);
				rs = pst1.executeQuery();
				// Only the first comment row is used.
				if(rs.next()){
					ret.put(tnames[t], rs.getString(1));
				}
				rs.close();
				pst2.setString(1, tnames[t]);
				rs = pst2.executeQuery();
				while(rs.next()){
					ret.put(tnames[t]+"."+rs.getString(1), rs.getString(2));
				}
				rs.close();
			}
		}finally{
			try{rs.close();}catch(Exception ign){}
			try{pst1.close();}catch(Exception ign){}
			try{pst2.close();}catch(Exception ign){}
		}
		// Iterate over a copied key array, since removing through the live key set during
		// iteration would throw; entries left null, such as uncommented tables, are dropped.
		String[] keys = (String[])ret.keySet().toArray(new String[0]);
		for(int i=0; i<keys.length; i++){
			String val = (String)ret.get(keys[i]);
			if(val!=null) ret.put(keys[i], val);
			else ret.remove(keys[i]);
		}
		return ret;
	}
	/**
	 * A column attribute wins over a nested column element; with neither, null is returned and the
	 * metadata lookups in getAttributes then find nothing.
	 */
	private static String getColumnName(Element element){
		if(element.getAttribute("column")!=null) return element.getAttributeValue("column");
		return element.getChild("column")!=null?element.getChild("column").getAttributeValue("name"):null;
	}
	/**
	 * Slots are 0 field name, 1 column, 2 DB type, 3 description, 4 related class. Type and
	 * description are looked up under tname, so callers decide which table's columns are used.
	 */
	private static String[] getAttributes(Element element, String pkg, String tname, HashMap metaMap){
		String[] ret = new String[5];
		ret[0] = element.getAttributeValue("name");
		ret[1] = getColumnName(element);
		ret[2] = (String)metaMap.get("type."+tname+"."+ret[1]);
		ret[3] = (String)metaMap.get(tname+"."+ret[1]);
		if("id".equals(element.getName()) || "property".equals(element.getName()) || "timestamp".equals(element.getName())
			|| "discriminator".equals(element.getName())){
		}else if("many-to-one".equals(element.getName())){
			ret[4] = element.getAttributeValue("class");
		}else if(Arrays.asList(new String[]{"list", "set", "map", "bag"}).indexOf(element.getName())>=0){
			if(element.getChild("key")!=null) ret[3]="อ้างจาก "+element.getAttributeValue("table")+"."+element.getChild("key").getAttributeValue("column");
			if(element.getChild("one-to-many")!=null) ret[4]=element.getChild("one-to-many").getAttributeValue("class");
		}else{
			// Any other element name is only reported on stderr; its row is still returned and
			// printed.
			System.err.println(element.getName());
		}
		// An unqualified class gets the file's package, e.g. "Customer" in package "shop" becomes
		// "shop.Customer".
		if(ret[4]!=null && ret[4].indexOf(".")<0) ret[4] = pkg+"."+ret[4];
		return ret;
	}
	
	public static void main(String argv[]){
		Connection con = null;
		PrintWriter out = null;
		try{
			con = TestHibernateConnection.getConnection();
			// Upper-cased because unquoted Oracle names are stored in upper case and metadata
			// patterns compare exactly.
			String schema = TestHibernateConnection.getHibernateProperties().getProperty("hibernate.connection.username").toUpperCase();
			HashMap metaMap = getOracleMeta(con, null, schema);
			
			out = new PrintWriter(new FileWriter("c:/ora_comment.html"));
			
			out.println("<table border='0'>");
		
			SAXBuilder builder = new SAXBuilder();
			// The mapping DTD is read from the Hibernate jar, so no network is needed.
			builder.setEntityResolver(new DTDEntityResolver());
			// argv[0] is required: either one mapping file or a directory to search.
			File argFile = new File(argv[0]);
			File[] hbmFiles = argFile.isDirectory()?(File[])TestHibernateConnection.getHbmFiles(argFile).toArray(new File[0]):new File[]{argFile};
			for(int f=0; f<hbmFiles.length; f++){
				Document document = builder.build(hbmFiles[f]);
				Element root = document.getRootElement();
				String pkg = root.getAttributeValue("package");
			
				Element[] cls = (Element[])root.getChildren().toArray(new Element[0]);
				for(int c=0; c<cls.length; c++){
					String tname = cls[c].getAttributeValue("table");
					String cname = cls[c].getAttributeValue("name");
					if(cname.indexOf(".")<0) cname = pkg+"."+cname;
					// Top-level elements without a table attribute produce no output.
					if(tname!=null){
						out.println("<tr><td>&nbsp;</td></tr>");
						out.println("<tr><td><b>Class:</b> "+cname+"</td></tr>");
						out.println("<tr><td><b>Table:</b> "+tname+"</td></tr>");
						// Shows an empty description when the table has no comment, since null
						// comments were pruned from the map.
						out.println("<tr><td><b>Description:</b> "+(metaMap.get(tname)!=null?metaMap.get(tname):"")+"</td></tr>");
						out.println("<tr><td><table border='1' width='100%' cellspacing='0'><tr bgcolor='#CCCCCC'>"
							+"<td width='10%'><b>Field</b></td>"
							+"<td width='15%'><b>Column</b></td>"
							+"<td width='10%'><b>DB Type</b></td>"
							+"<td width='30%'><b>Description</b></td></tr>");
						// Subclasses are collected so their blocks follow the parent's closed
						// field table.
						ArrayList subLst = new ArrayList();
						
						Element[] attrs = (Element[])cls[c].getChildren().toArray(new Element[0]);
						String[] vals;
						ArrayList relLst = new ArrayList();
						for(int a=0; a<attrs.length; a++){
							if("subclass".equals(attrs[a].getName())){
								subLst.add(attrs[a]);
								continue;
							}
							// one-to-one children are left out of the dictionary entirely.
							if("one-to-one".equals(attrs[a].getName())) continue;
							vals = getAttributes(attrs[a], pkg, tname, metaMap);
							out.print("<tr valign='top'>");
							// The first four slots become cells; the fifth is not a cell but, when
							// present, queues the whole row for the relation section.
							for(int i=0; i<vals.length; i++){
								if(i==vals.length-1){
									if(vals[i]!=null) relLst.add(vals);
								}else out.print("<td>"+(vals[i]!=null?vals[i]:"&nbsp;")+"</td>");
							}
							out.println("</tr>");
						}
						// The relation section appears only if at least one child named a related
						// class.
						if(relLst.size()>0){
							out.println("<tr bgcolor='#CCCCCC'><td><b>Field</b></td><td colspan='3'><b>Class Relation</b></td></tr>");
							for(int r=0, rs=relLst.size(); r<rs; r++){
								vals = (String[])relLst.get(r);
								out.println("<tr><td>"+vals[0]+"</td><td colspan='3'>"+vals[vals.length-1]+"</td></tr>");
							}
						}
						out.println("</table></td></tr>");
						// Each subclass gets its own block naming the parent as super class; its
						// children are looked up with the parent's tname, so DB type and
						// description come from the parent table's columns.
						for(int s=0, ss=subLst.size(); s<ss; s++){
							Element sub = (Element)subLst.get(s);
							String scname = sub.getAttributeValue("name");
							if(scname.indexOf(".")<0) scname = pkg+"."+scname;
							out.println("<tr><td>&nbsp;</td></tr>");
							out.println("<tr><td><b>Sub Class:</b> "+scname+"</td></tr>");
							out.println("<tr><td><b>Super Class:</b> "+cname+"</td></tr>");
							out.println("<tr><td><table border='1' width='100%' cellspacing='0'><tr bgcolor='#CCCCCC'>"
								+"<td width='10%'><b>Field</b></td>"
								+"<td width='15%'><b>Column</b></td>"
								+"<td width='10%'><b>DB Type</b></td>"
								+"<td width='30%'><b>Description</b></td></tr>");
							attrs = (Element[])sub.getChildren().toArray(new Element[0]);
							// Cleared so the parent's relations are not repeated under the
							// subclass.
							relLst.clear();
							for(int a=0; a<attrs.length; a++){
								vals = getAttributes(attrs[a], pkg, tname, metaMap);
								out.print("<tr valign='top'>");
								for(int i=0; i<vals.length; i++){
									if(i==vals.length-1){
										if(vals[i]!=null) relLst.add(vals);
									}else out.print("<td>"+(vals[i]!=null?vals[i]:"&nbsp;")+"</td>");
								}
								out.println("</tr>");
							}
							if(relLst.size()>0){
								out.println("<tr bgcolor='#CCCCCC'><td><b>Field</b></td><td colspan='3'><b>Class Relation</b></td></tr>");
								for(int r=0, rs=relLst.size(); r<rs; r++){
									vals = (String[])relLst.get(r);
									out.println("<tr><td>"+vals[0]+"</td><td colspan='3'>"+vals[vals.length-1]+"</td></tr>");
								}
							}
							out.println("</table></td></tr>");
						}
					}
				}
			}
			out.println("</table>");
		}catch(Exception e){
			// Any failure ends the run; the finally block still closes the file with whatever was
			// written.
			e.printStackTrace();
		}finally{
			try{con.close();}catch(Exception ign){}
			try{out.close();}catch(Exception ign){}
		}
	}

}
