/*
 * Wraps an injected DAO to save, load, delete, search and list domain objects; most calls pass
 * straight through. A temporary composite domain is not saved itself: each child it holds is saved
 * instead. Deletion first loads the object, by id alone or by id and class, and then hands the
 * loaded object to the DAO. The notification helpers treat the refer action id as the key of a
 * Notification and look it up before they create, update or delete it. The DAO must be set before
 * any call, since every method uses it.
 */
package com.syrinex.framework.service;

import com.syrinex.framework.dao.IBaseDomainDAO;
import com.syrinex.framework.domain.AbstractTempBaseDomain;
import com.syrinex.framework.domain.BaseDomain;
import com.syrinex.framework.domain.Notification;
import com.syrinex.framework.search.SearchCondition;
import com.syrinex.framework.search.SearchResult;

import java.util.List;

public class BaseDomainService implements IBaseDomainService {
	
	private IBaseDomainDAO baseDomainDAO;
	
	public IBaseDomainDAO getBaseDomainDAO() {
		return baseDomainDAO;
	}

	public void setBaseDomainDAO(IBaseDomainDAO baseDomainDAO) {
		this.baseDomainDAO = baseDomainDAO;
	}
	
	/**
	 * For a composite, each slot of the array from getBaseDomains is overwritten with what the
	 * DAO's save returns, and the composite itself is returned unsaved. Example: two children lead
	 * to two save calls and the same composite coming back.
	 */
	public BaseDomain saveBaseDomain(BaseDomain domain) {
		if (domain instanceof AbstractTempBaseDomain) {
			BaseDomain[] domains = (BaseDomain[])((AbstractTempBaseDomain)domain).getBaseDomains();
			for (int i=0;i<domains.length;i++) {
				domains[i] = baseDomainDAO.save(domains[i]);
			}			
			return domain;
		}
		return baseDomainDAO.save(domain);
	}
	
	public BaseDomain loadBaseDomain(Long id) {
		return baseDomainDAO.load(id);
	}

	/**
	 * Passes a null class, so the object is loaded by id alone before it is deleted.
	 */
	public void deleteBaseDomain(Long id) {
		deleteBaseDomain(id, null);
	}
	
	public SearchResult searchBaseDomain(SearchCondition condition) {
		return baseDomainDAO.search(condition);
	}
	
	public List listBaseDomain() {
		return baseDomainDAO.list();
	}
	
	public List listBaseDomain(String orderBy) {
		return baseDomainDAO.list(orderBy);
	}
	
	public BaseDomain loadBaseDomain(Long id, Class baseDomainClass) {
		return baseDomainDAO.load(id, baseDomainClass);
	}
	
	/**
	 * A null class selects the id-only load; in both cases the loaded object, not the id, goes to
	 * the DAO's delete.
	 */
	public void deleteBaseDomain(Long id, Class baseDomainClass) {
		BaseDomain domain = (baseDomainClass!=null) ? baseDomainDAO.load(id, baseDomainClass) : baseDomainDAO.load(id);
		baseDomainDAO.delete(domain);
	}

	public SearchResult searchBaseDomain(SearchCondition condition, Class baseDomainClass) {
		return baseDomainDAO.search(condition, baseDomainClass);
	}
	
	public List listBaseDomain(Class baseDomainClass) {
		return baseDomainDAO.list(baseDomainClass);
	}
	
	public List listBaseDomain(Class baseDomainClass, String orderBy) {
		return baseDomainDAO.list(baseDomainClass, orderBy);
	}
	
	protected Notification findNotificationByReferActionId(String referActionId) {
		// The id is bound as a positional parameter rather than spliced into the query text;
		// callers treat a null result as no existing notification.
		return (Notification)getBaseDomainDAO().findUnique("select o from Notification as o where o.referActionId=?", new Object[]{referActionId});
	}
	
	/**
	 * An existing notification is updated in place, otherwise a new one is created with the id;
	 * topic, message, url and recipient are overwritten either way, so a repeat call with the same
	 * id updates the record it finds.
	 */
	protected void addNotification(String topic, String message, String toLogin, String actionUrl, String referActionId) {
		Notification domain = findNotificationByReferActionId(referActionId);
		if (domain==null) {
			domain = new Notification();
			domain.setReferActionId(referActionId);
		}
		domain.setTopic(topic);
		domain.setMessage(message);
		domain.setActionUrl(actionUrl);
		domain.setToLogin(toLogin);
		getBaseDomainDAO().save(domain);		
	}
	
	protected void deleteNotification(String referActionId) {
		Notification domain = findNotificationByReferActionId(referActionId);
		// Does nothing when no notification matches the id.
		if (domain!=null) {
			getBaseDomainDAO().delete(domain);
		}		
	}	
	
}
