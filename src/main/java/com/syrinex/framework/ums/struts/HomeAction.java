package com.syrinex.framework.ums.struts;

import com.syrinex.framework.search.SearchCondition;
import com.syrinex.framework.struts.BaseDomainAction;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * Home Action for display all UMS messages.
 */
public class HomeAction extends BaseDomainAction {
    /**
     * For Home, it will always return true.
     * @see BaseDomainAction#isIgnoreCheckUserRight()
     * @return True.
     */
    @Override
    protected boolean isIgnoreCheckUserRight() {
        return true;
    }

    /**
     * Get the ums message search condition.
     * @see BaseDomainAction#getNewSearchCondition(ActionMapping,ActionForm)
     * @param actionMapping The struts ActionMapping.
     * @param actionForm The struts ActionForm.
     * @return SearchCondition.
     */
    @Override
    protected SearchCondition getNewSearchCondition(ActionMapping actionMapping, ActionForm actionForm) {
        return getUserManagementService().getUmsMessageCondition();
    }
}
