/*
 * Checks that ResponseMessageManager, configured with the Hibernate and MySQL exception wrappers,
 * turns database and coded exceptions into their configured messages. The mysql helper nests an
 * SQLException with state 23000 and a vendor error code inside a Hibernate constraint violation,
 * inside a Spring integrity exception, so the manager has to search the cause chain.
 */
package com.syrinex.framework.message;

import static org.junit.Assert.assertEquals;

import com.syrinex.framework.exception.BaseException;
import com.syrinex.framework.ums.exception.AuthenticationFailedException;

import java.sql.SQLException;
import java.util.Arrays;

import org.hibernate.StaleObjectStateException;
import org.hibernate.exception.ConstraintViolationException;
import org.junit.Test;
import org.springframework.dao.DataIntegrityViolationException;

public class ResponseMessageManagerTest {

	private static ResponseMessageManager manager() {
		ResponseMessageManager ret = new ResponseMessageManager();
		ret.setExceptionWrapperList(Arrays.asList(new ExceptionWrapperModel[] { new HibernateExceptionWrapper(), new MySqlHibernateExceptionWrapper() }));
		return ret;
	}

	private static DataIntegrityViolationException mysql(int errorCode) {
		SQLException sql = new SQLException("Duplicate entry", "23000", errorCode);
		return new DataIntegrityViolationException("save failed", new ConstraintViolationException("could not insert", sql, "insert", "UK"));
	}

	@Test
	public void databaseErrorsBecomeTheirMessages() {
		ResponseMessageManager manager = manager();
		assertEquals(manager.getMessage("00501"), manager.getExceptionMessage(mysql(1062)));
		// Each vendor error code maps to its own message code, so 1062, 1451 and 1048 must give
		// 00501, 00503 and 00502.
		assertEquals(manager.getMessage("00503"), manager.getExceptionMessage(mysql(1451)));
		assertEquals(manager.getMessage("00502"), manager.getExceptionMessage(mysql(1048)));
		// A stale object buried one level down in a RuntimeException is still recognised, giving
		// 00504.
		assertEquals(manager.getMessage("00504"), manager.getExceptionMessage(new RuntimeException(new StaleObjectStateException("UmsUser", Long.valueOf(1)))));
		assertEquals("This data already exists.", manager.getMessage("00501"));
	}

	@Test
	public void codedExceptionsShowTheirCodeOrOwnText() {
		ResponseMessageManager manager = manager();
		assertEquals("Wrong login or password.", manager.getExceptionMessage(new AuthenticationFailedException(AuthenticationFailedException.PASSWORD_FAILED)));
		// Arguments fill the code's message text, a code with its own text such as 00500 shows
		// that text, and an uncoded exception shows its class name and message.
		assertEquals("Query failed: Q01", manager.getExceptionMessage(new BaseException("QMS502", new String[] { "Q01" })));
		assertEquals("cmd not found[x]", manager.getExceptionMessage(new BaseException("00500", "cmd not found[x]")));
		assertEquals("java.lang.IllegalStateException: broken", manager.getExceptionMessage(new IllegalStateException("broken")));
		assertEquals("admin: you have 3 new notifications", manager.getMessage("notification.mailSubject", new String[] { "admin", "3" }));
		// An unknown code comes back unchanged as its own text.
		assertEquals("99999", manager.getMessage("99999"));
	}
}
