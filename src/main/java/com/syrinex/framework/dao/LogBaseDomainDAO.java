/*
 * When logDeleted is on, deleting an already persisted entity first saves a DeletedLog holding its
 * id and mapped table name, then runs the normal delete.
 */
package com.syrinex.framework.dao;

import com.syrinex.framework.domain.BaseDomain;
import com.syrinex.framework.domain.DeletedLog;

import org.hibernate.metadata.ClassMetadata;
import org.hibernate.persister.entity.BasicEntityPersister;

public class LogBaseDomainDAO extends BaseDomainDAO
{
	private boolean logDeleted;
	
	public void setLogDeleted(boolean logDeleted)
	{
		this.logDeleted = logDeleted;
	}
	
	public void delete(BaseDomain domain)
	{
		if (logDeleted && !domain.isNew())
		{
			DeletedLog log = new DeletedLog();
			log.setDeletedId(new Long(domain.getId()));
			ClassMetadata meta = getSessionFactory().getClassMetadata(domain.getBaseDomainClass());
			if (meta instanceof BasicEntityPersister)
			{
				log.setTableName(((BasicEntityPersister)meta).getTableName());
			}
			// No log is written when the table name cannot be read from the class metadata.
			if (log.getTableName()!=null)
			{
				this.save(log);
			}
		}
		super.delete(domain);
	}
}
