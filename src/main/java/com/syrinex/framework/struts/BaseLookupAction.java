package com.syrinex.framework.struts;

import com.syrinex.framework.domain.Lookup;
import com.syrinex.framework.domain.LookupCondition;
import com.syrinex.framework.search.SearchCondition;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Represents a base lookup action class.
 * Each method will take the same name from <a href='BaseAction.html'><code>BaseAction</code></a>.
 * 
 *
 */
public abstract class BaseLookupAction extends BaseDomainAction {

    /**
     * Returns the base lookup domain type.
     * 
     * @return the base lookup domain type.
     */
    public abstract String getLookupType();

    /**
     * Returns the base lookup domain name.
     * 
     * @return the base lookup domain name.
     */
    public abstract String getLookupName();

    /**
     * @see BaseDomainAction#init(ActionMapping, ActionForm, HttpServletRequest,
     *      HttpServletResponse)
     */
    public void init(ActionMapping actionMapping, ActionForm actionForm,
            HttpServletRequest request, HttpServletResponse response) {

        super.init(actionMapping, actionForm, request, response);
        LookupForm form = (LookupForm) actionForm;
        //set lookup name for display title
        form.setLookupName(getLookupName());
    }

    /**
     * @see BaseDomainAction#doSave(ActionMapping, ActionForm, HttpServletRequest,
     *      HttpServletResponse)
     */
    public ActionForward doSave(ActionMapping actionMapping,
            ActionForm actionForm, HttpServletRequest request,
            HttpServletResponse response) {

        LookupForm form = (LookupForm) actionForm;
        Lookup lookup = (Lookup) form.getFormData();

        //set the type in case it has not been set.
        lookup.setType(getLookupType());

        return super.doSave(actionMapping, actionForm, request, response);
    }

    /**
     * @see com.syrinex.framework.struts.BaseDomainAction#getNewSearchCondition(org.apache.struts.action.ActionMapping,
     *      org.apache.struts.action.ActionForm)
     */
    protected SearchCondition getNewSearchCondition(
            ActionMapping actionMapping, ActionForm actionForm) {

        //Restrict the search condition to this lookup type.
        LookupCondition sc = (LookupCondition) super.getNewSearchCondition(
                actionMapping, actionForm);
        sc.setType(getLookupType());
        return sc;
    }
}
