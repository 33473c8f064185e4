package com.syrinex.framework.message;

import com.syrinex.framework.exception.IncompleteDataException;
import com.syrinex.framework.exception.ReferenceDataException;
import com.syrinex.framework.exception.UniqueViolationException;

import java.sql.SQLException;

import org.hibernate.JDBCException;
import org.springframework.dao.DataIntegrityViolationException;

public class MySqlHibernateExceptionWrapper implements ExceptionWrapperModel {

	@Override
	public Throwable parse(Throwable e) {
		// Only DataIntegrityViolationException is inspected, and the vendor code is read from its
		// direct cause.
		if(e instanceof DataIntegrityViolationException) {
			int errorCode = 0;
			if(e.getCause() instanceof SQLException) {
				errorCode = ((SQLException)e.getCause()).getErrorCode();				
			}
			// A JDBCException cause overrides. The code stays 0 when the cause is neither type.
			if(e.getCause() instanceof JDBCException)
				errorCode = ((JDBCException)e.getCause()).getErrorCode();
			
			if(errorCode == 1062)
				return new UniqueViolationException(e);
			//1451, Cannot delete or update a parent row: a foreign key constraint fails
			else if(errorCode == 1451) //1451, Cannot delete or update a parent row: a foreign key constraint fails
				return new ReferenceDataException(e);
			//1452, Cannot add or update a child row: a foreign key constraint fails
			//1048, Column cannot be null
			else if(errorCode == 1048 || errorCode == 1452) 
				return new IncompleteDataException(e);
			// Any unmatched code, including 0, is printed to stdout and null is returned.
			System.out.println("MySqlHibernateExceptionWrapper[" + errorCode + "]");
		}
		return null;
	}

}
