/*
 * Tests every table in the user's schema with a minimal row: an insert that fills only the NOT
 * NULL columns with placeholder values, followed by a delete of that row on its primary key. All
 * statements are generated first and then run in order through one Statement. Each failing
 * statement is printed with its error, and execution moves on to the next one.
 */
package test;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

public class InsertAllTable {
	
	public static void main(String[] argv){
		Connection con = null;
		Statement st = null;
		ResultSet rs = null;
		try{
			String catalog = null;
			String id = "1234567";
			String now = "timestamp '" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + "'";
			String schema = TestHibernateConnection.getHibernateProperties().getProperty("hibernate.connection.username").toUpperCase();
			con = TestHibernateConnection.getConnection();
			DatabaseMetaData meta = con.getMetaData();
			ArrayList tlst = new ArrayList();
			rs = meta.getTables(catalog, schema, null, new String[]{"TABLE"} );
			while(rs.next()) tlst.add(rs.getString("TABLE_NAME"));
			rs.close();
			ArrayList lst = new ArrayList();
			String[] tnames = (String[])tlst.toArray(new String[0]);
			for(int t=0; t<tnames.length; t++){
				String s1 = "";
				String s2 = "";
				HashMap inserted = new HashMap();
				rs = meta.getColumns(catalog, schema, tnames[t], null);
				while(rs.next()){
					// Only columns reported as columnNullable are skipped; columnNoNulls and
					// columnNullableUnknown both get a value.
					if(rs.getInt("NULLABLE")==DatabaseMetaData.columnNullable) continue;
					s1 += (s1.equals("")?"":",")+rs.getString("COLUMN_NAME");
					// DATE and TIMESTAMP get the run's start time, VARCHAR2 gets '-', and every other type gets
					// the id, e.g. "insert into T(A,B) values(timestamp '2010-01-31 08:00:00','1234567')".
					if(Arrays.asList(new String[]{"DATE", "TIMESTAMP"}).indexOf(rs.getString("TYPE_NAME"))>=0){
						s2 += (s2.equals("")?"":",")+now;
					}else if("VARCHAR2".equals(rs.getString("TYPE_NAME"))){
						s2 += (s2.equals("")?"":",")+"'-'";
					}else s2 += (s2.equals("")?"":",")+"'"+id+"'";
					// The text after the last comma is the value just appended, e.g. s2
					// "'-','1234567'" records "'1234567'"; the timestamp literal has no comma, so
					// it is picked up whole.
					inserted.put(rs.getString("COLUMN_NAME"), s2.substring(s2.lastIndexOf(',') + 1));
				}
				rs.close();
				// A table whose columns are all nullable gets neither statement.
				if(!"".equals(s1)){
					lst.add("insert into "+tnames[t]+"("+s1+") values("+s2+")");
					// Only the first primary-key row is used, so a composite key is filtered on
					// one column.
					rs = meta.getPrimaryKeys(catalog, schema, tnames[t]);
					// The key is matched with the value the insert gave it.
					if(rs.next()) lst.add("delete from "+tnames[t]+" where "+rs.getString("COLUMN_NAME")+"="+inserted.get(rs.getString("COLUMN_NAME")));
					rs.close();
				}
			}
			st = con.createStatement();
			// Statements run in list order, so each table's delete follows its insert; the inner
			// catch keeps one failure from stopping the rest.
			for(int i=0, s=lst.size(); i<s; i++){
				try{
					st.executeUpdate((String)lst.get(i));
				}catch(Exception ign){
					System.err.println("["+lst.get(i)+"]"+ign);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			try{rs.close();}catch(Exception ign){}
			try{st.close();}catch(Exception ign){}
			try{con.close();}catch(Exception ign){}
		}
	}

}
