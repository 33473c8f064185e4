/*
 * Fills the index column of Hibernate list tables by numbering rows 0, 1, 2 and so on within each
 * foreign-key group. Targets come from arguments of the form table,pk,fk,index[,order], or, with
 * no arguments, from list elements in the mapping files under the current directory, with each pk
 * taken from the id of the class mapping that table. For each target, an ordered select drives a
 * prepared update, with a commit at every foreign-key change and at the end.
 */
package test;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class GenHibernateListIndex{
  public static void main(String[] argv) {
    Connection con=null;
    PreparedStatement pst=null;
    Statement st=null;
    ResultSet rs=null;
    try {
      con=TestHibernateConnection.getConnection();
      // Auto-commit is off so that each foreign-key group is committed as one unit.
      con.setAutoCommit(false);
      st=con.createStatement();
      /* param := table,pk,fk,index[,order] <space> ... */
      String[][] listIndex=null;
      if(argv.length > 0) {
        listIndex=new String[argv.length][4];
        for(int i=0;i<argv.length;i++) {
          // The split replaces the preallocated row. Four parts order rows by pk, and a fifth part
          // gives the order column, as in ITEM,ID,ORDER_ID,POS.
          listIndex[i]=argv[i].split(",");
        }
      } else {
        SAXBuilder builder=new SAXBuilder(false);
        File[] hbmFiles=(File[])TestHibernateConnection.getHbmFiles(new File(".")).toArray(
            new File[0]);
        // pkMap maps a class table to its id column; lst collects one row per list element.
        HashMap pkMap=new HashMap();
        ArrayList lst=new ArrayList();
        for(int f=0;f < hbmFiles.length;f++) {
          BufferedReader in=null;
          try {
            in=new BufferedReader(new FileReader(hbmFiles[f]));
            String line=null;
            while((line=in.readLine()) != null) {
              /* if the DOCTYPE declaration finished,go parsing */
              if(line.indexOf("hibernate-mapping-3.0.dtd") >= 0) {
                break;
              }
            }
            Document document=builder.build(in);
            Element root=document.getRootElement();
            Element[] cls=(Element[])root.getChildren().toArray(
                new Element[0]);
            for(int c=0;c < cls.length;c++) {
              String tname=cls[c].getAttributeValue("table");
              Element id=cls[c].getChild("id");
              if(id != null) {
                pkMap.put(tname,id.getChild("column") != null ? id.getChild("column")
                    .getAttributeValue("name") : id.getAttributeValue("column"));
              }
              Element[] lsts=(Element[])cls[c].getChildren("list")
                  .toArray(new Element[0]);
              for(int l=0;l < lsts.length;l++) {
                // ss[1] stays empty until every file is read, since the list's table may be mapped
                // by a class in another file.
                String[] ss=new String[4];
                ss[0]=lsts[l].getAttributeValue("table");
                ss[2]=lsts[l].getChild("key").getAttributeValue("column");
                ss[3]=lsts[l].getChild("index").getAttributeValue("column");
                lst.add(ss);
              }
            }
          } finally {
            try {
              in.close();
            } catch(Exception e) {
            }
          }
        }
        listIndex=(String[][])lst.toArray(new String[0][]);
        for(int i=0;i<listIndex.length;i++) {
          // Returns null when no class with an id maps that table.
          listIndex[i][1]=(String)pkMap.get(listIndex[i][0]);
        }
      }
      for(int i=0;i<listIndex.length;i++) {
        pst=con.prepareStatement("update "+listIndex[i][0]+" set "+listIndex[i][3]
            +"=? where "+listIndex[i][1]+"=?");
        /*
         * rows are ordered by fk, then by the given order column if present,
         * otherwise by pk (only rows whose index is still null are numbered).
         */
        String sql="select "+listIndex[i][2]+", "+listIndex[i][1]+" from "
            +listIndex[i][0]+((listIndex[i].length > 4)
                ? " where "+listIndex[i][2]+" is not null"+" order by "+listIndex[i][2]+", "+listIndex[i][4]
                : " where "+listIndex[i][3]+" is null and "+listIndex[i][2]+" is not null"+" order by "+listIndex[i][2]+", "
                    +listIndex[i][1]);
        // The generated query is echoed only in argument mode.
        if(argv.length > 0)
          System.out.println("sql["+sql+"]");
        rs=st.executeQuery(sql);
        String lastFk=null;
        int ind=0;
        while(rs.next()) {
          String fk=rs.getString(1);
          String pk=rs.getString(2);
          // Rows with fk A (pk 1, 2) then fk B (pk 3) get indexes 0, 1, 0, and A's updates are
          // committed before B's first update.
          if(lastFk != null && !lastFk.equals(fk)) {
            ind=0;
            con.commit();
          }
          lastFk=fk;
          pst.setInt(1,ind);
          // The pk is bound as a string, matching how it was read.
          pst.setString(2,pk);
          pst.executeUpdate();
          System.out.println(listIndex[i][0]+"["+listIndex[i][1]+"="+pk+", "
              +listIndex[i][2]+"="+fk+", "+listIndex[i][3]+"="+ind+"]");
          ind++;
        }
        rs.close();
        pst.close();
        // Commits the table's last fk group, which has no following boundary.
        con.commit();
      }
    } catch(Exception e2) {
      try {
        // Only the uncommitted current group is undone; groups already committed stay.
        con.rollback();
      } catch(Exception e){}
      e2.printStackTrace();
    } finally {
      try {
        rs.close();
      } catch(Exception e){}
      try {
        st.close();
      } catch(Exception e){}
      try {
        pst.close();
      } catch(Exception e){}
      try {
        con.close();
      } catch(Exception e){}
    }
  }
}
