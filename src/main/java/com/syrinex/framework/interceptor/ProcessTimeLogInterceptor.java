/*
 * AOP pointcut and advice that logs, at info level, the declaring class, the method name and a
 * ProcessTimeLog created just before the call. The pointcut matches every method.
 */
package com.syrinex.framework.interceptor;

import com.syrinex.framework.util.ProcessTimeLog;

import java.lang.reflect.Method;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.springframework.aop.support.DynamicMethodMatcherPointcut;

public class ProcessTimeLogInterceptor extends DynamicMethodMatcherPointcut implements MethodInterceptor {
    private final static Logger logger = LogManager.getLogger(ProcessTimeLogInterceptor.class);

    public Object invoke(MethodInvocation methodinvocation) throws Throwable {
        ProcessTimeLog tlog = new ProcessTimeLog();
        Object ret = methodinvocation.proceed();

        // Written only when the call returns normally; a thrown exception skips this log line.
        logger.info("[class=" + methodinvocation.getMethod().getDeclaringClass().getName() + "][method=" + methodinvocation.getMethod().getName() + "]" + tlog);

        return ret;    
    }
    
    public boolean matches(Method method, Class cls, Object[] args) {
        return true;
    }
}
