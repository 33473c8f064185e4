/*
 * Prints a Hibernate mapping class element for the bean class named by the first argument. The
 * element has a fixed id with an increment generator, a lastUpdDate timestamp and the createdBy,
 * createdDate and lastUpdBy audit properties. Between them comes one element for each property
 * whose getter and setter the class declares itself. Table names, string lengths and list element
 * classes are left empty for filling in by hand. Column names come from toColumnName, and
 * isBaseDomainClass decides which properties become many-to-one references.
 */
package test;

import com.syrinex.framework.domain.BaseDomain;

import java.beans.PropertyDescriptor;
import java.util.List;

import org.springframework.beans.BeanUtils;

public class GenHbmXml {

	/**
	 * Walks the superclass chain; interfaces and primitives reach null and return false.
	 */
	public static boolean isBaseDomainClass(Class clazz) {
		if (clazz == null || clazz.equals(Object.class)) {
			return false;
		} else if (clazz.equals(BaseDomain.class)) {
			return true;
		} else {
			return isBaseDomainClass(clazz.getSuperclass());
		}
	}
	
	/**
	 * Puts an underscore before each capital and upper-cases the result: lastUpdBy becomes
	 * LAST_UPD_BY, while URL becomes _U_R_L.
	 */
	public static String toColumnName(String name) {
		String ret = "";
		for (int i=0,j=name.length(); i<j; i++) {
			ret += (Character.isUpperCase(name.charAt(i)) ? "_" : "") + name.charAt(i);
		}
		return ret.toUpperCase();
	}
	
	public static void main(String[] argv) {
		try {
			Class domainClass = Class.forName(argv[0]);
			PropertyDescriptor[] descs = BeanUtils.getPropertyDescriptors(domainClass);
			System.out.println("  <class name=\""+domainClass.getName()+"\" table=\"\" batch-size=\"10\">");
			System.out.println("    <id name=\"id\" type=\"long\" unsaved-value=\"0\">");
			System.out.println("      <column name=\"_ID\" not-null=\"true\"/>");
			System.out.println("      <generator class=\"increment\"/>");
			System.out.println("    </id>");
			System.out.println("    <timestamp name=\"lastUpdDate\" column=\"LAST_UPD_DATE\" />");
			for (int i=0; i<descs.length; i++) {
				if (descs[i].getReadMethod() == null ||
						descs[i].getWriteMethod() == null ||
						!domainClass.equals(descs[i].getReadMethod().getDeclaringClass()) ||
						!domainClass.equals(descs[i].getWriteMethod().getDeclaringClass())) {
					continue;
				}
				String name = descs[i].getName();
				// Properties with the Str or Label suffix are skipped, such as the Str accessors
				// that FieldStr prints.
				if (name.endsWith("Str") || name.endsWith("Label")) {
					continue;
				}
				String cname = toColumnName(name);
				// A reference to another domain class gets the column name plus _ID, so
				// parentOrder maps to PARENT_ORDER_ID.
				if (isBaseDomainClass(descs[i].getPropertyType())) {
					System.out.println("    <many-to-one name=\""+name+"\" class=\""+descs[i].getPropertyType().getName()+"\" column=\""+cname+"_ID\" />");
				} else if (String.class.equals(descs[i].getPropertyType())) {
					System.out.println("    <property name=\""+name+"\" column=\""+cname+"\" length=\"\" />");
				} else if (List.class.equals(descs[i].getPropertyType())) {
					System.out.println("    <list name=\""+name+"\" cascade=\"all-delete-orphan\" table=\"\">");
					System.out.println("    \t<key column=\"_ID\" />");
					System.out.println("    \t<index column=\"_ORDER\" />");
					System.out.println("    \t<one-to-many class=\"\"/>");
					System.out.println("    </list>");
				} else {
					System.out.println("    <property name=\""+name+"\" column=\""+cname+"\" />");
				}
			}
			System.out.println("    <property name=\"createdBy\" column=\"CREATED_BY\" length=\"20\" />");
			System.out.println("    <property name=\"createdDate\" column=\"CREATED_DATE\" />");
			System.out.println("    <property name=\"lastUpdBy\" column=\"LAST_UPD_BY\" length=\"20\" />");
			System.out.println("  </class>");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
