/*
 * Around save methods, records the id and last-update date of each BaseDomain argument, and of
 * every BaseDomain reachable through their List or Set properties, and writes those values back if
 * the call throws. getDomainList walks the object graph through bean properties. invoke takes the
 * snapshot before proceeding, and on failure it restores the values and rethrows. This way, ids
 * and dates changed by a save that later failed are put back on the in-memory objects.
 */
package com.syrinex.framework.interceptor;

import com.syrinex.framework.domain.BaseDomain;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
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

public class RollbackDomainInterceptor extends DynamicMethodMatcherPointcut implements MethodInterceptor {
    private final static Logger logger = LogManager.getLogger(RollbackDomainInterceptor.class);

    /**
     * Only BaseDomain arguments are walked; other argument types, including collections passed
     * directly, are ignored.
     */
    private List getDomainList(Object[] argvs, Set visited) throws Exception {
        ArrayList ret = new ArrayList();

        for(int i = 0; i < argvs.length; i++) {
            if (argvs[i] instanceof BaseDomain) {
                ret.addAll(getDomainList((BaseDomain) argvs[i], visited));
            }
        }

        return ret;
    }

    /**
     * Depth-first walk that returns the object itself followed by the domains found in its
     * collections. visited compares by identity, so objects that are equal but distinct are each
     * recorded.
     */
    private List getDomainList(BaseDomain basedomain, Set visited) throws Exception {
        ArrayList ret = new ArrayList();
        // Each object is walked once, so collections that refer back to it end the walk.
        if (!visited.add(basedomain)) {
            return ret;
        }

        ret.add(basedomain);

        PropertyDescriptor[] pdescs = BeanUtils.getPropertyDescriptors(basedomain.getClass());
        for(int p = 0; p < pdescs.length; p++) {
            // The declared type must accept a List or a Set, so List, Set, Collection, Iterable
            // and Object properties with both getter and setter qualify. A non-collection value
            // fails the cast, is logged at debug level and is skipped.
            if (pdescs[p] != null && pdescs[p].getPropertyType() != null
                && pdescs[p].getWriteMethod() != null && pdescs[p].getReadMethod() != null
                    && (pdescs[p].getPropertyType().isAssignableFrom(List.class) || pdescs[p].getPropertyType().isAssignableFrom(Set.class))) {
                try {
                    Collection olst = (Collection) pdescs[p].getReadMethod().invoke(basedomain, new Object[0]);
                    // Hibernate collections that are not yet loaded are skipped, so the walk does
                    // not trigger lazy loading; null values are skipped too.
                    if ((!(olst instanceof AbstractPersistentCollection) || ((AbstractPersistentCollection) olst).wasInitialized()) && olst != null) {
                        ret.addAll(getDomainList(olst.toArray(), visited));
                    }
                }
                catch (Exception e) {
                    logger.debug("getDomainList failed[" + basedomain + "][" + pdescs[p].getName() + "]: " + e);
                }
            }
        }

        return ret;
    }

    public Object invoke(MethodInvocation methodinvocation) throws Throwable {
        ArrayList lst = new ArrayList();
        long[][] vals = null;

        try {
            Object[] args = methodinvocation.getArguments();
            if (args != null) {
                lst.addAll(getDomainList(args, Collections.newSetFromMap(new IdentityHashMap())));
                
                // vals[i] holds {id, lastUpdDate in millis} for lst.get(i), in the same order as
                // lst.
                vals = new long[lst.size()][2];
                for(int s = lst.size(), i = 0; i < s; i++) {
                    BaseDomain domain = (BaseDomain) lst.get(i);
                    vals[i][0] = domain.getId();
                    // -1 marks a null date; for example, a date of 1000 ms is restored as new
                    // Date(1000), and -1 is restored as null.
                    vals[i][1] = domain.getLastUpdDate() != null ? domain.getLastUpdDate().getTime() : -1;
                }
            }

            return methodinvocation.proceed();
        }
        catch (Throwable e) {
            logger.debug("rollback[" + lst.size() + "]: " + lst);
            for(int s = lst.size(), i = 0; i < s; i++) {
                BaseDomain domain = (BaseDomain) lst.get(i);
                // Each collected domain gets its recorded values back before the same throwable is
                // rethrown.
                if (vals != null) {
                    domain.setId(vals[i][0]);
                    domain.setLastUpdDate(vals[i][1] != -1 ? new Date(vals[i][1]) : null);
                }
                else {
                    // vals is null only when no snapshot array was allocated; collected domains
                    // are then reset to id 0 with no date.
                    domain.setId(0L);
                    domain.setLastUpdDate(null);
                }
            }
            throw e;
        }
    }
    
    /**
     * Applies to any method whose name begins with save.
     */
    public boolean matches(Method method, Class cls, Object[] args) {
        return method.getName().startsWith("save");
    }
}
