/*
 * Before an intercepted call, runs a configured list of SQL update statements on the JDBC
 * connection of the current Hibernate session, at most once per thread after they succeed. A
 * thread-local flag created through ThreadLocalServletFilter records that the list has run.
 * Failures are logged, and the intercepted call still proceeds. The pointcut matches every method.
 */
package com.syrinex.framework.interceptor;

import com.syrinex.framework.util.ProcessTimeLog;
import com.syrinex.framework.web.ThreadLocalServletFilter;

import java.lang.reflect.Method;
import java.sql.Statement;
import java.util.List;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.springframework.aop.support.DynamicMethodMatcherPointcut;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class ThreadSqlInterceptor extends DynamicMethodMatcherPointcut implements MethodInterceptor {
    private final static Logger logger = LogManager.getLogger(ThreadSqlInterceptor.class);

    private HibernateTemplate hibernateTemplate;
    public HibernateTemplate getHibernateTemplate() {
        return hibernateTemplate;
    }

    public void setHibernateTemplate(HibernateTemplate hibernateTemplate) {
        this.hibernateTemplate = hibernateTemplate;
    }

    private List sqlList;
    public List getSqlList() {
        return sqlList;
    }

    public void setSqlList(List sqlList) {
        this.sqlList = sqlList;
    }

    // marks threads that have already run the configured SQL
    private final static ThreadLocal threadLocal = ThreadLocalServletFilter.newThreadLocal();

    public Object invoke(MethodInvocation methodinvocation) throws Throwable {
        Statement st = null;
        String sql = null;

        try {
            if (threadLocal.get() == null) {
                try {
                    // With no current session or connection, the error is dropped and st stays
                    // null; the thread is still flagged below, so the SQL is not tried again on
                    // it.
                    st = getHibernateTemplate().getSessionFactory().getCurrentSession().connection().createStatement();
                }
                catch (Exception e) {}
    
                if (st != null) {
                    ProcessTimeLog tlog = new ProcessTimeLog();
                    // sqlList must hold Strings. Statements run in list order, and tlog marks
                    // steps sql0, sql1, and so on after each one.
                    String[] sqls = (String[]) getSqlList().toArray(new String[0]);
                    for(int i = 0; i < sqls.length; i++) {
                        // sql keeps the statement being run, so the error log names the one that
                        // failed.
                        st.executeUpdate(sql = sqls[i]);
                        tlog.log("sql" + i);
                    }
                    logger.debug(tlog);
                }

                // Reached only when no statement threw. A failure leaves the flag unset, so the
                // next call on this thread runs the whole list again from the first statement.
                threadLocal.set("");
            }
        }
        catch (Exception e) {
            logger.error("[" + sql + "]", e);
        }
        finally {
            // When st is null, the call here throws, and that error is ignored along with any
            // close failure.
            try {st.close();} catch (Exception e) {}
        }
        
        // The target runs outside the try, so its own exceptions propagate unchanged.
        return methodinvocation.proceed();    
    }
    
    public boolean matches(Method method, Class cls, Object[] args) {
        return true;
    }
}
