/*
 * Keeps a fixed copy of a search condition's query pieces so later calls do not redo the
 * reflection. The copy constructor reads each getter of the source once and stores the results,
 * and the overridden getters return those stored values. A second constructor builds the pieces
 * from given strings and a parameter list. The append methods extend the stored where clauses and
 * join lists in place. composeSearchResultData delegates to the source condition when there is
 * one.
 */
package com.syrinex.framework.search;

import com.syrinex.framework.domain.BaseDomain;

import java.util.List;

/**
 * 用于缓存SearchCondition的临时检索条件
 */
public class TempSearchCondition extends SearchCondition {
    private static final long serialVersionUID = 7000143787424507874L;

    /**
     * 用于缓存对SearchCondition的中的检索条件字符串
     * @param searchCondition
     */
    public TempSearchCondition(SearchCondition searchCondition) {
        this.orderBy = searchCondition.getOrderBy();
        this.orderDesc = searchCondition.getOrderDesc();
        this.pageSize = searchCondition.getPageSize();
        this.position = searchCondition.getPosition();
        // getWhereHql runs before getParameterList so that the source's likeMap is filled and like
        // parameters come back wrapped in %.
        this.whereHql = searchCondition.getWhereHql();
        this.parameterList = searchCondition.getParameterList();
        this.whereSql = searchCondition.getWhereSql();
        this.joinDomain = searchCondition.getJoinDomain();
        this.joinTable = searchCondition.getJoinTable();
        this.selectHql = searchCondition.getSelectHql();
        this.selectCountHql = searchCondition.getSelectCountHql();
        this.groupByHql = searchCondition.getGroupByHql();
        // Kept only so composeSearchResultData can use the source's own result conversion.
        this.condition = searchCondition;
    }

    private String whereHql;
    private String whereSql;
    private String joinDomain;
    private String joinTable;
    private String selectHql;
    private String selectCountHql;
    private String groupByHql;
    private List parameterList;
    private SearchCondition condition;

    /** HQL语句,o.id=? */
    public String getWhereHql() {
        return whereHql;
    }

    /** 返回搜索的参数组 */
    public List getParameterList() {
        return parameterList;
    }

    /** SQL语句,DomainClass.fieldName=? */
    public String getWhereSql() {
        return whereSql;
    }

    /** 多表联合的Domain名 */
    public String getJoinDomain() {
        return joinDomain;
    }

    /** 多表联合的表名 */
    public String getJoinTable() {
        return joinTable;
    }

    public String getSelectHql() {
        return selectHql;
    }

    public String getSelectCountHql() {
        return selectCountHql;
    }

    public String getGroupByHql() {
        return groupByHql;
    }

    public BaseDomain[] composeSearchResultData(List lst) {
        return condition != null ?
            condition.composeSearchResultData(lst) : super.composeSearchResultData(lst);
    }

    public TempSearchCondition(
        String whereHql, String whereSql,
        String joinDomain, String joinTable,
        List parameterList) {
        // Leaves the select, count and group-by pieces null. condition stays null here, so result
        // conversion uses the base cast.
        this(whereHql, whereSql, joinDomain, joinTable, parameterList, null, null, null);
    }

    public TempSearchCondition(
        String whereHql, String whereSql,
        String joinDomain, String joinTable,
        List parameterList, String selectHql, String selectCountHql, String groupByHql) {
        this.whereHql = whereHql;
        this.whereSql = whereSql;
        this.joinDomain = joinDomain;
        this.joinTable = joinTable;
        this.parameterList = parameterList;

        this.selectHql = selectHql;
        this.selectCountHql = selectCountHql;
        this.groupByHql = groupByHql;
    }

    public void appendWhereHql(String hql) {
        // Example: "o.a=?" plus "o.b=?" gives "o.a=? and o.b=?", and a null or blank clause gives
        // just "o.b=?". No parameters are added, so each new "?" needs a matching entry in the
        // list returned by getParameterList.
        whereHql = (hasValue(whereHql) ? whereHql + " and " : "") + hql;
    }

    public void appendWhereSql(String sql) {
        whereSql = (hasValue(whereSql) ? whereSql + " and " : "") + sql;
    }

    public void appendJoinDomain(String domain, String joinHql) {
        // Domains are comma-joined, for example "Dept d" after "Role r" gives "Role r, Dept d",
        // and the join condition is added to the HQL where clause.
        joinDomain = (hasValue(joinDomain) ? joinDomain + ", " : "") + domain;
        whereHql = (hasValue(whereHql) ? whereHql + " and " : "") + joinHql;
    }

    public void appendJoinTable(String table, String joinSql) {
        // Same as appendJoinDomain but for the SQL table list and SQL where clause.
        joinTable = (hasValue(joinTable) ? joinTable + ", " : "") + table;
        whereSql = (hasValue(whereSql) ? whereSql + " and " : "") + joinSql;
    }
}
