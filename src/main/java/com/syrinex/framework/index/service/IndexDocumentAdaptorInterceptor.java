/*
 * Spring AOP pointcut and advice in one object that mirrors saved data into a search index. The
 * pointcut matches methods whose names start with save. After such a call returns, each argument
 * that is an IndexDocumentAdaptor is converted to an IndexDocument, which is then either saved in
 * the index or removed from it. Indexing exceptions are logged and do not change the intercepted
 * call's return value.
 */
package com.syrinex.framework.index.service;

import com.syrinex.framework.index.domain.IndexDocument;
import com.syrinex.framework.index.domain.IndexDocumentAdaptor;

import java.lang.reflect.Method;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.springframework.aop.support.DynamicMethodMatcherPointcut;

public class IndexDocumentAdaptorInterceptor extends DynamicMethodMatcherPointcut 
    implements MethodInterceptor {

    private static final Logger logger = LogManager.getLogger(IndexDocumentAdaptorInterceptor.class);
    
    private IIndexDocumentService indexDocumentService;

    public IIndexDocumentService getIndexDocumentService() {
        return indexDocumentService;
    }

    public void setIndexDocumentService(IIndexDocumentService indexDocumentService) {
        this.indexDocumentService = indexDocumentService;
    }

    /**
     * When true, documents are indexed whatever their active flag; when false, only active ones
     * are indexed.
     */
    private boolean saveNotActive = false;
    public boolean isSaveNotActive() {
        return saveNotActive;
    }

    public void setSaveNotActive(boolean saveNotActive) {
        this.saveNotActive = saveNotActive;
    }

    public Object invoke(MethodInvocation methodinvocation) throws Throwable {
        // The target runs first, so the index is touched only after the save succeeds; if proceed
        // throws, nothing is indexed.
        Object ret = methodinvocation.proceed();

        try{
            Object[] args = methodinvocation.getArguments();
            if (args != null) {
                for(int i = 0; i < args.length; i++) {
                    if (args[i] instanceof IndexDocumentAdaptor) {
                        IndexDocument document = ((IndexDocumentAdaptor) args[i]).toIndexDocument();
                        if (document != null) {
                            // Only documents whose active flag is exactly "Y" are indexed, unless
                            // saveNotActive is set; every other document is removed from the index
                            // by its id.
                            if ("Y".equals(document.getIsActive()) || saveNotActive) {
                                getIndexDocumentService().saveOrUpdate(document);
                            } 
                            else {
                                // A failed delete is dropped here, so the loop goes on with the
                                // remaining arguments.
                                try {
                                    getIndexDocumentService().delete(document.getDocumentId());
                                }
                                catch (Exception e) {}
                            }
                        }
                    }
                }
            }
        }
        catch (Exception e) {
            logger.error("process failed", e);
        }

        return ret;
    }

    /**
     * Checked on each call, but only the method name counts; the class and the arguments are
     * ignored.
     */
    public boolean matches(Method method, Class cls, Object[] args) {
        return method.getName().startsWith("save");
    }
}
