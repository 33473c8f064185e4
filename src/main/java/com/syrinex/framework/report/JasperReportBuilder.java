/*
 * Produces a JasperReports document from ReportData. getJasperReport loads a compiled .jasper file
 * or compiles any other template. writeReport fills the report from the data's parameters and from
 * a bean-collection data source built over its record list. The result goes to the output stream
 * through a fresh exporter of the configured class, which is PDF by default. A parameter whose
 * value is a compiled JasperReport is treated as a subreport: the report itself is passed as a
 * parameter, and each record row gets a value under the same name.
 */
package com.syrinex.framework.report;

import com.syrinex.framework.util.BeanUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRAbstractExporter;
import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.engine.export.JRPdfExporter;
import net.sf.jasperreports.engine.export.JRRtfExporter;
import net.sf.jasperreports.engine.util.JRLoader;

public class JasperReportBuilder implements IReportBuilder {
	private JRAbstractExporter exporter = new JRPdfExporter();
	
	public JRAbstractExporter getExporter() {
		return exporter;
	}

	public void setExporter(JRAbstractExporter exporter) {
		this.exporter = exporter;
	}
	public boolean isRequiredRecords() {
		return false;
	}
	public void writeReport(ReportData data, File templateFile, OutputStream out) throws Exception {
		JasperReport jasperReport = getJasperReport(templateFile);
		String[] pkeys = (String[])data.getParameterMap().keySet().toArray(new String[0]);
		ArrayList slst = new ArrayList();
		for(int p=0; p<pkeys.length; p++) {
			// Only parameters holding a compiled JasperReport are collected here as subreport
			// names.
			if(data.getParameterMap().get(pkeys[p]) instanceof JasperReport) {
				slst.add(pkeys[p]);
			}
		}
		String[] subNames = (String[])slst.toArray(new String[0]);
		// adjust data sub name
		Map paramMap = data.getReportParameterMap();
		// Each entry of getReportRecordList must be a Map, and entry r is matched with entry r of
		// getRecordList. The subreport value is read from that raw record either as a map key or
		// as a bean property.
		List recordList = data.getReportRecordList();
		for(int s=0; s<subNames.length; s++) {
			paramMap.put(subNames[s], data.getParameterMap().get(subNames[s]));
			for(int r=0, rs=recordList.size(); r<rs; r++) {
				Map dmap = (Map)recordList.get(r);
				Object obj = data.getRecordList().get(r);
				dmap.put(subNames[s], obj instanceof Map? ((Map)obj).get(subNames[s]) : 
					BeanUtil.getProperty(obj, subNames[s]));
			}
		}
		JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(recordList);
		JasperPrint jasperPrint = JasperFillManager.fillReport(jasperReport, paramMap, ds);
		// export
		synchronized(exporter) {
			// A new exporter of the configured class is made for each call through its no-argument
			// constructor, so only the configured exporter's class is used, not its parameters.
			JRAbstractExporter exporter = (JRAbstractExporter)this.exporter.getClass().newInstance();
			exporter.setParameter(JRExporterParameter.JASPER_PRINT, jasperPrint);
			exporter.setParameter(JRExporterParameter.OUTPUT_STREAM, out);
			exporter.exportReport();
		}
	}
	/**
	 * A name ending in .jasper is loaded as an already compiled report; any other file is compiled
	 * from its source.
	 */
	public static JasperReport getJasperReport(File templateFile) throws Exception {
		return templateFile.getName().endsWith(".jasper")? (JasperReport)JRLoader
				.loadObject(templateFile) : JasperCompileManager.compileReport(
						templateFile.getAbsolutePath());
	}
	/**
	 * Builds test data in which record r has r sub1 child rows, then writes the same report as PDF
	 * and then as RTF.
	 */
	public static void main(String[] args) {
		OutputStream out = null;
		JasperReportBuilder test = new JasperReportBuilder();
		ReportData data = ReportData.getTestData();
		data.getParameterMap().put("imagePath", "c:/test.jpeg");
		try {
			data.getParameterMap().put("sub1", JasperReportBuilder.getJasperReport(new File("d:/test_sub1.jrxml")));
			for(int r=0, rs=data.getRecordList().size(); r<rs; r++) {
				ArrayList lst = new ArrayList();
				for(int i=0; i<r; i++) {
					HashMap map = new HashMap();
					map.put("id", String.valueOf(i));
					map.put("name", "test" + i);
					lst.add(map);
				}
				Map dmap = BeanUtil.describe(data.getRecordList().get(r), true);
				dmap.put("sub1", lst);
				data.getRecordList().set(r, dmap);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		try {
			out = new FileOutputStream("d:/test.pdf");
			test.writeReport(data, new File("d:/test.jrxml"), out);
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			try {
				out.close();
			} catch(Exception e) {}
		}		
		try {
			test.setExporter(new JRRtfExporter());
			out = new FileOutputStream("d:/test.rtf");
			test.writeReport(data, new File("d:/test.jrxml"), out);
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			try {
				out.close();
			} catch(Exception e) {}
		}
	}

}
