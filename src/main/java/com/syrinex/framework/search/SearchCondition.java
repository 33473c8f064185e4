/*
 * Base class for search criteria. Subclasses expose condition properties with setters, and
 * composeQuery reflects over them to build a where clause of "?" placeholders. getParameterList
 * walks the same descriptors in the same order and returns the values for those placeholders.
 * Suffix-named companion properties change each condition: <name>Field or <name>Column renames the
 * field, <field>LikeField or <field>LikeColumn makes a case-insensitive like, <name>Hql or
 * <name>Sql replaces the clause, and <name>Value replaces the parameter. Like parameters are
 * wrapped in % only if likeMap was filled by an earlier where call, so getWhereHql or getWhereSql
 * must run before getParameterList.
 */
package com.syrinex.framework.search;

import com.syrinex.framework.domain.BaseDomain;

import java.beans.PropertyDescriptor;
import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.BeanUtils;

/**
 * 实现搜索条件<br>
 * 包括：检索所需的 外部表名，HQL语句，SQL语句，参数<br>
 * 排序，页大小等则全局定义<br>
 */
public class SearchCondition implements Serializable {
    private static final long serialVersionUID = 134465640344689950L;

    /** 判断对象实列是否包含有值 */
    public static boolean hasValue(Object o) {
        // Empty values never become conditions: null, blank strings such as "  ", zero-length
        // arrays and empty collections all count as no value.
        if (o == null) return false;
        if (o instanceof String && ((String) o).trim().equals("")) return false;
        if (o.getClass().isArray() && Array.getLength(o) == 0) return false;
        if (o instanceof Collection && ((Collection)o).isEmpty()) return false;
        return true;
    }

    /** 读取属性值 */
    protected Object getValue(PropertyDescriptor pdesc) {
        // Only no-argument getters are read, and a getter that throws is treated as null, which
        // hasValue then skips.
        if (pdesc.getReadMethod() != null
            && pdesc.getReadMethod().getParameterTypes().length == 0) {
            try {
                return pdesc.getReadMethod().invoke(this);
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    /** 判断是否为条件值，需要在带入到检索条件中 */
    protected boolean isConditionProperty(PropertyDescriptor pdesc) {
        // Properties whose setter is declared on SearchCondition itself (ordering and paging) are
        // excluded. A companion property that has its own setter would itself count as a
        // condition.
        if (pdesc.getWriteMethod() != null
            && !SearchCondition.class.equals(pdesc.getWriteMethod().getDeclaringClass())) {
            return true;
        }
        return false;
    }

    /**
     * Filled by composeQuery and read by getParameterList. Entries are only ever added, so they
     * stay across calls on the same instance.
     */
    protected Map likeMap = new HashMap();
    protected String composeQuery(String fieldFunc, String queryFunc) {
        StringBuffer ret = new StringBuffer();

        // 组成HQL
        PropertyDescriptor[] pdescs = BeanUtils.getPropertyDescriptors(getClass());
        for (int i = 0; i < pdescs.length; i++) {
            if (!isConditionProperty(pdescs[i])) continue;
            // 如果属性为空或为长度为0的数组，不处理
            Object val = getValue(pdescs[i]);
            if (!hasValue(val)) continue;

            // 解析是否有对应字段名
            String name = pdescs[i].getName();
            // With fieldFunc "Field", property "title" and getTitleField() returning "t.name", the
            // clause uses "t.name" in place of "title".
            for (int j = 0; j < pdescs.length; j++) {
                if (pdescs[j].getName().equals(name + fieldFunc)) {
                    String fname = (String) getValue(pdescs[j]);
                    if (fname != null) {
                        name = fname;
                        break;
                    }
                }
            }

            // 解析是否是模糊匹配
            boolean isLike = false;
            for (int j = 0; j < pdescs.length; j++) {
                // The like lookup uses the possibly renamed field. The map key is taken before the
                // assignment inside put runs, so it is the name as it was before the like name
                // replaces it.
                if (pdescs[j].getName().equals(name+"Like" + fieldFunc)) {
                    String fname = (String) getValue(pdescs[j]);
                    if ((isLike = fname != null)) {
                        likeMap.put(name, name=fname);
                        break;
                    }
                }
            }
            // Example: "title" with getTitleLikeField() returning "title" gives "upper(o.title)
            // like upper(?)".
            String hql = isLike ?
                "upper(o." + name + ") like upper(?)"
                : "o." + name + "=?";

            // 对应数组类型的多重匹配
            if (val.getClass().isArray() && Array.getLength(val) > 1) {
                String qstr = "";
                for (int index = 0, arrayLength = Array.getLength(val); index < arrayLength; index++) {
                    qstr += index > 0 ? ", ?" : "?";
                }
                hql = "o." + name + " in (" + qstr + ")";
            }

            // 直接针对某属性自定义HQL条件
            for (int j = 0; j < pdescs.length; j++) {
                // The custom clause is matched on the original property name, not the renamed
                // field, and replaces any like or in clause built above.
                if (pdescs[j].getName().equals(pdescs[i].getName() + queryFunc)) {
                    String fhql = (String) getValue(pdescs[j]);
                    if (fhql != null) {
                        hql = fhql;
                    }
                }
            }
            // Clauses are joined with " and " in descriptor order, which is the order
            // getParameterList must reproduce.
            ret.append(ret.length() > 0 ? " and " : "").append(hql);
        }
        return ret.toString();
    }
    /** HQL语句,o.id=? */
    public String getWhereHql() {
        return composeQuery("Field", "Hql");
    }

    /** SQL语句,DomainClass.fieldName=? */
    public String getWhereSql() {
        return composeQuery("Column", "Sql");
    }

    /** 返回搜索的参数组 */
    public List getParameterList() {
        ArrayList ret = new ArrayList();

        // 组成参数列表
        PropertyDescriptor[] pdescs = BeanUtils.getPropertyDescriptors(getClass());
        for (int i = 0; i < pdescs.length; i++) {
            if (!isConditionProperty(pdescs[i])) continue;
            // 如果属性为空或为长度为0的数组，不处理
            Object val = getValue(pdescs[i]);
            if (!hasValue(val)) continue;

            // 模糊匹配的参数
            String name = pdescs[i].getName();
            // Like parameters are trimmed and wrapped, so " abc " becomes "%abc%", and any
            // <name>Value override is ignored for them.
            if (likeMap.get(name) != null && val instanceof String) {
                ret.add("%" + ((String)val).trim() + "%");
                continue;
            }

            // 针对属性解析是否会自定义的匹配查找值
            for (int j = 0; j < pdescs.length; j++) {
                if (pdescs[j].getName().equals(name + "Value")) {
                    Object fval = getValue(pdescs[j]);
                    if (fval != null) {
                        val = fval;
                    }
                }
            }
            // Array elements are added one by one to match the in-list placeholders; other values
            // are added as a single parameter.
            if (val.getClass().isArray()) {
                ret.addAll(Arrays.asList((Object[])val));
            } else {
                ret.add(val);
            }
        }
        return ret;
    }

    /** 多表联合的表名 */
    public String getJoinTable() {
        return null;
    }

    /** 多表联合的Domain名 */
    public String getJoinDomain() {
        return null;
    }

    /**
     * Paging and ordering defaults: empty order strings, position 0 and 10 rows per page.
     */
    protected String orderBy = "";
    protected String orderDesc = "";
    protected int position;
    protected int pageSize = 10;

    /** 表属性 */
    public String getOrderBy() {
        return orderBy;
    }

    /** 表属性 */
    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }

    /** 是否降序 */
    public String getOrderDesc() {
        return orderDesc;
    }

    /** 是否降序 */
    public void setOrderDesc(String orderDesc) {
        this.orderDesc = orderDesc;
    }

    /** 起始位置 */
    public int getPosition() {
        return position;
    }

    /** 起始位置 */
    public void setPosition(int position) {
        this.position = position;
    }

    /** 页大小 */
    public int getPageSize() {
        return pageSize;
    }

    /** 页大小 */
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /*****自定义缺省的HQL******/

    /** HQL从句,o.* */
    public String getSelectHql() {
        return null;
    }

    /** SELECT COUNT(HQL从句),o.* */
    public String getSelectCountHql() {
        return null;
    }

    /** GROUP BY从句，o.* */
    public String getGroupByHql() {
        return null;
    }

    public BaseDomain[] composeSearchResultData(List lst) {
        // Every element of lst must be a BaseDomain, or the array store fails.
        return (BaseDomain[])lst.toArray(new BaseDomain[0]);
    }

    public String toString() {
        // getWhereHql is called before getParameterList here, so the like map is filled before the
        // parameters are built.
        return getClass()
            + "[whereHql=[" + getWhereHql() + "]"
            + ", parameterList=" + getParameterList()
            + ", orderBy=" + orderBy
            + ", orderDesc=" + orderDesc
            + ", position=" + position
            + ", pageSize=" + pageSize + "]";
    }

    /**
     * Hook with no effect in this class.
     */
    public void reset() {
    }
}
