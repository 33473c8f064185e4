/*
 * Domain service that gives a new TestDomain a document number before its first save, built from
 * its select value and a running counter, then leaves the save itself to BaseDomainService.
 */
package test.service;

import com.syrinex.framework.dao.IRunningDAO;
import com.syrinex.framework.domain.BaseDomain;
import com.syrinex.framework.service.BaseDomainService;
import com.ibm.icu.text.DecimalFormat;

import test.domain.TestDomain;

public class TestService extends BaseDomainService {

	private IRunningDAO runningDAO;

	/**
	 * @return the runningDAO
	 */
	public IRunningDAO getRunningDAO() {
		return runningDAO;
	}

	/**
	 * @param runningDAO the runningDAO to set
	 */
	public void setRunningDAO(IRunningDAO runningDAO) {
		this.runningDAO = runningDAO;
	}

	protected String genDocNo(String key) {
		int run = getRunningDAO().getRunning(new String[] {key});
		// Pads the counter to at least four digits: key "A" with run 7 gives "A-0007", while run
		// 12345 keeps all five digits.
		return key + "-" + new DecimalFormat("0000").format(run);
	}
	
	@Override
	public BaseDomain saveBaseDomain(BaseDomain domain) {
		// Only new TestDomain records get a number, so saving an existing record keeps its docNo.
		if (domain.isNew() && domain instanceof TestDomain) {
			TestDomain testDomain = (TestDomain) domain;
			testDomain.setDocNo(genDocNo(testDomain.getSelect()));
		}
		
		return super.saveBaseDomain(domain);
	}
	
	
	
}
