/*
 * Rewrites the id generators of Hibernate mapping files and prepares the matching database
 * objects. For each mapping file under the directory given as the first argument, it copies the
 * header lines up to the mapping DTD line verbatim into a sibling file prefixed with "S", then
 * parses the rest with JDOM. Each class with a table and an id generator gets the table's current
 * maximum id, and then either a sequence param plus a recreated database sequence, or an identity
 * generator plus an altered identity column. One connection and statement are shared by every
 * file, and the source files themselves are not rewritten.
 */
package test;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

/**
 * 修改hbm.xml 中的Table Sequence.<br>
 * <p>
 * 1.读取参数得到hbm.xml的根文件夹(父包路径);<br>
 * 2.根据参数决定生成策略:sequence,identity(同时在数据库中创建sequence或修改identity列);<br>
 */
public class GenHbmXmlSequence{
  public static final String GEN_SEQUENCE="sequence";
  public static final String GEN_IDENTITY="identity";

  /**
   * param String|required - directory of xml file
   * param String|optional - generator of hbm, defaults to sequence
   * @param argv
   */
  public static void main(String[] argv) {
    Connection con=null;
    Statement st=null;
    String sql=null;
    try {
      // Prints the classpath location from which the JDOM XMLOutputter class is loaded.
      System.out.println(GenHbmXmlSequence.class.getResource("/"+"org.jdom.output.XMLOutputter"
          .replace('.','/')+".class"));
      // Opened once and reused for every query and DDL statement across all files; both are closed
      // in the outer finally.
      con=TestHibernateConnection.getConnection();
      st=con.createStatement();
      File[] files=(File[])TestHibernateConnection.getHbmFiles(new File(argv[0])).toArray(
          new File[0]);
      // Any value other than sequence or identity leaves generators untouched, though the max
      // query still runs and tables are still counted.
      String gen=(argv.length > 1) ? argv[1] : GEN_SEQUENCE;
      // Table names and created sequence names, used only for the closing summary.
      List tlst=new ArrayList();
      List slst=new ArrayList();
      SAXBuilder builder=new SAXBuilder();
      // Tab indent with newlines for the rewritten mapping body.
      XMLOutputter output=new XMLOutputter("\t",true);
      for(int f=0;f < files.length;f++) {
        /* reset temp values */
        String tableName=null;
        String idColumn=null;
        String maxValue=null;
        PrintWriter out=null;
        BufferedReader in=null;
        ResultSet rs=null;
        try {
          in=new BufferedReader(new FileReader(files[f]));
          // For example, Order.hbm.xml gets the output SOrder.hbm.xml in the same folder.
          out=new PrintWriter(new FileWriter(new File(files[f].getParentFile(),
              "S"+files[f].getName())));
          String line=null;
          // The XML declaration and DOCTYPE are copied as text because only the root element is
          // serialized later; the builder then reads from where this loop stopped.
          while((line=in.readLine()) != null) {
            out.println(line);
            /* if the DOCTYPE declaration finished,go parsing */
            if(line.indexOf("hibernate-mapping-3.0.dtd") >= 0) {
              break;
            }
          }
          Document document=builder.build(in);
          Element root=document.getRootElement();
          // Every child of the root is treated as a class mapping; children without a table
          // attribute are reported and skipped.
          Element[] cls=(Element[])root.getChildren().toArray(new Element[0]);
          for(int c=0;c < cls.length;c++) {
            tableName=cls[c].getAttributeValue("table");
            if(tableName == null) {
              System.err.println("class without table["+files[f]+"]["
                  +cls[c].getAttributeValue("name")+"]");
              continue;
            }
            // Recorded before the generator check, so tables without a generator are counted too.
            tlst.add(tableName);
            Element id=cls[c].getChild("id");
            Element generator=id != null ? id.getChild("generator") : null;
            if(generator == null)
              continue;
            // The column comes from a nested column element's name, or else from the id's column
            // attribute.
            idColumn=id.getChild("column") != null ? id.getChild("column")
                .getAttributeValue("name") : id.getAttributeValue("column");
            /* query max id of table */
            rs=st.executeQuery(sql="select max("+idColumn+") from "+tableName);
            // An empty table yields a SQL null here.
            maxValue=rs.next() ? rs.getString(1) : null;
            int startValue=1;
            try {
              // A max of "41" gives 42; a null or non-integer value keeps the start at 1.
              startValue=Integer.parseInt(maxValue)+1;
            } catch(Exception e) {
            }
            if(GEN_SEQUENCE.equals(gen)) {
              /* prepare sequence name */
              String seqName=tableName;
              // T_ORDER becomes S_ORDER, TM_USER becomes S_USER, and T_TM_X loses both prefixes to
              // become S_X.
              if(seqName.startsWith("T_")) seqName=seqName.substring(2);
              if(seqName.startsWith("TM_")) seqName=seqName.substring(3);
              seqName="S_"+seqName;
              /* generate hbm.xml element */
              generator.getAttribute("class").setValue(GEN_SEQUENCE);
              Element param=new Element("param");
              param.setAttribute(new Attribute("name","sequence"));
              param.setText(seqName);
              // Existing generator children are kept, and the sequence param is appended last.
              List gch=new ArrayList(generator.getChildren());
              gch.add(param);
              generator.setChildren(gch);
              /* generate db sequence */
              try {
                // A failed drop is ignored so a missing sequence does not stop the run; recreating
                // makes the start value follow the current max.
                st.executeUpdate("drop sequence "+seqName);
              } catch(Exception e) {
              }
              // Assigning sql lets the outer handler print the statement that failed.
              st.executeUpdate(sql="create sequence "+seqName+" start with "
                  +startValue+" nocache");
              slst.add(seqName);
            } else if(GEN_IDENTITY.equals(gen)) {
              /* generate hbm.xml element */
              generator.getAttribute("class").setValue(GEN_IDENTITY);
              /* generate db identity */
              st.executeUpdate(sql="ALTER TABLE "+tableName+" ALTER COLUMN "+idColumn
                  +" SET GENERATED BY DEFAULT AS IDENTITY ( START WITH "+startValue
                  +" INCREMENT BY 1 NO CACHE )");
            }
          }
          // The serialized root follows the copied header, giving a complete mapping file.
          out.println();
          out.println(output.outputString(document.getRootElement()));
        } finally {
          /* close reader, writer and result set */
          try {
            // Each close is guarded separately, so a null or failing resource does not skip the
            // others.
            in.close();
          } catch(Exception e) {
          }
          try {
            out.close();
          } catch(Exception e) {
          }
          try {
            rs.close();
          } catch(Exception e) {
          }
        }
      }
      System.out.println("total "+files.length+" files"+Arrays.asList(files));
      System.out.println("total "+tlst.size()+" tables"+tlst);
      System.out.println("total "+slst.size()+" sequences"+slst);
    } catch(Exception e) {
      // sql holds the last statement assigned, which is printed when a database error stops the
      // run.
      if(e instanceof SQLException)
        System.err.println("[sql="+sql+"]");
      e.printStackTrace();
    } finally {
      /* close connection and statement */
      try {
        con.close();
      } catch(Exception e2) {
      }
      try {
        st.close();
      } catch(Exception e2) {
      }
    }
  }
}
