/*
 * Prints a DROP TABLE ... CASCADE line for each table whose name contains any given module code,
 * then the whole list. Nothing is executed.
 */
package test;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

public class ListTable {
	
	public static List listTable(Connection con, String[] moduleCodes) throws Exception{
		ArrayList ret = new ArrayList();
		ResultSet rs = null;
		try{
			// Null catalog and schema patterns search every schema the connection can see.
			rs = con.getMetaData().getTables(null, null, null, new String[]{"TABLE"} );
			while(rs.next()){
				String tname = rs.getString("TABLE_NAME");
				for(int i=0; i<moduleCodes.length; i++){
					// Matching ignores case and requires underscores on both sides at a position
					// after the start, e.g. "TM_HR_EMP" matches code "hr"; a table matching two
					// codes is added twice.
					if(tname.toUpperCase().indexOf("_"+moduleCodes[i].toUpperCase()+"_")>0){
						ret.add(tname);
					}
				}
			}
		}finally{
			try{rs.close();}catch(Exception ign){}
		}
		return ret;
	}
	
	public static void main(String argv[]){
		Connection con = null;
		try{
			con = TestHibernateConnection.getConnection();
			List tlst = listTable(con, argv);
			for(int t=0,ts=tlst.size(); t<ts; t++) System.out.println("DROP TABLE "+tlst.get(t)+" CASCADE;");
			System.out.println(tlst);
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			try{con.close();}catch(Exception ign){}
		}
	}

}
