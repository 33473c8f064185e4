/*
 * Contract for generic persistence of domain objects: save, load, delete, search and list. Each
 * operation comes in a form without a class and a form that takes the class to work on, and lists
 * can take an order.
 */
package com.syrinex.framework.service;

import com.syrinex.framework.domain.BaseDomain;
import com.syrinex.framework.search.SearchCondition;
import com.syrinex.framework.search.SearchResult;

import java.util.List;

public interface IBaseDomainService {
	
	BaseDomain saveBaseDomain(BaseDomain domain);
	
	BaseDomain loadBaseDomain(Long id);
	
	void deleteBaseDomain(Long id);
	
	SearchResult searchBaseDomain(SearchCondition condition);
	
	List listBaseDomain();
	
	List listBaseDomain(String orderBy);
	
	void deleteBaseDomain(Long id, Class baseDomainClass);

	BaseDomain loadBaseDomain(Long id, Class baseDomainClass);

	SearchResult searchBaseDomain(SearchCondition condition, Class baseDomainClass);
	
	List listBaseDomain(Class baseDomainClass);
	
	List listBaseDomain(Class baseDomainClass, String orderBy);
	
}
