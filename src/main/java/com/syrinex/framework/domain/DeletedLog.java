package com.syrinex.framework.domain;

/**
 * Domain for Deleted Record Log.
 */
public class DeletedLog extends BaseDomain {
	/**
	 * For serialization.
	 */
	private static final long serialVersionUID = 8181916227702353186L;

	/**
	 * Property for [TABLE_NAME].
	 */
	private String tableName;
	
	/**
	 * Property for [KEY_ID].
	 */
	private Long deletedId;
	
	/**
	 * Get Deleted Table Name.
	 * @return Deleted Table Name.
	 */
	public String getTableName() {
		return tableName;
	}
	
	/**
	 * Set Deleted Table Name.
	 * @param tableName Deleted Table Name.
	 */
	public void setTableName(String tableName) {
		this.tableName = tableName;
	}
	
	/**
	 * Get Deleted Primary Key.
	 * @return Deleted Primary Key.
	 */
	public Long getDeletedId() {
		return deletedId;
	}
	
	/**
	 * Set Deleted Primary Key.
	 * @param deletedId Deleted Primary Key.
	 */
	public void setDeletedId(Long deletedId) {
		// This is the key of the removed row. It is separate from the inherited id, which belongs
		// to this log entry itself.
		this.deletedId = deletedId;
	}

}
