package com.syrinex.framework.message;

import com.syrinex.framework.exception.IncompleteDataException;
import com.syrinex.framework.exception.ReferenceDataException;
import com.syrinex.framework.exception.UniqueViolationException;

import java.sql.SQLException;

import org.hibernate.JDBCException;
import org.springframework.dao.DataIntegrityViolationException;

public class OracleHibernateExceptionWrapper implements ExceptionWrapperModel {
	@Override
	public Throwable parse(Throwable e) {
		// Only DataIntegrityViolationException is inspected, and the code comes from its direct
		// cause.
		if(e instanceof DataIntegrityViolationException) {
			//ORA-00001: unique constraint (PROGRAM.UK_BOOKINGITEM) violated
			//ORA-02292: integrity constraint (PROGRAM.FK_PAYMENTITEM_REFERENCE_ORDER) violated - child record found
			//ORA-01400: cannot insert NULL into ("PROGRAM"."BOOKING"."CID")
			int errorCode = 0;
			if(e.getCause() instanceof SQLException) {
				errorCode = ((SQLException)e.getCause()).getErrorCode();				
			}
			// A JDBCException cause overrides. Otherwise the code stays 0.
			if(e.getCause() instanceof JDBCException)
				errorCode = ((JDBCException)e.getCause()).getErrorCode();
			
			// getErrorCode gives the ORA number without leading zeros, so ORA-00001 is 1 and
			// ORA-02292 is 2292.
			if(errorCode == 1)
				return new UniqueViolationException(e);
			else if(errorCode == 1400 || errorCode == 1407) //ORA-01400: cannot insert NULL into ("PROGRAM"."BOOKING"."CID"), ORA-01407: cannot update ("MIS"."EDISPATCHCASE"."DONEDATETIME") to NULL
				return new IncompleteDataException(e);
			else if(errorCode == 2292)
				return new ReferenceDataException(e);
			// Any unmatched code, including 0, is printed to stdout and null is returned.
			System.out.println("OracleHibernateExceptionWrapper[" + errorCode + "]");
		}
		return null;
	}
}
