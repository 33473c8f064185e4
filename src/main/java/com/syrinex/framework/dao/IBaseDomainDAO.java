/*
 * Contract for generic entity data access: saving, loading, deleting, listing and paged searching,
 * either for a configured default class or a given one. It also covers HQL finds, session control
 * through flush, clear, flush mode, lock and refresh, discovery of mapped entity classes, and
 * plain SQL queries returning rows as arrays.
 */
package com.syrinex.framework.dao;

import com.syrinex.framework.domain.BaseDomain;
import com.syrinex.framework.search.SearchCondition;
import com.syrinex.framework.search.SearchResult;

import java.util.List;

import org.hibernate.FlushMode;

public interface IBaseDomainDAO
{
	public BaseDomain save(BaseDomain baseDomain);
	
	public BaseDomain load(Long id);
	
	public void delete(BaseDomain domain);
	
	public SearchResult search(SearchCondition condition);
	
	public List list();
		
	public List list(String orderBy);
	
	public BaseDomain load(Long id, Class baseDomainClass);
	
	public SearchResult search(SearchCondition condition, Class baseDomainClass);
	
	public List list(Class baseDomainClass);
		
	public List list(Class baseDomainClass, String orderBy);
	
	public List find(String hql, Object[] paramValues);
	
	public Object findUnique(String hql, Object[] paramValues);
	
	public void flush();
	
	public void clear();
    
    public void setFlushMode(FlushMode flushMode);
	
	public void lock(BaseDomain domain);
	
	public void refresh(BaseDomain domain);
    
    public Class[] getBaseDomainClasses() throws Exception;
    
    public Object[][] querySql(String sql, Object[] params);
    
}
