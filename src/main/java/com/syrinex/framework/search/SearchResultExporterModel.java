/*
 * Contract for tabular export: column widths, header titles, and the cell strings for one domain
 * object per row.
 */
package com.syrinex.framework.search;

import com.syrinex.framework.domain.BaseDomain;

public interface SearchResultExporterModel {
    public int[] getColumnWidth() throws Exception;
    public String[] getHeader() throws Exception;
    public String[] getData(BaseDomain domain) throws Exception;
}
