/*
 * Prints Java source for String-typed companion accessors of a bean class named by the first
 * argument, for pasting into that class. Spring's BeanUtils lists the properties. Only properties
 * whose getter and setter are both declared in the class itself are used. A property is also
 * skipped when a property named with the Str suffix already exists. For Date, Double or Integer
 * types a getter and setter pair that call FormatUtil is printed; for example startDate gives
 * getStartDateStr() and setStartDateStr(String s).
 */
package test;

import java.beans.PropertyDescriptor;
import java.util.Date;
import java.util.HashMap;

import org.springframework.beans.BeanUtils;

/**
 * Generate X**Str accessors.
 * 
 */
public class FieldStr {

	public static void main(String[] argv) {
		try {
			Class domainClass = Class.forName(argv[0]);
			PropertyDescriptor[] descs = BeanUtils.getPropertyDescriptors(domainClass);
			// The map is keyed by property name and serves only to look up an existing Str
			// companion.
			HashMap fieldMap = new HashMap();
			for (int i=0; i<descs.length; i++) {
				fieldMap.put(descs[i].getName(), descs[i]);
			}
			for (int i=0; i<descs.length; i++) {
				// Read-only, write-only and inherited properties are skipped.
				if (descs[i].getReadMethod() == null ||
						descs[i].getWriteMethod() == null ||
						!domainClass.equals(descs[i].getReadMethod().getDeclaringClass()) ||
						!domainClass.equals(descs[i].getWriteMethod().getDeclaringClass())) {
					continue;
				}
				if (fieldMap.get(descs[i].getName()+"Str") != null) {
					continue;
				}
				// add str methods only for date, double, int
				if (Date.class.equals(descs[i].getPropertyType())) {
					System.out.println("public String "+descs[i].getReadMethod().getName()+"Str() {");
					System.out.println("\treturn FormatUtil.formatDate("+descs[i].getReadMethod().getName()+"());");
					System.out.println("}");
					System.out.println("public void "+descs[i].getWriteMethod().getName()+"Str(String s) {");
					System.out.println("\t"+descs[i].getWriteMethod().getName()+"(FormatUtil.parseDate(s));");
					System.out.println("}");
				} else if (Double.class.equals(descs[i].getPropertyType())) {
					System.out.println("public String "+descs[i].getReadMethod().getName()+"Str() {");
					System.out.println("\treturn FormatUtil.formatNumber("+descs[i].getReadMethod().getName()+"());");
					System.out.println("}");
					System.out.println("public void "+descs[i].getWriteMethod().getName()+"Str(String s) {");
					System.out.println("\t"+descs[i].getWriteMethod().getName()+"(FormatUtil.parseNumber(s));");
					System.out.println("}");
				} else if (Integer.class.equals(descs[i].getPropertyType())) {
					System.out.println("public String "+descs[i].getReadMethod().getName()+"Str() {");
					System.out.println("\treturn FormatUtil.formatCount("+descs[i].getReadMethod().getName()+"());");
					System.out.println("}");
					System.out.println("public void "+descs[i].getWriteMethod().getName()+"Str(String s) {");
					System.out.println("\t"+descs[i].getWriteMethod().getName()+"(FormatUtil.parseCount(s));");
					System.out.println("}");
				}
			}
		} catch (Exception e) {
			// A missing argument or an unknown class name ends here as a printed stack trace.
			e.printStackTrace();
		}
	}
	
}
