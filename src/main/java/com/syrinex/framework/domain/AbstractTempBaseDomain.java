package com.syrinex.framework.domain;

/**
 * Domain Object Interface for Temporarily Domain(Not for database mapping).
 */
public abstract class AbstractTempBaseDomain extends BaseDomain {
	/**
	 * For serialization.
	 */
	private static final long serialVersionUID = 5360218334420392899L;
	
	/**
	 * Get Contained Domain Objects.
	 * @return Contained Domain Objects.
	 */
	public abstract BaseDomain[] getBaseDomains();
}
