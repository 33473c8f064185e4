/*
 * Maps Hibernate failures to application exceptions that wrap the original. Optimistic-lock and
 * stale-object errors become MultiUserException, and constraint violations become
 * IncompleteDataException.
 */
package com.syrinex.framework.message;

import com.syrinex.framework.exception.IncompleteDataException;
import com.syrinex.framework.exception.MultiUserException;

import org.hibernate.StaleObjectStateException;
import org.hibernate.exception.ConstraintViolationException;
import org.springframework.orm.hibernate3.HibernateOptimisticLockingFailureException;

public class HibernateExceptionWrapper implements ExceptionWrapperModel {

	@Override
	public Throwable parse(Throwable e) {		
		if(e instanceof HibernateOptimisticLockingFailureException)
			return new MultiUserException(e); 
		else if(e instanceof StaleObjectStateException)
			return new MultiUserException(e);
		else if(e instanceof ConstraintViolationException) 
			return new IncompleteDataException(e);
		
		// Any other exception yields null, and so does a null argument, because instanceof is
		// false for null.
		return null;
	}

}
