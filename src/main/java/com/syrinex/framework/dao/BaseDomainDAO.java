/*
 * Generic Hibernate data access for one entity class set by name, with overloads that take the
 * class explicitly. save stamps audit fields from the current ClientInfo. search runs a count
 * query and then a paged data query, both bound with the same positional parameters. isOrderByList
 * checks caller-supplied order-by text before it enters HQL. querySql runs plain SQL and returns
 * rows as arrays.
 */
package com.syrinex.framework.dao;

import com.syrinex.framework.domain.BaseDomain;
import com.syrinex.framework.search.SearchCondition;
import com.syrinex.framework.search.SearchResult;
import com.syrinex.framework.web.ClientInfo;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.hibernate.FlushMode;
import org.hibernate.LockMode;
import org.hibernate.Query;
import org.hibernate.metadata.ClassMetadata;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class BaseDomainDAO extends HibernateDaoSupport implements IBaseDomainDAO
{
	protected Class baseDomainClass;
	
	public void setDomainClassName(String baseDomainClassName) throws ClassNotFoundException
	{
		this.baseDomainClass = Class.forName(baseDomainClassName);
	}
	
	/**
	 * Used by search only when the condition gives no order by.
	 */
	protected String defaultSearchOrderBy = "o.id";
	
	public void setDefaultSearchOrderBy(String defaultSearchOrderBy)
	{
		this.defaultSearchOrderBy = defaultSearchOrderBy;
	}

	public void delete(BaseDomain domain)
	{
		getHibernateTemplate().delete(domain);
	}
	
	public BaseDomain load(Long id)
	{
		return this.load(id, this.baseDomainClass);
	}
	
	/**
	 * Audit fields are set only when a ClientInfo is available for the current call. Creation
	 * fields are set only for new objects, and the super-login fields only when a super login is
	 * present.
	 */
	public BaseDomain save(BaseDomain domain)
	{
		ClientInfo clientInfo = ClientInfo.getCurrentClientInfo();
		if (clientInfo!=null)
		{
			if (domain.isNew())
			{
				domain.setCreatedBy(clientInfo.getLogin());
				if (clientInfo.getSuperLogin()!=null)
				{
					domain.setCreatedBySuper(clientInfo.getSuperLogin());
				}
				domain.setCreatedDate(new Date());
			}
			// A null count counts as zero, so the first save stores 1, and a count of 4 becomes 5.
			domain.setUpdatedCount((domain.getUpdatedCount()!=null?domain.getUpdatedCount().intValue():0)+1);
			domain.setLastUpdBy(clientInfo.getLogin());
			if (clientInfo.getSuperLogin()!=null)
			{
				domain.setLastUpdBySuper(clientInfo.getSuperLogin());
			}
			domain.setLastUpdIp(clientInfo.getIpAddress());
		}
		getHibernateTemplate().saveOrUpdate(domain);
		return domain;
	}
	
	public SearchResult search(SearchCondition condition)
	{
		return this.search(condition, this.baseDomainClass);
	}
	
	public List list()
	{
		return list(this.baseDomainClass);
	}
	
	public List list(String orderBy)
	{
		return list(this.baseDomainClass, orderBy);
	}
	
	/**
	 * refresh re-reads the row after load, so the returned object holds the database state rather
	 * than what the session had cached.
	 */
	public BaseDomain load(Long id, Class baseDomainClass)
	{
		BaseDomain domain = (BaseDomain)getHibernateTemplate().load(baseDomainClass, id);
		refresh(domain);
		return domain;
	}
	
	public SearchResult search(SearchCondition condition, Class baseDomainClass)
	{
		SearchResult ret = new SearchResult();
		ret.setProcessed(true);
		try
		{
			String whereHql = condition.getWhereHql();
			String orderBy = "";
			String countWhereHql = (whereHql!=null?whereHql:"");
			if (SearchCondition.hasValue(condition.getOrderBy()))
			{
				// This check runs inside the try, so an invalid order by reaches the caller
				// wrapped in a RuntimeException.
				if (!isOrderByList(condition.getOrderBy()))
				{
					throw new IllegalArgumentException("invalid order by [" + condition.getOrderBy() + "]");
				}
				// A lowercase " asc" or " desc" anywhere means the caller wrote the directions,
				// and the string is used as is. Otherwise each term gets a direction: descending
				// when it ends in DESC or when orderDesc is "1".
				if (condition.getOrderBy().indexOf(" asc")<0
					&& condition.getOrderBy().indexOf(" desc")<0)
				{
					String[] byStrs = condition.getOrderBy().split(",");
					for (int i=0; i<byStrs.length; i++)
					{
						boolean isDesc = byStrs[i].trim().toUpperCase().endsWith(" DESC") || "1".equals(condition.getOrderDesc());
						// Any trailing direction is stripped so it is not written twice. With
						// orderDesc "1", "o.name, o.dept.code DESC" becomes " order by o.name
						// desc, o.dept.code desc", and the count gets "o.dept is not null".
						byStrs[i] = byStrs[i].trim().toUpperCase().endsWith(" DESC")?byStrs[i].trim().substring(0, byStrs[i].trim().length()-4).trim():byStrs[i].trim();
						byStrs[i] = byStrs[i].trim().toUpperCase().endsWith(" ASC")?byStrs[i].trim().substring(0, byStrs[i].trim().length()-4).trim():byStrs[i].trim();
						orderBy += (i>0?", ":" order by ") + byStrs[i] + (isDesc?" desc":" asc");
						// Ordering on a path through an association joins it in the data query, which
						// then leaves out the rows where the association is null; the count leaves them out too.
						if (byStrs[i].indexOf('.') != byStrs[i].lastIndexOf('.'))
							countWhereHql += (SearchCondition.hasValue(countWhereHql)?" and ":"") + byStrs[i].substring(0, byStrs[i].lastIndexOf('.')) + " is not null";
					}
				}
				else
				{
					orderBy += " order by " + condition.getOrderBy();
				}
			}
			else
			{
				orderBy += " order by " + this.defaultSearchOrderBy;
			}
			
			// Group-by text is appended with no separator, so it must carry its own leading space.
			String countHql = ((SearchCondition.hasValue(condition.getSelectCountHql())?condition.getSelectCountHql():"select count(o)")) + " from "+ baseDomainClass.getName() + " as o"
				+ (( condition.getJoinDomain() != null )?(", "+condition.getJoinDomain()):"")
				+ (SearchCondition.hasValue(countWhereHql)?(" where "+ countWhereHql):"")
				+ (SearchCondition.hasValue(condition.getGroupByHql())?condition.getGroupByHql():"");
			
			Query countQuery = getSession().createQuery(countHql);
			// Both queries are bound by position from the same list. This works because the null
			// checks added to the count carry no parameters.
			for (int p=0, ps=condition.getParameterList().size(); p<ps; p++)
			{
				countQuery.setParameter(p, condition.getParameterList().get(p));
			}
			List countLst = countQuery.list();
			// With a group-by, the count returns one row per group, and only the first row's count
			// is taken.
			if (countLst.size()>0)
			{
				ret.setSize(((Number)countLst.get(0)).intValue());
			}
			
			// nothing found, skip the data query
			if (ret.getSize()==0)
			{
				return ret;
			}
			
			String hql = (SearchCondition.hasValue(condition.getSelectHql())?condition.getSelectHql():"select o") + " from "+ baseDomainClass.getName() + " as o"
				+ (( condition.getJoinDomain() != null )?(", "+condition.getJoinDomain()):"")
				+ (SearchCondition.hasValue(whereHql)?(" where "+ whereHql):"")
				+ (SearchCondition.hasValue(condition.getGroupByHql())?condition.getGroupByHql():"")
				+ orderBy;
			
			Query query = getSession().createQuery(hql);
			for (int p=0, ps=condition.getParameterList().size(); p<ps; p++)
			{
				query.setParameter(p, condition.getParameterList().get(p));
			}
			
			query.setMaxResults(condition.getPageSize());
			query.setFirstResult(condition.getPosition());
			List lst = query.list();
			
			ret.setData(condition.composeSearchResultData(lst));
		}
		catch (Exception e)
		{
			this.logger.error("[condition="+ condition +"]" + e);
			throw new RuntimeException(e);
		}	
		return ret;	
	}
	
	public List list(Class baseDomainClass)
	{
		return getHibernateTemplate().find("select o from " + baseDomainClass.getName() + " as o order by o.id");
	}
	
	public List list(Class baseDomainClass, String orderBy)
	{
		// A null or malformed order by is rejected before it is concatenated into the HQL.
		if (orderBy == null || !isOrderByList(orderBy))
		{
			throw new IllegalArgumentException("invalid order by [" + orderBy + "]");
		}
		return getHibernateTemplate().find("select o from " + baseDomainClass.getName() + " as o order by "+ orderBy);
	}
	
	/**
	 * Accepts comma-separated terms, each a dotted path of Java identifiers optionally followed by
	 * ASC or DESC in any case. "o.name desc, o.id" passes. "o..name" fails because the split keeps
	 * the empty part, and "lower(o.name)" and "o.name desc nulls" also fail.
	 */
	private static boolean isOrderByList(String orderBy)
	{
		String[] terms = orderBy.split(",");
		for (int i=0; i<terms.length; i++)
		{
			String[] words = terms[i].trim().split("\\s+");
			if (words.length > 2 || (words.length == 2 && !"ASC".equalsIgnoreCase(words[1]) && !"DESC".equalsIgnoreCase(words[1])))
			{
				return false;
			}
			String[] parts = words[0].split("\\.", -1);
			for (int p=0; p<parts.length; p++)
			{
				if (parts[p].length() == 0 || !Character.isJavaIdentifierStart(parts[p].charAt(0)))
				{
					return false;
				}
				for (int c=1; c<parts[p].length(); c++)
				{
					if (!Character.isJavaIdentifierPart(parts[p].charAt(c)))
					{
						return false;
					}
				}
			}
		}
		return true;
	}
	
	public List find(String hql, Object[] paramValues)
	{
		return getHibernateTemplate().find(hql, paramValues);
	}
	
	public Object findUnique(String hql, Object[] paramValues)
	{
		// Zero or several rows are only logged at debug level. The first row is returned, or null
		// when there is none.
		List lst = getHibernateTemplate().find(hql, paramValues);
		if (lst==null || lst.size()!=1)
		{
			this.logger.debug("not unique result[" + hql +"]["+ Arrays.asList(paramValues) +"]["+ lst +"]");
		}
		return (lst!=null && lst.size()>0)?lst.get(0):null;
	}
	
	public void flush()
	{
		getHibernateTemplate().flush();
	}
	
	public void clear()
	{
		getHibernateTemplate().clear();
	}	
	
	public void setFlushMode(FlushMode flushMode)
	{
		getSession().setFlushMode(flushMode);
	}
	
	public void lock(BaseDomain domain)
	{
		getHibernateTemplate().lock(domain, LockMode.UPGRADE);
	}

	public void refresh(BaseDomain domain)
	{
		getHibernateTemplate().refresh(domain);
	}
	
	public Class[] getBaseDomainClasses() throws Exception
	{
		List clst = new ArrayList();
		Map cmMap = getSessionFactory().getAllClassMetadata();
		String[] keys = (String[])cmMap.keySet().toArray(new String[0]);
		for (int k=0; k<keys.length; k++)
		{
			ClassMetadata meta = (ClassMetadata)cmMap.get(keys[k]);
			// Each mapped entity name is loaded as a class, so an entity mapped under a name that
			// is not a class name makes this throw.
			clst.add(Class.forName(meta.getEntityName()));
		}
		return (Class[])clst.toArray(new Class[0]);
	}
    
    /**
     * Runs plain SQL on the current Hibernate session's connection. Only the statement and result
     * set are closed here; the connection stays with the session.
     */
    public Object[][] querySql(String sql, Object[] params)
    {
    	PreparedStatement pst = null;
    	ResultSet rs = null;
    	try 
        {
        	pst = getSession().connection().prepareStatement(sql);
            for (int p=0; p<params.length; p++)
            {
                // java.util.Date values are bound as Timestamp so the time of day is kept.
                if (params[p] instanceof Date)
                {
                    pst.setTimestamp(p+1, new Timestamp(((Date)params[p]).getTime()));
                }
                else
                {
                    pst.setObject(p+1, params[p]);
                }
            }			
			rs = pst.executeQuery();
			ResultSetMetaData rm = rs.getMetaData();
			ArrayList lst = new ArrayList();
			int cc = rs.getMetaData().getColumnCount();
			while (rs.next())
			{
				Object[] vals = new Object[cc];
				for (int c1=0; c1<vals.length; c1++)
				{
					int ctype = rm.getColumnType(c1+1);
                    // Date, time and timestamp columns come back as Timestamp, and every other
                    // column as its String form, whatever its SQL type.
                    if (ctype==Types.TIMESTAMP || ctype==Types.DATE || ctype==Types.TIME)
                    { 
                    	vals[c1] = rs.getTimestamp(c1+1); 
                    }
                    else
                    {
                    	vals[c1] = rs.getString(c1+1);
                    }
				}
				lst.add(vals);
			}
			return (Object[][])lst.toArray(new Object[0][]);
		} 
        catch (Exception e) 
        {
            // After logging, the method falls through and returns null, so callers get null for
            // any failure.
            this.logger.error("[sql="+ sql +", params="+ Arrays.asList(params) +"]", e);
		}
        finally
        {
        	try { rs.close(); } catch (Exception e) {}
        	try { pst.close(); } catch (Exception e) {}
        }
        return null;
    }
}
