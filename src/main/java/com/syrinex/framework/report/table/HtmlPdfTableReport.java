/*
 * Renders a table to PDF by building HTML with the inherited toHtmlReport, adding black borders to
 * the main table's tag, and parsing the result with iText XML Worker into a Document.
 * FixedFontProvider makes all text use a single TrueType file named after fontname.
 */
package com.syrinex.framework.report.table;

import com.syrinex.framework.util.StringUtil;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontProvider;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.tool.xml.XMLWorkerHelper;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class HtmlPdfTableReport extends HtmlTableReport {

	protected static final Logger logger = LogManager.getLogger(HtmlPdfTableReport.class);

	/**
	 * Loaded as this name plus ".ttf" by FixedFontProvider.
	 */
	public static final String DEFAULT_FONT_NAME = "THSarabunNew";

	public static void writePdfReport(DataTable table, OutputStream out) throws Exception {
		// Uses A4 pages and the default font.
		writePdfReport(PageSize.A4, table, out, DEFAULT_FONT_NAME);
	}

	public static void writePdfReport(Rectangle pageSize, DataTable table, OutputStream out) throws Exception {
		writePdfReport(pageSize, table, out, DEFAULT_FONT_NAME);
	}

	public static void writePdfReport(Rectangle pageSize, DataTable table, OutputStream out, String fontname) throws Exception {
		Document document = new Document(pageSize);

		try {
			String html = toHtmlReport(table);
			// The match text must equal the main table's tag exactly as HtmlTableReport writes it;
			// the header and footer tables do not match and stay borderless.
			html = StringUtil.replace(html, "border=\"0\" class=\"ptable\"", "border=\"1\" bordercolor=\"black\" cellspacing=\"0\" cellpadding=\"0\"");

			// The writer is attached before open so that the parsed content is written to out.
			PdfWriter writer = PdfWriter.getInstance(document, out);
			document.open();
			// The HTML is encoded to bytes as UTF-8 and parsed with the same charset, so non-ASCII
			// text survives.
			XMLWorkerHelper.getInstance().parseXHtml(writer, document, new ByteArrayInputStream(html.getBytes("UTF-8")),
					(InputStream) null, Charset.forName("UTF-8"), new FixedFontProvider(fontname));
			document.close();
		} finally {
			try {
				// Also runs when something failed; an exception from this close is swallowed so it
				// cannot replace the original one.
				document.close();
			} catch (Exception ignored) {}
		}
	}

	// Always serves the same embedded TrueType font, whatever font the HTML asks for
	static class FixedFontProvider implements FontProvider {

		private String fixedFontname;

		public FixedFontProvider() {
			this.fixedFontname = DEFAULT_FONT_NAME;
		}

		public FixedFontProvider(String fontname) {
			this.fixedFontname = fontname;
		}

		/**
		 * Ignores the requested name, encoding and embedding flag, and loads the fixed TrueType
		 * file with Identity-H encoding, embedded. On failure it logs the error and returns null.
		 */
		public Font getFont(String fontname, String encoding, boolean embedded, float size, int style, BaseColor color) {
			try {
				BaseFont baseFont = BaseFont.createFont(fixedFontname + ".ttf", BaseFont.IDENTITY_H, true);
				return new Font(baseFont, size, style, color);

			} catch (Exception e) {
				logger.error("FixedFontProvider.getFont[" + fixedFontname + "]", e);
			}
			return null;
		}

		public boolean isRegistered(String fontname) {
			// Claims every family is registered, so every font request reaches getFont.
			return true;
		}
	}
}
