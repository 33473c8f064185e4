/*
 * Keeps Lookup rows in memory, grouped by type into lists of label-value beans, in a static map
 * shared by all instances. Every read and write of that map holds the map's own lock. initLookup
 * rebuilds either the whole map or one type from the database, and the static getters copy the
 * lists into arrays. Saving or deleting a Lookup through this service reloads the affected types,
 * and process reloads everything. Before the first initLookup the getters return empty arrays.
 */
package com.syrinex.framework.service;

import com.syrinex.framework.domain.BaseDomain;
import com.syrinex.framework.domain.Lookup;
import com.syrinex.framework.struts.ActiveLabelValueBean;
import com.syrinex.framework.struts.LookupLabelValueBean;
import com.syrinex.framework.util.LabelValueBeanUtil;
import com.syrinex.framework.webservice.IProcessService;
import com.syrinex.framework.webservice.ServiceResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.struts.util.LabelValueBean;

public class LookupService extends BaseDomainService implements IProcessService {
	
	protected static final Logger logger = LogManager.getLogger(LookupService.class);
	
	/**
	 * Type to list of LookupLabelValueBean, each list kept in query order of order and then label.
	 */
	protected static HashMap all = new HashMap();
	
	/**
	 * Keeps only beans whose active flag is exactly "Y"; an unknown type or no active entries give
	 * an empty array. The cast requires each stored bean to be an ActiveLabelValueBean.
	 */
	public static LabelValueBean[] getActiveLookupLabelValueBeans(String type) {
		synchronized (all) {
			ArrayList ret = new ArrayList();
			List lst = (List)all.get(type);
			if (lst!=null) {
				for (int l=0, ls=lst.size();l<ls;l++) {
					ActiveLabelValueBean val = (ActiveLabelValueBean)lst.get(l);
					if ("Y".equals(val.getIsActive())) {
						ret.add(val);
					}
				}
			}
			return (LabelValueBean[])ret.toArray(new LabelValueBean[0]);
		}
	}
	
	/**
	 * The list is copied into a new array while the lock is held, so callers can use the result
	 * after the lock is released.
	 */
	public static LabelValueBean[] getLookupLabelValueBeans(String type) {
		synchronized (all) {
			List ret = (List)all.get(type);
			if (ret==null) {
				return new LabelValueBean[] {};
			}
			return (LabelValueBean[])ret.toArray(new LabelValueBean[0]);
		}
	}
	
	public static String getLookupLabel(String type, String value) {
		return LabelValueBeanUtil.getLabelByValue(getLookupLabelValueBeans(type), value);
	}
	
	/**
	 * Linear scan for an equal value; returns null when the type is unknown or no value matches.
	 */
	protected static LookupLabelValueBean getLookupLabelValueBean(String type, String value) {
		LabelValueBean beans[] = getLookupLabelValueBeans(type);
		for (int b=0;b<beans.length;b++) {
			if (beans[b].getValue().equals(value)) {
				return (LookupLabelValueBean)beans[b];
			}
		}
		return null;
	}
	
	/**
	 * Each note getter returns null both for a missing entry and for an entry that lacks that
	 * note.
	 */
	public static String getLookupNote1(String type, String value) {
		LookupLabelValueBean bean = getLookupLabelValueBean(type, value);
		return (bean!=null) ? bean.getNote1() : null;
	}
	
	public static String getLookupNote2(String type, String value) {
		LookupLabelValueBean bean = getLookupLabelValueBean(type, value);
		return (bean!=null) ? bean.getNote2() : null;
	}
	
	public static String getLookupNote3(String type, String value) {
		LookupLabelValueBean bean = getLookupLabelValueBean(type, value);
		return (bean!=null) ? bean.getNote3() : null;
	}
	
	public static String getLookupNote4(String type, String value) {
		LookupLabelValueBean bean = getLookupLabelValueBean(type, value);
		return (bean!=null) ? bean.getNote4() : null;
	}
	
	public static String getLookupNote5(String type, String value) {
		LookupLabelValueBean bean = getLookupLabelValueBean(type, value);
		return (bean!=null) ? bean.getNote5() : null;
	}
	
	public void initLookup() {
		initLookup(null);
	}
	
	public void initLookup(String type) {
		try {
			// With a null type the query has no where clause and an empty parameter array;
			// otherwise the type is bound as the only parameter. The query runs before the lock is
			// taken, so readers wait only while the map is refilled.
			Lookup lookups[] = (Lookup[])getBaseDomainDAO().find("select o from Lookup as o"+((type!=null) ? " where o.type=?" : "")+" order by o.type, o.order, o.label", (type!=null) ? new Object[]{type} : new Object[]{}).toArray(new Lookup[0]);
			synchronized (all) {
				// Old entries are dropped under the same lock as the refill, so no reader sees a
				// type that is only partly rebuilt.
				if (type==null) {
					all.clear();
				}
				else {
					all.remove(type);
				}
				for (int l=0;l<lookups.length;l++) {
					List lst = (List)all.get(lookups[l].getType());
					if (lst==null) {
						all.put(lookups[l].getType(), lst=new ArrayList());
					}
					lst.add(new LookupLabelValueBean(lookups[l]));
				}
			}
		}
		catch (Exception e) {
			// A failure is logged and swallowed. If the query itself fails, the cached entries
			// stay as they were, because the map is touched only after the query returns.
			logger.error("initLookup["+type+"]", e);
		}
	}
	
	public void deleteBaseDomain(Long id, Class baseDomainClass) {
		// The type is read before deletion, since the row is gone afterwards. A failed load leaves
		// the type null, which skips the reload but still attempts the delete.
		String type = null;
		if (Lookup.class.equals(baseDomainClass)) {
			try {
				type = ((Lookup)getBaseDomainDAO().load(id, baseDomainClass)).getType();
			}
			catch (Exception e) {
			}
		}
		super.deleteBaseDomain(id, baseDomainClass);
		if (type!=null) {
			initLookup(type);
		}
	}
	
	/**
	 * Only Lookup domains trigger reloads; other domains behave as in the base save.
	 */
	public BaseDomain saveBaseDomain(BaseDomain domain) {
		// The stored type of an edited lookup, read as a value so the session holds no second copy.
		Object oldType = Lookup.class.equals(domain.getBaseDomainClass()) && !domain.isNew() ? getBaseDomainDAO().findUnique("select o.type from Lookup as o where o.id=?", new Object[]{Long.valueOf(domain.getId())}) : null;
		BaseDomain ret = super.saveBaseDomain(domain);
		// The saved lookup's type is reloaded, and the type it left when it moved.
		if (Lookup.class.equals(domain.getBaseDomainClass())) {
			initLookup(((Lookup)domain).getType());
			if (oldType != null && !oldType.equals(((Lookup)domain).getType())) {
				initLookup((String)oldType);
			}
		}
		return ret;
	}
	
	public ServiceResult process(Map parameterMap) {
		// Ignores the parameters and returns an empty ServiceResult even if the reload failed,
		// because initLookup logs and swallows its errors.
		initLookup();
		return new ServiceResult();
	}

}
