/*
 * Copies table and column comments from the schema of the default connection to the same tables on
 * a second connection built from the properties in the "deploy" directory. The first connection
 * supplies the table list and the comment text, and the second only receives COMMENT ON
 * statements. The table names are all collected and the metadata result set is closed before any
 * comment query reuses the variable. A failing statement is logged to stderr and the copy goes on
 * with the next table or column.
 */
package test;

import java.io.File;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;

/**
 * Copy comment from one db to another.
 * 
 */
public class CopyOracleComment {

	public static void main(String[] argv) {
		Connection con1 = null;
		Connection con2 = null;
		Statement st = null;
		PreparedStatement pst = null;		
		ResultSet rs = null;
		String sql = null;
		try {
			con1 = TestHibernateConnection.getConnection();
			// Oracle keeps unquoted identifiers in upper case, so the login name is upper-cased
			// before it is used as the schema filter.
			String schema = TestHibernateConnection.getHibernateProperties().getProperty("hibernate.connection.username").toUpperCase();
			con2 = TestHibernateConnection.getConnection(TestHibernateConnection.getHibernateProperties(new File("deploy")));
			st = con2.createStatement();
			DatabaseMetaData meta = con1.getMetaData();
			
			// iterate over tables in given schema
			rs = meta.getTables(null, schema, null, new String[] {"TABLE"});
			ArrayList tlst = new ArrayList();
			while (rs.next()) {
				String tname = rs.getString("TABLE_NAME");
				if (argv.length > 0) {
					for (int i=0; i<argv.length; i++) {
						// An argument must appear wrapped in underscores after the first
						// character, so "ord" selects APP_ORD_ITEM but neither ORDERS nor APP_ORD.
						if (tname.indexOf("_"+argv[i].toUpperCase()+"_") > 0) {
							tlst.add(tname);
							break;
						}
					}
				} else {
					tlst.add(tname);	
				}
			}
			rs.close();
			String[] tnames = (String[])tlst.toArray(new String[] {});

			// copy comments
			pst = con1.prepareStatement("select comments from user_tab_comments where table_name=?");
			for (int i=0; i<tnames.length; i++) {
				// If the source has no row, the target gets an empty comment.
				String comment = "";
				pst.setString(1, tnames[i]);
				rs = pst.executeQuery();
				if (rs.next()) {
					comment = rs.getString(1);
				}
				rs.close();
				try {
					// Quotes are doubled for the SQL literal, so it's becomes 'it''s'; sql is
					// assigned inline so the catch can print the statement that failed.
					st.executeUpdate(sql="COMMENT ON TABLE "+tnames[i]+
							" IS '" + (comment != null ? comment.replace("'", "''") : "") + "'");
				} catch (Exception e) {
					System.err.println("[" + new Date() + "][" + sql + "]" + e);
				}
			}
			pst.close();
			pst = con1.prepareStatement("select column_name, comments from user_col_comments where table_name=?");
			for (int i=0; i<tnames.length; i++) {
				pst.setString(1, tnames[i]);
				rs = pst.executeQuery();
				while (rs.next()) {
					String cname = rs.getString(1);
					String comment = rs.getString(2);
					try {
						st.executeUpdate(sql="COMMENT ON COLUMN "+tnames[i]+"."+cname+
								" IS '" + (comment != null ? comment.replace("'", "''") : "") + "'");
					} catch (Exception e) {
						System.err.println("[" + new Date() + "][" + sql + "]" + e);
					}
				}
				rs.close();
			}
			pst.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Each close has its own try, so a null or already closed resource does not stop the
			// connections from being closed.
			try { rs.close(); } catch (Exception e) {}
			try { pst.close(); } catch (Exception e) {}
			try { con2.close(); } catch (Exception e) {}
			try { con1.close(); } catch (Exception e) {}
		}
	}

}
