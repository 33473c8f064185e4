/*
 * Serves as the base for query back ends: subclasses run queries and report back-end details,
 * while this class keeps a health record of the last access, success and error. Subclasses call
 * logSuccess or logError around each connection attempt, and getInfo turns that record plus
 * getInfoMap into a QueryDaoInfo. All updates and reads of the record lock on this.
 */
package com.syrinex.framework.qms.dao;

import com.syrinex.framework.qms.bean.QueryResult;
import com.syrinex.framework.qms.domain.QueryConfig;
import com.syrinex.framework.util.FormatUtil;
import com.syrinex.framework.util.LabelValueBeanUtil;
import com.syrinex.framework.util.StringUtil;

import java.util.Date;
import java.util.Map;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public abstract class BaseQueryDAO {

    protected final Logger logger = LogManager.getLogger(getClass());

    public static final int STATUS_OK = 0;
    public static final int STATUS_ERROR = 1;

    /**
     * Starts at 0, which is STATUS_OK, so before any access the status reads as OK.
     */
    protected int lastStatus;
    protected int errorCount = 0;
    protected Date lastAccessTime;
    protected Date lastSuccessTime;
    protected Date lastErrorTime;
    protected String lastErrorMessage;

    protected void logError(Throwable e) {
        synchronized (this) {
            // Keeps only the first line of the exception text; errorCount grows on every call and
            // is not reset in this class.
            lastErrorMessage = StringUtil.getFirstLineString(e.toString());
            lastAccessTime = lastErrorTime = new Date();
            lastStatus = STATUS_ERROR;
            errorCount++;
        }
    }

    protected void logSuccess() {
        synchronized (this) {
            lastAccessTime = lastSuccessTime = new Date();
            lastStatus = STATUS_OK;
        }
    }

    public QueryDaoInfo getInfo() {
        QueryDaoInfo ret = new QueryDaoInfo();
        // getInfoMap runs while the lock is held. It may call logSuccess or logError, which lock
        // on this again, and that works because Java monitors are reentrant.
        synchronized (this) {
            try {
                ret.setInfoList(LabelValueBeanUtil.toLabelValueBeanList(getInfoMap()));
            } catch (Exception e) {
                logger.error("getInfoMap failed[" + this + "]", e);
            }
            // Reads as OK[lastAccessTime=...] or ERROR[lastAccessTime=..., lastSuccessTime=...];
            // lastError stays null until the first error.
            ret.setLastStatus((lastStatus == STATUS_OK ? "OK" : "ERROR") + "[lastAccessTime=" + FormatUtil.formatTimestamp(lastAccessTime) + (lastStatus == STATUS_OK ? "" : ", lastSuccessTime=" + FormatUtil.formatTimestamp(lastSuccessTime)) + "]");
            ret.setLastError(lastErrorTime != null ? lastErrorMessage + "[" + FormatUtil.formatTimestamp(lastErrorTime) + ", errorCount=" + errorCount + "]" : null);
        }
        return ret;
    }

    public abstract String[] getConfigNames();

    public abstract Map getInfoMap() throws Exception;

    public abstract QueryResult executeQuery(String query, Map paramMap) throws Exception;

    public abstract void init(QueryConfig config) throws Exception;

    public abstract void destroy() throws Exception;

}
