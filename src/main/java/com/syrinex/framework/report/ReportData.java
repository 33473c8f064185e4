/*
 * Holds report input as a raw parameter map and a list of records (maps or beans), and derives
 * string-only views of them for rendering. getReportParameterMap and getReportRecordList rebuild
 * and cache those string maps, and the getReport* accessors build the caches only on first use, so
 * later changes to the raw data are not seen until a builder is called again.
 * composeGroupReportData pivots the records into a grouped copy with sums, split pages the records
 * into chunks, and the static helpers serialize one instance to a fixed file.
 */
package com.syrinex.framework.report;

import com.syrinex.framework.ums.domain.UmsUser;
import com.syrinex.framework.util.BeanUtil;
import com.syrinex.framework.util.FormatUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class ReportData implements Serializable {
	protected final static Logger logger = LogManager.getLogger( ReportData.class );
	private static final long serialVersionUID = 9035348585120439800L;
	
	/**
	 * Raw parameter values keyed by name, formatted into strings on demand.
	 */
	private Map parameterMap = new HashMap();
	/**
	 * String copy of parameterMap; null until getReportParameter or getReportParameterMap first
	 * builds it.
	 */
	private Map reportParameterMap;
	private List recordList = new ArrayList();
	/**
	 * Stringified rows used by getReportField and setReportField; edits made through
	 * setReportField live only here.
	 */
	private List reportRecordList;
	/**
	 * Explicit field order; when null, getReportFieldNames derives names from the row keys.
	 */
	private String[] reportFieldNames;
	
	public Map getParameterMap() {
		return parameterMap;
	}
	public void setParameterMap(Map parameterMap) {
		this.parameterMap = parameterMap;
	}
	public List getRecordList() {
		return recordList;
	}
	public void setRecordList(List recordList) {
		this.recordList = recordList;
	}
	
	/**
	 * Dates and Doubles go through FormatUtil, other non-null values through toString, and null
	 * becomes an empty string.
	 */
	public String getString(Object o) {
		return o instanceof Date ? FormatUtil.formatDate((Date)o) :
			   o instanceof Double ? FormatUtil.formatNumber((Double)o) :
			   o != null ? o.toString() : "";
	}

	public  Map getStringMap(Map map) {
		HashMap ret = new HashMap();
    	if(map == null){
    		return ret;
    	}
		// Every key must be a String for this array copy to succeed.
		String[] keys = (String[])map.keySet().toArray(new String[0]);
    	for(int k = 0; k<keys.length; k++) {
    		// A value whose formatting throws is logged at debug level, and its key is left out of
    		// the result.
    		try {
    			ret.put(keys[k], getString(map.get(keys[k])));
    		}
    		catch (Exception ee){
    			logger.debug("getStringMap["+keys[k]+"]", ee);
    		}
    	}
    	return ret;
	}
	
	public Map getReportParameterMap() {
		// Recomputes on every call and replaces the cached map.
		return reportParameterMap = getStringMap(parameterMap);
	}
	
	public List getReportRecordList() {
		ArrayList ret = new ArrayList();
		if(recordList != null){
	    	int rs = recordList.size();
	    	for(int r = 0; r<rs; r++) {
	    		// Map records are stringified directly; any other object is first turned into a
	    		// property map by BeanUtil.describe.
	    		ret.add(getStringMap(recordList.get(r) instanceof Map ? 
	    			(Map)recordList.get(r) : BeanUtil.describe(recordList.get(r), true)));
	    	}
		}
		// Each call builds fresh row maps, which discards any values written earlier by
		// setReportField.
		return reportRecordList = ret;
	}	
	
	public String getReportParameter(String parameterName) {
		// The cache is built only once, so parameter changes made later need an explicit
		// getReportParameterMap call.
		if(reportParameterMap == null) {
			reportParameterMap = getReportParameterMap();
		}
		return (String)reportParameterMap.get(parameterName);
	}
	
	public String getReportField(int row, String fieldName){ 
		if(reportRecordList == null) {
			reportRecordList = getReportRecordList();
		}
		// row is a zero-based index into the cached rows; an index outside them throws
		// IndexOutOfBoundsException.
		Map rowMap = (Map)reportRecordList.get(row);
		return (String)rowMap.get(fieldName);
	}
	
	public void setReportField(int row, String fieldName, String value) {
		if(reportRecordList == null) {
			reportRecordList = getReportRecordList();
		}
		Map rowMap = (Map)reportRecordList.get(row);
		// Writes to the cached string row only; the original record in recordList is untouched.
		rowMap.put(fieldName, value);
	}

	public void setReportFieldNames(String[] reportFieldNames){
		this.reportFieldNames = reportFieldNames;
	}
	
	public String[] getReportFieldNames(){
		// Explicitly set names win, in their given order; otherwise the result is the union of
		// keys over all rows, in HashSet order.
		if(reportFieldNames != null){
			return reportFieldNames;
		}
		if(reportRecordList == null){
			reportRecordList = getReportRecordList();
		}
		HashSet fieldSet = new HashSet();
		int rs = reportRecordList.size();
		for(int r = 0; r<rs; r++){
			fieldSet.addAll(((Map)reportRecordList.get(r)).keySet());
		}
		return (String[])fieldSet.toArray(new String[0]);
	}
	
	/**
	 * Counts raw records, not the cached string rows.
	 */
	public int size(){
		return getRecordList() != null ? getRecordList().size() : 0;
	}

	/**
	 * Node of the group tree built by composeGroupReportData: name holds one group-field value,
	 * groupFieldMap holds the fields of the record that created the node, and childList holds the
	 * next level's DataGroups.
	 */
	public static class DataGroup implements Serializable {
		private static final long serialVersionUID = 8837604159611259879L;
		private String name;
		public DataGroup(String name, Map groupFieldMap){
			this.name = name;
			// Field initializers run before this constructor body, so groupFieldMap already
			// exists; copying keeps later changes to the caller's map out of the group.
			this.groupFieldMap.putAll(groupFieldMap);
		}
		private Map groupFieldMap = new HashMap();
		private List childList = new ArrayList();
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public Map getGroupFieldMap() {
			return groupFieldMap;
		}
		public void setGroupFieldMap(Map groupFieldMap) {
			this.groupFieldMap = groupFieldMap;
		}
		public List getChildList() {
			return childList;
		}
		public void setChildList(List childList) {
			this.childList = childList;
		}
		public String toString() {
			return "DataGroup[name=" + name + ", childList=" + childList +"]";
		}
		
		/**
		 * Counts leaf groups: a node without children counts as 1, otherwise the sum of its
		 * children, so two leaves plus a child holding three leaves gives 5.
		 */
		public int getSize(){
			if(getChildList().size() == 0) {
				return 1;
			}
			int ret = 0;
			int cs = getChildList().size();
			for(int c = 0; c<cs; c++) {
				ret += ((DataGroup)getChildList().get(c)).getSize();
			}
			return ret;
		}
	}
	
	private List groupList = new ArrayList();
	
	public List getGroupList(){
		return groupList;
	}
	
	public void setGroupList(List groupList){
		this.groupList = groupList;
	}
	
	/**
	 * Linear search by name in which the last match wins; when nothing matches, a new group is
	 * appended and returned.
	 */
	private DataGroup getDataGroup(List groupList, String name, Map groupFieldMap) {
		DataGroup ret = null;
		int gs = groupList.size();
		for(int g = 0; g<gs; g++) {
			DataGroup dg = (DataGroup)groupList.get(g);
			if(dg.getName().equals(name)) {
				ret = dg;
			}
		}
		if (ret == null){
			groupList.add(ret = new DataGroup(name, groupFieldMap));
		}
		return ret;
	}
	
	/**
	 * Pivots the records: each record finds or creates its path in the group tree, records sharing
	 * the same rowFields values merge into one output record, dataFields are accumulated under
	 * keys naming the group values, and sumFields are totalled either per output record or across
	 * the whole report.
	 */
	public ReportData composeGroupReportData(
			String[] groupFields, String[] rowFields, String[] dataFields, String[] sumFields
			){
		ReportData ret = new ReportData();
		ret.getParameterMap().putAll(getParameterMap());
		Map groupMap = new HashMap();
		
		SumUtil sumUtil = new SumUtil();
		int rs = getReportRecordList().size();
		for(int r = 0; r<rs; r++){
			SumUtil fsumUtil = new SumUtil();
			for(int i = 0; i<sumFields.length; i++){
				// A sumFields entry is either a plain field name or name[f1,f2]; ind > 0 requires
				// the bracket not to be the first character.
				int ind = sumFields[i].indexOf("[");
				String sumField = ind > 0 ? sumFields[i].substring(0, ind) : sumFields[i];
				String val = getReportField(r, sumField);
				
				String key = sumFields[i];
				boolean isFieldSum = false;
				if(ind > 0){
					// For "amt[dept,region]" with dept a row field and region "N", the key becomes
					// "amt[" + "[dept]" + "[N]" + "]" = "amt[[dept][N]]", and isFieldSum is true.
					String[] fields = sumFields[i].substring(ind+1, sumFields[i].indexOf("]")).split(",");
					key = sumFields[i].substring(0, ind+1);
					for(int f = 0; f<fields.length; f++){
						if(Arrays.asList(rowFields).contains(fields[f])){
							isFieldSum = true;
							key += "["+fields[f]+"]";
						}else{
							key += "["+getReportField(r, fields[f])+"]";
						}
					}
					key += "]";
				}
				
				(isFieldSum ? fsumUtil : sumUtil).addSum(key, val);
			}
			
			// Descends one tree level per group field, creating missing nodes; a new node copies
			// the fields of the first record that reaches it.
			List glst = ret.getGroupList();
			for(int g = 0; g<groupFields.length; g++){
				DataGroup dg = getDataGroup(glst, getReportField(r, groupFields[g]), (Map)getReportRecordList().get(r));
				glst = dg.getChildList();
			}
			
			// Group values joined in brackets, such as "[g1][t3]".
			String gval = "";
			for(int g = 0; g<groupFields.length; g++){
				gval += "["+getReportField(r, groupFields[g])+"]";
			}
			String dval = "";
			for(int g = 0; g<rowFields.length; g++){
				dval += "["+getReportField(r, rowFields[g])+"]";
			}

			// dval identifies the pivot row, and new pivot rows are added to the result in the
			// order they are first met.
			Map data = (Map)groupMap.get(dval);
			if(data == null){
				groupMap.put(dval, data = new HashMap());
				for(int g = 0; g<rowFields.length; g++){
					data.put(rowFields[g], getReportField(r, rowFields[g]));
				}
				ret.getRecordList().add(data);
			}
			
			for(int i = 0; i<dataFields.length; i++){
				// With gval "[g1][t3]", field val gives key "val[[g1][t3]]"; addNumber treats a
				// missing previous total as zero.
				String key = dataFields[i]+"["+gval+"]";
				String val = getReportField(r, dataFields[i]);
				data.put(key, SumUtil.addNumber((String)data.get(key), val));
			}
			
			// Adds this record's row-field sums into its pivot row.
			fsumUtil.mergeToMap(data);
		}
		
		// Report-wide sums become parameters of the result.
		ret.getParameterMap().putAll(sumUtil.getSumMap());

		return ret;
	}
	
	/**
	 * Named sub-reports; adding a name again replaces the earlier entry.
	 */
	private Map reportDataMap = new HashMap();
	
	public void addReportData(String dataName, ReportData reportData){
		reportDataMap.put(dataName, reportData);
	}
	
	public String[] getReportDataNames(){
		return (String[])reportDataMap.keySet().toArray(new String[0]);
	}
	
	public ReportData getReportData(String dataName){
		return (ReportData)reportDataMap.get(dataName);
	}
	
	/**
	 * Pages the records: 20 records with maxRecord 9 give chunks of 9, 9 and 2. The parameter map
	 * and group list are shared by reference, records are subList views of this list, and
	 * maxRecord must be greater than zero.
	 */
	public ReportData[] split( int maxRecord){
		ArrayList lst = new ArrayList();
		int rs = getRecordList().size();
		for(int i = 0; i*maxRecord<rs; i++){
			ReportData data = new ReportData();
			data.setParameterMap(getParameterMap());
			data.setGroupList(getGroupList());
			data.setRecordList(getRecordList().subList(
					i*maxRecord, (i+1)*maxRecord > rs ? rs : (i+1)*maxRecord));
			// Every chunk gets the field names of the whole list, so all pages use the same
			// columns.
			data.setReportFieldNames(getReportFieldNames());
			
			lst.add(data);
		}
		return (ReportData[])lst.toArray(new ReportData[0]);
	}
	
	/**
	 * Ten bean records exercise the BeanUtil path of getReportRecordList.
	 */
	static ReportData getTestData(){
		ReportData test = new ReportData();
		test.getParameterMap().put("moduleName", "Test");
		for(int i = 0; i < 10; i++) {
			UmsUser user = new UmsUser();
			user.setLogin("xxx"+i);
			user.setLastChangePassword(new Date());
			test.getRecordList().add(user);
		}
		test.getParameterMap().put("recordCount", String.valueOf(test.getRecordList().size()));
		return test;
	}

	/**
	 * Builds 1000 map records, prints the nine-record pages split produces (112 of them, the last
	 * holding one record), then renders the data with the plain and grouped Excel builders from
	 * template files.
	 */
	public static void main(String[] argv){
		ReportData test = new ReportData();
		
		for(int i = 0; i<1000; i++){
			Map data = new HashMap();
			// name changes every 81 records, while group (g0 to g3), type (t0 to t11) and sub (s0
			// to s33) repeat every 100.
			data.put("name", "xxx"+(i/81));
			data.put("group", "g"+(i%100/27));
			data.put("type", "t"+(i%100/9));
			data.put("sub", "s"+(i%100/3));
			data.put("num", String.valueOf(i%10));
			data.put("val", String.valueOf(i));
			test.getRecordList().add(data);
		}
		
		ReportData[] tests = test.split(9);
		for(int t = 0; t<tests.length; t++){
			System.out.println("tests["+t+"]");
			int rs = tests[t].getRecordList().size();
			for(int r = 0; r<rs; r++){
				System.out.println(tests[t].getRecordList().get(r));
			}
		}
		
		ExcelReportBuilder excel = new ExcelReportBuilder();
    	OutputStream out = null;
    	try {
    		out = new FileOutputStream("d:/test.xls");
    		excel.writeReport(test, new File("d:/tp2.xls"), out);
    	}
    	catch (Exception e) {
    		e.printStackTrace();
    	}
    	finally {
    		// out is still null if opening the file failed; the empty catch ignores that along
    		// with any close error.
    		try {out.close();}catch (Exception ee) {}
    	}
		
		ExcelGroupReportBuilder gexcel = new ExcelGroupReportBuilder();
    	try {
    		out = new FileOutputStream("d:/test_group.xls");
    		gexcel.writeReport(test, new File("d:/group_tp.xls"), out);
    	}
    	catch (Exception e) {
    		e.printStackTrace();
    	}
    	finally {
    		try {out.close();}catch (Exception ee) {}
    	}
	}
	
	
	/**
	 * One fixed file in the user's home directory, so each save replaces the previous one.
	 */
	private static File getTmpFile(){
		return new File(new File(System.getProperty("user.home")), "ReportData.ser");
	}
	
	/**
	 * Uses Java serialization, so every record, parameter value and nested ReportData must be
	 * Serializable or writeObject throws.
	 */
	public static void saveTmpReportData(ReportData reportData) throws Exception{
		ObjectOutputStream oos = null;
		try{
			oos = new  ObjectOutputStream(new FileOutputStream(getTmpFile()));
			oos.writeObject(reportData);
		}finally{
			try{ oos.close();}catch(Exception eee){}
		}
	}
	
	/**
	 * Throws if the file is absent or holds something other than a ReportData.
	 */
	public static ReportData loadTmpReportData() throws Exception{
		ObjectInputStream ois = null;
		try{
			ois = new  ObjectInputStream(new FileInputStream(getTmpFile()));
			return (ReportData)ois.readObject();
		}finally{
			try{ ois.close();}catch(Exception eee){}
		}
	}
}
