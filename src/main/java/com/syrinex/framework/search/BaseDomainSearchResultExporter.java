/*
 * Builds export columns for a domain class by reflection and renders one domain object as a row of
 * strings. The constructor fixes the column list once: "id" first, then each writable property
 * that is not an interface or array type and whose setter is not declared on BaseDomain itself.
 * Properties whose type is BaseDomain or a subclass are also remembered in pdescMap so getData can
 * export them as the referenced object's id. Other columns are read from the commons
 * BeanUtils.describe map, and every column gets the fixed width 20.
 */
package com.syrinex.framework.search;

import com.syrinex.framework.domain.BaseDomain;

import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.springframework.beans.BeanUtils;

public class BaseDomainSearchResultExporter implements SearchResultExporterModel {
    protected final Logger         logger = LogManager.getLogger(getClass());

    /**
     * Walks the superclass chain, so it is true for BaseDomain and any subclass; null, interfaces
     * and unrelated classes reach a null superclass and give false.
     */
    private static boolean isBaseDomainClass(Class cls) {
        while (cls != null) {
            if (cls.equals(BaseDomain.class)) {
                return true;
            }
            cls = cls.getSuperclass();
        }
        return false;
    }

    private String[] headers;
    /**
     * Property name to descriptor, only for properties holding another BaseDomain; getData checks
     * it before the describe map.
     */
    private HashMap  pdescMap = new HashMap();

    public BaseDomainSearchResultExporter(Class baseDomainClass) {
        ArrayList lst = new ArrayList();
        lst.add("id");
        PropertyDescriptor[] pdescs = BeanUtils.getPropertyDescriptors(baseDomainClass);
        for (int i = 0; i < pdescs.length; i++) {
            try {
                if (pdescs[i].getPropertyType().isInterface() || pdescs[i].getPropertyType().isArray()
                    || pdescs[i].getWriteMethod() == null
                    || BaseDomain.class.equals(pdescs[i].getWriteMethod().getDeclaringClass())) {
                    continue;
                }
                if (isBaseDomainClass(pdescs[i].getPropertyType())) {
                    // 引用BaseDomain的需要额外处理
                    pdescMap.put(pdescs[i].getName(), pdescs[i]);
                }
                lst.add(pdescs[i].getName());
            } catch (Exception e) {
                // A descriptor that throws is logged and left out of the headers; the remaining
                // properties are still processed.
                logger.error(pdescs[i], e);
            }
        }
        headers = (String[]) lst.toArray(new String[0]);
    }

    public int[] getColumnWidth() throws Exception {
        int[] ret = new int[headers.length];
        for (int i = 0; i < ret.length; i++) {
            ret[i] = 20;
        }
        return ret;
    }

    public String[] getData(BaseDomain domain) throws Exception {
        Map map = org.apache.commons.beanutils.BeanUtils.describe(domain);
        String[] vals = new String[headers.length];
        for (int i = 0; i < vals.length; i++) {
            PropertyDescriptor pdesc = (PropertyDescriptor) pdescMap.get(headers[i]);
            if (pdesc != null) {
                // Calls the getter directly instead of using the describe string, so a property
                // "dept" holding an object with id 5 exports "5", and a null reference exports "".
                BaseDomain pdomain = (BaseDomain) pdesc.getReadMethod().invoke(domain);
                vals[i] = pdomain != null ? String.valueOf(pdomain.getId()) : "";
                continue;
            }
            // Lookup order for header "status": "statusStr", then "statusLabel", then "status"; if
            // none is in the map the cell stays null.
            vals[i] = (String) map.get(headers[i] + "Str");
            if (vals[i] == null) vals[i] = (String) map.get(headers[i] + "Label");
            if (vals[i] == null) vals[i] = (String) map.get(headers[i]);
        }
        return vals;
    }

    public String[] getHeader() throws Exception {
        return headers;
    }
}
