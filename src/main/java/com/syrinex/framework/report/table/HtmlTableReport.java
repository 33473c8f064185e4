/*
 * Builds HTML table markup for a report: an optional report-header table, a main table holding
 * header rows then data rows, and an optional footer table. Row and cell alignment and colours
 * become attributes and inline styles. The helpers return "" for unrecognised codes, so no
 * attribute is written. Only data-row content is HTML-encoded.
 */
package com.syrinex.framework.report.table;

import com.syrinex.framework.util.StringUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;

public class HtmlTableReport {

	/**
	 * The returned attribute carries a leading space so it can be appended straight into a tag.
	 */
	protected static String toAlignment(int alignment) {
		if(alignment == Alignment.ALIGNMENT_RIGHT) {
			return " align=\"right\"";
		}

		if(alignment == Alignment.ALIGNMENT_CENTER) {
			return " align=\"center\"";
		}

		if(alignment == Alignment.ALIGNMENT_LEFT) {
			return " align=\"left\"";
		}

		return "";
	}
	
	protected static String toVerticalAlignment(int verticalAlignment) {
		if(verticalAlignment == Alignment.VERTICAL_ALIGNMENT_BOTTOM) {
			return " valign=\"bottom\"";
		}

		if(verticalAlignment == Alignment.VERTICAL_ALIGNMENT_MIDDLE) {
			return " valign=\"middle\"";
		}

		if(verticalAlignment == Alignment.VERTICAL_ALIGNMENT_TOP) {
			return " valign=\"top\"";
		}

		return "";
	}
	
	/**
	 * Only these seven codes produce a style; any other code returns "".
	 */
	protected static String toStyleColor(String style, int color) { 
		if(color == Color.COLOR_BLACK) {
			return " style=\"" + style + ":black\"";
		}
		
		if(color == Color.COLOR_WHITE) {
			return " style=\"" + style + ":white\"";
		}

		if(color == Color.COLOR_RED) {
			return " style=\"" + style + ":red\"";
		}

		if(color == Color.COLOR_GREEN) {
			return " style=\"" + style + ":green\"";
		}

		if(color == Color.COLOR_BLUE) {
			return " style=\"" + style + ":blue\"";
		}

		if(color == Color.COLOR_YELLOW) {
			return " style=\"" + style + ":yellow\"";
		}

		if(color == Color.COLOR_GRAY) {
			return " style=\"" + style + ":gray\"";
		}

		return "";
	}
	
	protected static String toColor(int color) { 
		return toStyleColor("color", color);
	}
	
	protected static String toBgColor(int color) {
		return toStyleColor("background-color", color);
	}
	
	/**
	 * A null trClass gives alternating "tr0" and "tr1" classes, counted from the first row of the
	 * list.
	 */
	protected static void writeRowsHtml(List rowList, PrintWriter out, String trClass, boolean encodeHtml) {
		DataRow[] rows = (DataRow[]) rowList.toArray(new DataRow[0]);
		for(int r=0; r<rows.length; r++) {
			DataCell[] cells = (DataCell[]) rows[r].getCells().toArray(new DataCell[0]);
			out.println("<tr class=\"" + (trClass != null ? trClass : "tr" + (r%2)) + "\"" + toAlignment(rows[r].getAlignment()) + toVerticalAlignment(rows[r].getVerticalAlignment()) + ">");
			
			for(int c=0; c<cells.length; c++) {
				// The background and text styles come out as two style attributes, and the replace
				// merges them. For example, ' style="background-color:red" style="color:white"'
				// becomes ' style="background-color:red;color:white"'. When encodeHtml is false,
				// content is inserted as raw markup.
				out.println("<td colspan=\"" + cells[c].getColspan() + "\" rowspan=\"" + cells[c].getRowspan() + "\"" +
					toAlignment(cells[c].getAlignment()) + toVerticalAlignment(cells[c].getVerticalAlignment()) + 
					(cells[c].isWrap() ? "" : " nowrap=\"nowrap\"") +
					StringUtil.replace(toBgColor(cells[c].getBgColor()) + toColor(cells[c].getColor()), "\" style=\"", ";") + ">" + 
					(encodeHtml ? StringUtil.encodeHTML(cells[c].getContent()) : cells[c].getContent()) + 
					"</td>"
				);
			}
			
			out.println("</tr>");
		}
	}
	
	/**
	 * Header and footer tables are skipped when their lists are null or empty; header and data
	 * rows are always written.
	 */
	public static String toHtmlReport(DataTable table) {
		StringWriter sout = new StringWriter();
		PrintWriter out = new PrintWriter(sout);
		
		// REPORT HEADER
		if(table.getReportHeaderRows() != null && !table.getReportHeaderRows().isEmpty()) {
			out.println("<table border=\"0\" class=\"rheader\" width=\"100%\">");
			writeRowsHtml(table.getReportHeaderRows(), out, "trdata", false);
			out.println("</table>");
		}
		
		// TABLE HEADER
		out.println("<table border=\"0\" class=\"ptable\" width=\"100%\">");
		// HtmlPdfTableReport locates this main table by its exact opening attributes, so changing
		// that tag text removes the PDF borders.
		writeRowsHtml(table.getHeaderRows(), out, "trheader", false);
		
		// REPORT DATA
		writeRowsHtml(table.getDataRows(), out, null, true);
		out.println("</table>");
		
		// REPORT FOOTER
		if(table.getReportFooterRows() != null && !table.getReportFooterRows().isEmpty()) {
			out.println("<table border=\"0\" class=\"rfooter\" width=\"100%\">");
			writeRowsHtml(table.getReportFooterRows(), out, "trdata", false);
			out.println("</table>");
		}
		
		// no need to flush and close
		
		return sout.toString();
	}
}
