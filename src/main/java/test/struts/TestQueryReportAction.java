package test.struts;

import com.syrinex.framework.qms.struts.BaseQueryReportAction;

/**
 * The sample query report: the pages of a module, through the seeded query process TESTPAGES.
 */
public class TestQueryReportAction extends BaseQueryReportAction {

	public QueryReportConfig[] getQueryReportConfigs() {
		return new QueryReportConfig[] { new QueryReportConfig("TESTPAGES", "", "Pages of a module", new String[] { "moduleCode" },
				new String[] { "Module code" }, new String[] { "CODE", "NAME" }, new String[] { "Page", "Name" }) };
	}
}
