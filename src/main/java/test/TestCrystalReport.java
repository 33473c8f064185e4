/*
 * Fills a report template from two database queries and saves the result as PDF. The main report
 * and the subreport named TestSub each get a result set bound under a table name. The document is
 * then exported to an in-memory stream whose bytes are copied to an output file.
 */
package test;

import com.crystaldecisions.sdk.occa.report.application.ReportClientDocument;
import com.crystaldecisions.sdk.occa.report.exportoptions.ReportExportFormat;

import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.Statement;

public class TestCrystalReport {
    public static void main(String[] args) {
        Connection con = null;
        Statement st = null;
        OutputStream out = null;
        try {
            con = TestHibernateConnection.getConnection();
            st = con.createStatement();
            out = new FileOutputStream("d:/test2.pdf");

            ReportClientDocument reportClientDocument = new ReportClientDocument();
            reportClientDocument.setReportAppServer("inproc:jrc");
            reportClientDocument.open("d:/test2.rpt", 524288);

            reportClientDocument.getDatabaseController()
                    .setDataSource(st.executeQuery("select * from CUSTOMER"), "Customer", "Customer");

            reportClientDocument.getSubreportController().getSubreport("TestSub").getDatabaseController().setDataSource(
                    st.executeQuery("select * from CUSTOMER_PAYMENT"), "Customer_Payment", "Customer_Payment");

            // The export returns the whole PDF in memory; it is copied to the file in chunks of up
            // to 1000 bytes until read returns -1.
            ByteArrayInputStream in = (ByteArrayInputStream) reportClientDocument.getPrintOutputController().export(ReportExportFormat.PDF);

            byte[] buf = new byte[1000];
            int len = -1;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // Each close is guarded separately, so a null or failing resource does not stop the
            // others from closing.
            try {
                st.close();
            } catch (Exception ex2) {
            }
            try {
                con.close();
            } catch (Exception ex2) {
            }
            try {
                out.close();
            } catch (Exception ex2) {
            }
        }
    }
}
