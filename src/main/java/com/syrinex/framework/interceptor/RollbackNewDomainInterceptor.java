/*
 * Around save methods, finds the BaseDomain objects that report isNew() before the call, among the
 * arguments and inside their List or Set properties. If the call throws, their id is reset to 0
 * and their last-update date to null, and the throwable is rethrown. Objects that were not new are
 * left as the save left them.
 */
package com.syrinex.framework.interceptor;

import com.syrinex.framework.domain.BaseDomain;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.hibernate.collection.AbstractPersistentCollection;
import org.springframework.aop.support.DynamicMethodMatcherPointcut;
import org.springframework.beans.BeanUtils;

public class RollbackNewDomainInterceptor extends DynamicMethodMatcherPointcut implements MethodInterceptor {
    private final static Logger logger = LogManager.getLogger(RollbackNewDomainInterceptor.class);

    /**
     * Only BaseDomain arguments start a walk; other argument types are ignored.
     */
    private List getNewDomainList(Object[] argvs, Set visited) throws Exception {
        ArrayList ret = new ArrayList();

        for(int i = 0; i < argvs.length; i++) {
            if (argvs[i] instanceof BaseDomain) {
                ret.addAll(getNewDomainList((BaseDomain) argvs[i], visited));
            }
        }

        return ret;
    }

    /**
     * visited compares by identity, so each object is checked once even when it is reachable by
     * several paths.
     */
    private List getNewDomainList(BaseDomain basedomain, Set visited) throws Exception {
        ArrayList ret = new ArrayList();
        // Each object is walked once, so collections that refer back to it end the walk.
        if (!visited.add(basedomain)) {
            return ret;
        }

        // A non-new object is still walked, so new children under existing parents are found.
        if (basedomain.isNew()) {
            ret.add(basedomain);
        }

        PropertyDescriptor[] pdescs = BeanUtils.getPropertyDescriptors(basedomain.getClass());
        for(int p = 0; p < pdescs.length; p++) {
            // Same property rule as the value walk: read-write properties whose declared type
            // accepts a List or a Set; values that are not collections fail the cast and are
            // logged and skipped.
            if (pdescs[p] != null && pdescs[p].getPropertyType() != null
                && pdescs[p].getWriteMethod() != null && pdescs[p].getReadMethod() != null
                    && (pdescs[p].getPropertyType().isAssignableFrom(List.class) || pdescs[p].getPropertyType().isAssignableFrom(Set.class))) {
                try {
                    Collection olst = (Collection) pdescs[p].getReadMethod().invoke(basedomain, new Object[0]);
                    // Unloaded Hibernate collections and null values are skipped, so no lazy load
                    // is triggered.
                    if ((!(olst instanceof AbstractPersistentCollection) || ((AbstractPersistentCollection) olst).wasInitialized()) && olst != null) {
                        ret.addAll(getNewDomainList(olst.toArray(), visited));
                    }
                }
                catch (Exception e) {
                    logger.debug("getNewDomainList failed[" + basedomain + "][" + pdescs[p].getName() + "]: " + e);
                }
            }
        }

        return ret;
    }

    public Object invoke(MethodInvocation methodinvocation) throws Throwable {
        ArrayList nlst = new ArrayList();

        try {
            Object[] args = methodinvocation.getArguments();
            if (args != null) {
                // Newness is judged before proceed, so objects that the save itself made
                // persistent are still reset if it fails.
                nlst.addAll(getNewDomainList(args, Collections.newSetFromMap(new IdentityHashMap())));
            }

            return methodinvocation.proceed();
        }
        catch (Throwable e) {
            logger.debug("rollback: " + nlst);
            for(int s = nlst.size(), i = 0; i < s; i++) {
                BaseDomain domain = (BaseDomain) nlst.get(i);
                // Id 0 and a null date are the values written back to every object that was new
                // before the call.
                domain.setId(0l);
                domain.setLastUpdDate(null);
            }
            throw e;
        }
    }
    
    public boolean matches(Method method, Class cls, Object[] args) {
        return method.getName().startsWith("save");
    }
}
