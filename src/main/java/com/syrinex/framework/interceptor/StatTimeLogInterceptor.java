/*
 * AOP advice that times each intercepted call in milliseconds and keeps running statistics per
 * method in a static map shared by all instances. After each call it logs min, max, integer
 * average, count and the last time. Calls that throw are neither counted nor logged. The pointcut
 * matches every method.
 */
package com.syrinex.framework.interceptor;

import java.lang.reflect.Method;
import java.util.Date;
import java.util.HashMap;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.springframework.aop.support.DynamicMethodMatcherPointcut;

public class StatTimeLogInterceptor extends DynamicMethodMatcherPointcut 
    implements MethodInterceptor {

    private final static Logger logger = LogManager.getLogger(StatTimeLogInterceptor.class);
  
    // key -> {min, max, total, count}
    private static HashMap statMap = new HashMap();
    public Object invoke(MethodInvocation methodinvocation) throws Throwable {
        Date start = new Date();
        Object ret = methodinvocation.proceed();
        long ts = new Date().getTime() - start.getTime();

        // The key is the declaring class plus the method name, so overloaded methods share one
        // entry.
        String key = methodinvocation.getMethod().getDeclaringClass().getName() + "." + methodinvocation.getMethod().getName();
        
        // The lock covers both the update and the log line, so each logged set of numbers comes
        // from one state.
        synchronized(statMap){
            long[] stat = (long[]) statMap.get(key);
            if (stat != null) {
               if (ts < stat[0]) stat[0] = ts;
               if (ts > stat[1]) stat[1] = ts;
               stat[2] += ts;
               stat[3] += 1;
            }
            else {
                statMap.put(key, stat =  new long[] {ts, ts, ts, 1});
            }
            
            // avg uses integer division: for times of 3, 4 and 4 ms, the total is 11, the count is
            // 3 and avg is 3.
            logger.info("[" + key + "][min=" + stat[0] + ", max=" + stat[1] + ", avg=" + (stat[2]/stat[3]) + ", count=" + stat[3] + ", last=" + ts + "]");
        }
        return ret;    
    }
    
    public boolean matches(Method method, Class cls, Object[] args) {
        return true;
    }
}
