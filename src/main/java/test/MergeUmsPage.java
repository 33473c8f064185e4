/*
 * Copies rows between two databases, table by table, so that each side gains the rows it lacks.
 * mergeTable reads the match-column values already in the target and selects the source rows whose
 * value is absent. It can renumber their primary key past the target's maximum, then inserts them
 * into the target through one prepared statement. main runs each table in both directions on two
 * non-autocommit connections. It commits both only after all six calls succeed and rolls both back
 * otherwise.
 */
package test;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;

public class MergeUmsPage {
    public static void mergeTable(Connection con1, Connection con2, String table, String pk, String key) throws Exception {
        PreparedStatement pst = null;
        ResultSet rs = null;
        try {
            // With no separate match column, the primary key itself decides which rows are new,
            // and the renumbering step below is skipped.
            key = key == null ? pk : key;

            pst = con2.prepareStatement("select " + key + " from " + table);
            rs = pst.executeQuery();
            StringBuffer keySet = new StringBuffer();
            while (rs.next()) {
                String keyVal = rs.getString(1);
                // quotes are doubled so the value stays a single SQL literal
                keySet.append(keySet.length() > 0 ? ", '" : "'").append(keyVal == null ? null : keyVal.replace("'", "''")).append("'");
            }
            rs.close();
            pst.close();

            // When the target has no key values, the where clause is dropped and every source row
            // is copied.
            pst = con1.prepareStatement("select * from " + table + (keySet.length() > 0 ? " where " + key + " not in (" + keySet + ")" : ""));
            rs = pst.executeQuery();
            ResultSetMetaData rm = rs.getMetaData();
            int pkInd = 0;
            int pkVal = 0;
            int cc = rm.getColumnCount();
            int[] cts = new int[cc];
            String cname = "";
            String cval = "";
            for (int c = 0; c < cc; c++) {
                cname += (c > 0 ? ", " : "") + rm.getColumnName(c + 1);
                cval += (c > 0 ? ", " : "") + "?";
                // The pk argument is compared with the reported column names ignoring case; if
                // none matches, pkInd stays 0 and the first column is the one renumbered.
                if (pk.equalsIgnoreCase(rm.getColumnName(c + 1))) {
                    pkInd = c;
                }
                cts[c] = rm.getColumnType(c + 1);
                // DATE and TIME columns are read and written as timestamps so that one setter
                // covers all date kinds; every other column travels as a string.
                if (cts[c] == Types.DATE || cts[c] == Types.TIME) {
                    cts[c] = Types.TIMESTAMP;
                }
            }
            ArrayList lst = new ArrayList();
            while (rs.next()) {
                Object[] vals = new Object[cc];
                for (int c = 0; c < cc; c++) {
                    vals[c] = cts[c] == Types.TIMESTAMP ? rs.getTimestamp(c + 1) : rs.getString(c + 1);
                }
                lst.add(vals);
            }
            rs.close();
            pst.close();

            // Rows matched on another column may carry ids that clash in the target, so new ids
            // continue from the target's max: with max 40 and three new rows they become 41, 42
            // and 43. An empty table gives a SQL NULL max, which getInt reads as 0, so numbering
            // starts at 1.
            if (!pk.equals(key)) {
                pst = con2.prepareStatement("select max(" + pk + ") from " + table);
                rs = pst.executeQuery();
                if (rs.next()) {
                    pkVal = rs.getInt(1);
                }
                rs.close();
                pst.close();

                for (int l = 0, ls = lst.size(); l < ls; l++) {
                    ((Object[]) lst.get(l))[pkInd] = String.valueOf(pkVal + l + 1);
                }
            }

            pst = con2.prepareStatement("insert into " + table + "(" + cname + ") values(" + cval + ")");
            for (int l = 0, ls = lst.size(); l < ls; l++) {
                Object[] vals = (Object[]) lst.get(l);
                for (int c = 0; c < cc; c++) {
                    // Values were read either as strings or as timestamps, so the instanceof test
                    // picks the setter that matches how each value was read.
                    if (vals[c] instanceof String) {
                        pst.setString(c + 1, (String) vals[c]);
                    } else {
                        pst.setTimestamp(c + 1, (Timestamp) vals[c]);
                    }
                }
                pst.executeUpdate();
            }
        } finally {
            try {
                rs.close();
            } catch (Exception ex2) {
            }
            try {
                pst.close();
            } catch (Exception ex2) {
            }
        }
    }

    public static void main(String[] args) {
        Connection con1 = null;
        Connection con2 = null;
        try {
            con1 = TestHibernateConnection.getConnection();
            con1.setAutoCommit(false);
            // The second database is configured by the JVM system properties, while the first
            // comes from a hibernate.properties file found under the working directory.
            con2 = TestHibernateConnection.getConnection(System.getProperties());
            con2.setAutoCommit(false);

            //t_ums_module
            mergeTable(con1, con2, "t_ums_module", "module_id", null);
            // The reverse pass uses the same uncommitted connection, which sees its own inserts,
            // so rows just copied into con2 are excluded and not sent back.
            mergeTable(con2, con1, "t_ums_module", "module_id", null);

            //t_ums_page_type
            mergeTable(con1, con2, "t_ums_page_type", "page_type_id", null);
            mergeTable(con2, con1, "t_ums_page_type", "page_type_id", null);

            //t_ums_page
            mergeTable(con1, con2, "t_ums_page", "page_id", "page_code");
            mergeTable(con2, con1, "t_ums_page", "page_id", "page_code");

            // The commits come only after every merge has run; an exception in any merge rolls
            // back both connections instead.
            con1.commit();
            con2.commit();
        } catch (Exception ex) {
            try {
                con1.rollback();
            } catch (Exception ex2) {
            }
            try {
                con2.rollback();
            } catch (Exception ex2) {
            }
            ex.printStackTrace();
        } finally {
            try {
                con1.close();
            } catch (Exception ex2) {
            }
            try {
                con2.close();
            } catch (Exception ex2) {
            }
        }
    }
}
