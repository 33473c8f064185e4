/*
 * Builds a five-column table and renders it two ways: as a PDF written to a local file, and as
 * HTML printed to standard output. The table has report header lines, a two-row grouped column
 * header, 1000 coloured data rows and a final totals row. The row loop feeds two TotalComposer
 * objects. One is made fresh for each row and fills that row's last cell; the other is shared
 * across all rows, keyed by column, and fills the final row.
 */
package test;

import com.syrinex.framework.report.table.Alignment;
import com.syrinex.framework.report.table.Color;
import com.syrinex.framework.report.table.DataRow;
import com.syrinex.framework.report.table.DataTable;
import com.syrinex.framework.report.table.DataTableUtil;
import com.syrinex.framework.report.table.HtmlPdfTableReport;
import com.syrinex.framework.report.table.HtmlTableReport;
import com.syrinex.framework.util.TotalComposer;

import java.io.FileOutputStream;
import java.io.OutputStream;

public class TestTableReport {

	public static void main(String[] args) {
		OutputStream out = null;
		try {
		
			DataTable tab = new DataTable();
			
			// One width per column, and five entries to match the five columns that every
			// full-width line, header row and data row covers.
			tab.setColumnWidth(new int[] { 10, 20, 30, 40, 50 });
			// report header
			tab.addReportHeaderLine(DataTableUtil.toDataCell(" ", 1, 5));
			tab.addReportHeaderLine(DataTableUtil.toDataCell("Test Header", 1, 5).setAlignment(Alignment.ALIGNMENT_CENTER));
			tab.addReportHeaderLine(DataTableUtil.toDataCell(" ", 1, 5));
			// header line 1
			tab.addHeaderRow(new DataRow().addCell(DataTableUtil.toDataCell("Test", 2, 1))
					.addCell(DataTableUtil.toDataCell("Group", 1, 3))
					.addCell(DataTableUtil.toDataCell("Total", 2, 1)));
			
			// header line 2
			tab.addHeaderRow(new DataRow()
					.addCell(DataTableUtil.toDataCell("G1"))
					.addCell(DataTableUtil.toDataCell("G2"))
					.addCell(DataTableUtil.toDataCell("G3")));

			TotalComposer total = new TotalComposer();
			for (int i=0; i<1000; i++) {
				// A new composer per row keeps one row's values out of the next; for i = 3 it
				// receives 4, 9 and 30.
				TotalComposer rtotal = new TotalComposer();
				rtotal.addValue(Double.valueOf(i+1));
				rtotal.addValue(Double.valueOf(i*i));
				rtotal.addValue(Double.valueOf(i*10));
				
				// The keys "0" to "2" name the three numeric columns, so the totals row can ask
				// for each column by the same key.
				total.addValue("0", Double.valueOf(i+1));
				total.addValue("1", Double.valueOf(i*i));
				total.addValue("2", Double.valueOf(i*10));
				
				tab.addDataRow(new DataRow().addCell(DataTableUtil.toDataCell("aaa" + i).setBgColor(Color.COLOR_GRAY)).
						addCell(DataTableUtil.toDataCell(i+1).setBgColor(Color.COLOR_RED)).
						addCell(DataTableUtil.toDataCell(i*i).setBgColor(Color.COLOR_GREEN)).
						addCell(DataTableUtil.toDataCell(i*10).setBgColor(Color.COLOR_BLUE)).
						addCell(DataTableUtil.toDataCell(rtotal.getTotalValue()).setBgColor(Color.COLOR_YELLOW)));
			}
			
			// Added after the loop, so it comes after all 1000 rows have fed the shared composer.
			tab.addDataRow(new DataRow().addCell(DataTableUtil.toDataCell("รวม")).
					addCell(DataTableUtil.toDataCell(total.getTotalValue("0"))).
					addCell(DataTableUtil.toDataCell(total.getTotalValue("1"))).
					addCell(DataTableUtil.toDataCell(total.getTotalValue("2"))).
					addCell(DataTableUtil.toDataCell(total.getSumTotalValue())));
			
			// report footer
			tab.addReportFooterLine(DataTableUtil.toDataCell("", 1, 5));
			tab.addReportFooterLine(DataTableUtil.toDataCell("Test Footer", 1, 5));
			tab.addReportFooterLine(DataTableUtil.toDataCell("", 1, 5));

			// The stream is kept in out so the finally block can close it; the HTML rendering that
			// follows uses only tab.
			HtmlPdfTableReport.writePdfReport(tab, out = new FileOutputStream("d:/test/tab.pdf"));
			System.out.println(HtmlTableReport.toHtmlReport(tab));
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Any exception from close is ignored so it cannot hide the one already printed.
			try {out.close();} catch (Exception ee) {}
		}
		
		
	}
	
	
	
}
