package test.struts;

import com.syrinex.framework.struts.BaseLookupAction;

/**
 * The sample module's lookup screen: the values of lookup type TEST.
 */
public class TestLookupAction extends BaseLookupAction {

	public String getLookupType() {
		return "TEST";
	}

	public String getLookupName() {
		return "Sample lookup";
	}
}
