package com.syrinex.framework.domain;

import com.syrinex.framework.util.FormatUtil;

import java.io.Serializable;
import java.util.Date;

import net.sf.cglib.proxy.Enhancer;

/**
 * Base Domain for All Domain Objects.
 */
public class BaseDomain implements Serializable, Comparable {
	/**
	 * For serialization.
	 */
	private static final long serialVersionUID = 5529816635827204553L;
	
	/**
	 * Property for [ID].
	 */
    private long id;
    
	/**
	 * Property for [CREATED_BY].
	 */
    private String createdBy;
    
	/**
	 * Property for [LAST_UPD_BY].
	 */
    private String lastUpdBy;
    
	/**
	 * Property for [LAST_UPD_IP].
	 */
    private String lastUpdIp;
    
	/**
	 * Property for [CREATED_BY_SUPER].
	 */
    private String createdBySuper;
    
	/**
	 * Property for [LAST_UPD_BY_SUPER].
	 */
    private String lastUpdBySuper;
    
	/**
	 * Property for [CREATED_DATE].
	 */
    private Date createdDate;
    
	/**
	 * Property for [LAST_UPD_DATE].
	 */
    private Date lastUpdDate;

	/**
	 * Property for [UPDATED_COUNT].
	 */
    private Integer updatedCount;
    
    /**
     * Get [ID].
     * @return [ID].
     */	
    public long getId() {
		return id;
	}
    
    /**
     * Set [ID].
     * @param id [ID].
     */
	public void setId(long id) {
		this.id = id;
	}

    /**
     * Get [CREATED_BY].
     * @return [CREATED_BY].
     */
	public String getCreatedBy() {
		return createdBy;
	}
	
    /**
     * Set [CREATED_BY].
     * @param createdBy [CREATED_BY].
     */
	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}
	
    /**
     * Get [LAST_UPD_BY].
     * @return [LAST_UPD_BY].
     */
	public String getLastUpdBy() {
		return lastUpdBy;
	}
	
    /**
     * Set [LAST_UPD_BY].
     * @param lastUpdBy [LAST_UPD_BY].
     */
	public void setLastUpdBy(String lastUpdBy) {
		this.lastUpdBy = lastUpdBy;
	}
	
    /**
     * Get [LAST_UPD_IP].
     * @return [LAST_UPD_IP].
     */
	public String getLastUpdIp() {
		return lastUpdIp;
	}
	
    /**
     * Set [LAST_UPD_IP].
     * @param lastUpdIp [LAST_UPD_IP].
     */
	public void setLastUpdIp(String lastUpdIp) {
		this.lastUpdIp = lastUpdIp;
	}

    /**
     * Get [CREATED_BY_SUPER].
     * @return [CREATED_BY_SUPER].
     */
	public String getCreatedBySuper() {
		return createdBySuper;
	}
	
    /**
     * Set [CREATED_BY_SUPER].
     * @param createdBySuper [CREATED_BY_SUPER].
     */
	public void setCreatedBySuper(String createdBySuper) {
		this.createdBySuper = createdBySuper;
	}
	
    /**
     * Get [LAST_UPD_BY_SUPER].
     * @return [LAST_UPD_BY_SUPER].
     */
	public String getLastUpdBySuper() {
		return lastUpdBySuper;
	}
	
    /**
     * Set [LAST_UPD_BY_SUPER].
     * @param lastUpdBySuper [LAST_UPD_BY_SUPER].
     */
	public void setLastUpdBySuper(String lastUpdBySuper) {
		this.lastUpdBySuper = lastUpdBySuper;
	}

    /**
     * Get [CREATED_DATE].
     * @return [CREATED_DATE].
     */
	public Date getCreatedDate() {
		return createdDate;
	}
	
    /**
     * Set [CREATED_DATE].
     * @param createdDate [CREATED_DATE].
     */
	public void setCreatedDate(Date createdDate) {
		this.createdDate = createdDate;
	}
	
    /**
     * Get [LAST_UPD_DATE].
     * @return [LAST_UPD_DATE].
     */
	public Date getLastUpdDate() {
		return lastUpdDate;
	}
	
    /**
     * Set [LAST_UPD_DATE].
     * @param lastUpdDate [LAST_UPD_DATE].
     */
	public void setLastUpdDate(Date lastUpdDate) {
		this.lastUpdDate = lastUpdDate;
	}
	
    /**
     * Get [UPDATED_COUNT].
     * @return [UPDATED_COUNT].
     */
	public Integer getUpdatedCount() {
		return updatedCount;
	}
	
    /**
     * Set [UPDATED_COUNT].
     * @param updatedCount [UPDATED_COUNT].
     */
	public void setUpdatedCount(Integer updatedCount) {
		this.updatedCount = updatedCount;
	}

	/**
	 * Obtain class of base domain object.
	 * @return class of base domain object.
	 */
	public Class getBaseDomainClass() {
		// CGLIB-enhanced subclasses report their superclass, so a proxy and a plain instance of
		// the same domain class count as one type in compareTo, equals and hashCode. Only one
		// level is unwrapped.
		Class cls = getClass();
		if(Enhancer.isEnhanced(cls)) { // Unwrap CGLib proxy class
			return cls.getSuperclass();
		}
		return cls;
	}

	/*
	  * (non-Javadoc)
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	public int compareTo(Object o) {
		if(o instanceof BaseDomain) {
			if(((BaseDomain) o).getBaseDomainClass().equals(getBaseDomainClass())) {
				// Same domain class orders by descending id: this.id 3 against o.id 7 gives 4, so
				// this sorts after o. Equal ids give 0.
				return (int) (((BaseDomain) o).getId() - this.getId());
			}
		}
		// Null, non-domain objects and other domain classes always give -1, so they never compare
		// as equal.
		return -1;
	}

	/**
	 * For Both of [equals] and [hashCode].
	 */
	private static final int HASH_PRIME = 37;

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object o) {
		// Equality means same base domain class and same id. This also holds for two unsaved
		// records of one class, since both have id 0.
		if(compareTo(o) == 0) {
			return true;
		}
		return false;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		// Built from the same two inputs as equals, so equal objects hash alike, whether proxied
		// or not.
		return getBaseDomainClass().hashCode()
			* HASH_PRIME
			+ Long.valueOf(id).hashCode();
	}

	/**
	 * Get [CREATED_DATE] as String.
	 * 
	 * @return [CREATED_DATE] as String.
	 */
	public String getCreatedDateStr() {
		return FormatUtil.formatTimestamp(getCreatedDate());
	}

	/**
	 * Get [LAST_UPD_DATE] as String.
	 * 
	 * @return [LAST_UPD_DATE] as String.
	 */
	public String getLastUpdDateStr() {
		return FormatUtil.formatTimestamp(getLastUpdDate());
	}
	
	/**
	 * To check for a new record.
	 * - Check for ID is zero.
	 * 
	 * @return <code>true</code> for a new record, <code>false</code> otherwise.
	 */
	public boolean isNew() {
		// The primitive id defaults to 0, so any instance whose id was never set counts as new.
		if(getId() == 0) {
			return true;
		}
		return false;
	}
	
	
	/**
	 * Get [UPDATED_COUNT] as String 
	 * 
	 * @return [UPDATED_COUNT] as String 
	 */
	public String getUpdatedCountStr() {
		return FormatUtil.formatCount(getUpdatedCount());
	}
	
	/**
	 * Get Primary Key in String Format.
	 * 
	 * @return Primary Key in String Format.
	 */
	public String getKeyStr() {
		// For example, id 42 gives "id=42".
		return "id=" + id;
	}

	/**
	 * Display properties contained in this domain object for debugging.
	 */
	public String toString() {
		try {
			return super.toString() + "[id=" + id + ", lastUpdDate=" + lastUpdDate + "]";
		} catch (Exception e) {
			// If building the detailed text fails, the plain Object text is returned instead.
			return super.toString();
		}
	}

}
