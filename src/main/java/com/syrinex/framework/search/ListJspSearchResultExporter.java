/*
 * Works out export columns by reading a list JSP as plain text. The constructor scans line by line
 * and notes whether the page calls doCmd('exportExcel'). It copies two line ranges into buffers:
 * one from the "thOrderBy[][]" line through the "/include/_thorderby.jsp" line, and one from
 * "searchResult.data" through "</nested:iterate>". The first range yields header titles and the
 * second yields the result properties. getData reads the properties by position, so headers and
 * attrs must line up, which isCanUse checks. main scans a directory tree and prints every
 * *List.jsp that has the export command but gives an unusable exporter.
 */
package com.syrinex.framework.search;

import com.syrinex.framework.domain.BaseDomain;
import com.syrinex.framework.util.StringUtil;
import com.syrinex.framework.web.WebAppUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.beanutils.PropertyUtilsBean;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * 通过分析列表的JSP文件，生成导出需要的数据类型
 */
public class ListJspSearchResultExporter implements SearchResultExporterModel {
    protected final Logger logger = LogManager.getLogger(getClass());

    /**
     * For each input string, collects every substring between bounds[0] and the next bounds[1],
     * moving past each match. An opening with no closing ends the scan of that string. Example:
     * "a{x};b{y};" with {"{", "};"} gives ["x", "y"].
     */
    private List getInnerString(List vlst, String[] bounds) {
        List ret = new ArrayList();
        for (int v = 0, vs = vlst.size(); v < vs; v++) {
            String val = (String) vlst.get(v);
            while (val.indexOf(bounds[0]) >= 0) {
                val = val.substring(val.indexOf(bounds[0]) + bounds[0].length());
                if (val.indexOf(bounds[1]) < 0) {
                    break;
                }
                ret.add(val.substring(0, val.indexOf(bounds[1])));
                val = val.substring(val.indexOf(bounds[1]) + bounds[1].length());
            }
        }
        return ret;
    }

    /**
     * Applies the bound pairs in order, and each stage searches only inside the pieces found by
     * the stage before it.
     */
    private List getInnerString(String val, String[][] bounds) {
        List ret = new ArrayList();
        ret.add(val);
        for (int i = 0; i < bounds.length; i++) ret = getInnerString(ret, bounds[i]);
        return ret;
    }

    public ListJspSearchResultExporter(String jspPath) {
        this(WebAppUtils.getWebAppFile(jspPath));
    }

    public ListJspSearchResultExporter(File jspFile) {
        BufferedReader in = null;
        try {
            in = new BufferedReader(new FileReader(jspFile));

            StringBuffer thOrderBy = new StringBuffer();
            StringBuffer resultData = new StringBuffer();
            boolean thOrderByFlag = false;
            boolean resultDataFlag = false;

            String line = null;
            while ((line = in.readLine()) != null) {
                // Only sets the flag; a page without the call is still parsed, but main reports
                // only pages that have it.
                if (line.indexOf("doCmd('exportExcel')")>0) {
                    hasCmd = true;
                }
                // Start markers are tested before appending and end markers after, so both the
                // start and end lines are part of each captured range.
                if (!thOrderByFlag && line.indexOf("thOrderBy[][]") >= 0) {
                    thOrderByFlag = true;
                }
                if (!resultDataFlag && line.indexOf("searchResult.data") >= 0) {
                    resultDataFlag = true;
                }
                if (thOrderByFlag) {
                    thOrderBy.append(line);
                }
                if (resultDataFlag) {
                    resultData.append(line);
                }
                if (thOrderByFlag && line.indexOf("/include/_thorderby.jsp") >= 0) {
                    thOrderByFlag = false;
                }
                if (resultDataFlag && line.indexOf("</nested:iterate>") >= 0) {
                    resultDataFlag = false;
                }
            }

            // For text like `= {{"Name","name"},{"Age","age"}};`, stage one takes the block up to
            // "};", stage two takes each `"Name"` and `"Age"` between "{" and the following comma,
            // and stage three strips the quotes, giving ["Name", "Age"].
            headers = (String[]) getInnerString(
                thOrderBy.toString(),
                new String[][]{
                    {"{", "};"},
                    {"{", ","},
                    {"\"", "\""}
                }).toArray(new String[0]);
            for (int h = 0; h < headers.length; h++) {
                // Each line-break tag spelling becomes "\n", so a header that wraps in the page
                // keeps its line breaks.
                headers[h] = StringUtil.replace(headers[h], new String[]{"<br>", "<br/>", "<BR>", "<BR/>"}, "\n");
            }

            // Narrows to table rows, then cells, then the property attribute of nested:write tags
            // on "result"; `<td><nested:write name="result" property="code"/></td>` gives "code".
            List alst = getInnerString(
                resultData.toString(),
                new String[][]{
                    {"<tr", "</tr>"},
                    {"<td", "</td>"},
                    {"<nested:write name=\"result\" property=\"", "\""}
                });
            // List.remove(Object) drops only the first match, so the loop repeats until no "id"
            // column is left.
            while (alst.indexOf("id") >= 0) {
                alst.remove("id");
            }
            attrs = (String[]) alst.toArray(new String[0]);
        } catch (Exception e) {
            // On failure, headers or attrs can stay null, and isCanUse then returns false.
            logger.error("[" + jspFile + "]", e);
        } finally {
            try {
                // The empty catch also covers the case where the reader was never opened and in is
                // still null.
                in.close();
            } catch (Exception e) {
            }
        }
    }

    public String toString() {
        return super.toString()
            + "[" + (headers != null ? headers.length : 0) + "/" + (attrs != null ? attrs.length : 0) + "]"
            + "[headers=" + (headers != null ? Arrays.asList(headers) : null)
            + ", attrs=" + (attrs != null ? Arrays.asList(attrs) : null)
            + "]";
    }

    private String[] headers;
    private String[] attrs;
    private boolean hasCmd = false;

    /**
     * The exporter is usable only when it found columns and every header pairs with exactly one
     * attribute.
     */
    public boolean isCanUse() {
        if (headers != null && attrs != null && headers.length > 0 && headers.length == attrs.length) {
            return true;
        }
        return false;
    }

    public boolean isHasCmd() {
        return hasCmd;
    }

    public int[] getColumnWidth() throws Exception {
        // Needs headers to be set, so it should be used only after isCanUse returns true.
        int[] ret = new int[headers.length];
        for (int i = 0; i < ret.length; i++) {
            ret[i] = 20;
        }
        return ret;
    }

    public String[] getData(BaseDomain domain) throws Exception {
        String[] ret = new String[headers.length];
        PropertyUtilsBean util = new PropertyUtilsBean();
        for (int i = 0; i < ret.length; i++) {
            try {
                // Reads attrs[i] for each header index. A null property value makes toString
                // throw, and that failure, like a missing property, is swallowed and leaves the
                // cell null.
                ret[i] = util.getProperty(domain, attrs[i]).toString();
            } catch (Exception e) {
            }
        }
        return ret;
    }

    public String[] getHeader() throws Exception {
        return headers;
    }

    /**
     * Directories are searched recursively, and listFiles gives null for paths it cannot list,
     * which the loop guard allows for.
     */
    private static void checkFile(File f) {
        if (!f.isFile()) {
            File[] files = f.listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                checkFile(files[i]);
            }
            return;
        }
        if (!f.getName().endsWith("List.jsp")) {
            return;
        }
        ListJspSearchResultExporter test = new ListJspSearchResultExporter(f);
        if (!test.isCanUse() && test.hasCmd) {
            System.out.println("[" + f.getAbsolutePath() + "]" + test);
        }
    }

    /**
     * argv[0] is the root file or directory to check.
     */
    public static void main(String[] argv) {
        checkFile(new File(argv[0]));
    }
}
