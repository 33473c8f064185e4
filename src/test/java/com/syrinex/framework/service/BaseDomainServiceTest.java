/*
 * Runs the generic domain service of the started web application against its real database. It
 * covers save, load, delete with a deletion log, filtered and paged search, and running numbers
 * per key set. It also checks that record ids and audit fields are taken back when a save fails. A
 * one-time setup starts the server, takes the service bean from its Spring context, and sets a
 * current client whose login and IP address the saved records are expected to carry. Each test
 * keys its rows with RUN, so rows left by earlier runs do not change the counts and orders it
 * checks.
 */
package com.syrinex.framework.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.syrinex.framework.dao.IBaseDomainDAO;
import com.syrinex.framework.dao.IRunningDAO;
import com.syrinex.framework.domain.BaseDomain;
import com.syrinex.framework.domain.DeletedLog;
import com.syrinex.framework.domain.Lookup;
import com.syrinex.framework.domain.LookupCondition;
import com.syrinex.framework.message.ResponseMessageManager;
import com.syrinex.framework.search.SearchResult;
import com.syrinex.framework.ums.domain.UmsPage;
import com.syrinex.framework.web.ClientInfo;

import java.util.ArrayList;
import java.util.List;

import org.aopalliance.aop.Advice;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import com.syrinex.framework.web.WebAppServer;

import org.springframework.aop.framework.ProxyFactory;
import org.springframework.context.ApplicationContext;

/**
 * The data layer as the program loads it (the web application's Spring context), against the
 * MariaDB database of hibernate.properties.
 */
public class BaseDomainServiceTest {
	private static ApplicationContext context;
	private static IBaseDomainService service;
	/**
	 * Millisecond clock in base 36. It makes this run's lookup types, page codes and
	 * running-number keys new, so the search total of 4 and the first running number of 1 hold on
	 * a database that keeps earlier runs' rows.
	 */
	private static final String RUN = Long.toString(System.currentTimeMillis(), 36);

	@BeforeClass
	public static void start() throws Exception {
		WebAppServer.start();
		context = WebAppServer.getApplicationContext();
		service = (IBaseDomainService)context.getBean("BaseDomainService");
		ClientInfo client = new ClientInfo();
		client.setLogin("tester");
		client.setIpAddress("127.0.0.1");
		// The saved records' createdBy and lastUpdIp are asserted against this login and address.
		ClientInfo.setCurrentClientInfo(client);
	}

	@AfterClass
	public static void stop() {
		// Clears the current client so it does not outlive this class.
		ClientInfo.setCurrentClientInfo(null);
	}

	private static Lookup lookup(String type, String label, int order) {
		Lookup ret = new Lookup();
		ret.setType(type);
		// The value is the label in upper case, e.g. "apple pie" gives "APPLE PIE".
		ret.setValue(label.toUpperCase());
		ret.setLabel(label);
		ret.setOrder(Integer.valueOf(order));
		return (Lookup)service.saveBaseDomain(ret);
	}

	@Test
	public void domainIsSavedAgainLoadedAndDeletedWithALog() {
		Lookup lookup = lookup("save" + RUN, "first", 1);
		assertTrue(lookup.getId() > 0);
		assertEquals("tester", lookup.getCreatedBy());
		assertEquals("127.0.0.1", lookup.getLastUpdIp());
		assertNotNull(lookup.getCreatedDate());
		lookup.setLabel("second");
		// The return value is ignored because the asserts below read the counter from this same
		// object, so the service must update the instance it is given.
		service.saveBaseDomain(lookup);
		lookup.setLabel("third");
		service.saveBaseDomain(lookup);
		// One count per save: the create and the two updates give 3.
		assertEquals(Integer.valueOf(3), lookup.getUpdatedCount());

		Lookup loaded = (Lookup)service.loadBaseDomain(Long.valueOf(lookup.getId()), Lookup.class);
		assertEquals("third", loaded.getLabel());
		assertEquals("tester", loaded.getLastUpdBy());

		service.deleteBaseDomain(Long.valueOf(lookup.getId()), Lookup.class);
		// After the delete, the id must be absent from the full list of lookups.
		assertEquals(0, service.listBaseDomain(Lookup.class).stream().filter(o -> ((Lookup)o).getId() == lookup.getId()).count());
		IBaseDomainDAO dao = (IBaseDomainDAO)context.getBean("baseDomainDAO");
		// The delete must also leave a DeletedLog row naming the table and the deleted id;
		// findUnique binds the two ? parameters in order.
		DeletedLog log = (DeletedLog)dao.findUnique("select o from DeletedLog as o where o.tableName=? and o.deletedId=?",
				new Object[] { "T_FW_LOOKUP", Long.valueOf(lookup.getId()) });
		assertNotNull(log);
	}

	@Test
	public void searchFiltersOrdersAndPages() {
		String type = "search" + RUN;
		lookup(type, "banana", 2);
		lookup(type, "apple", 1);
		lookup(type, "cherry pie", 3);
		lookup(type, "apple pie", 4);
		// Same label "apple" under another type, which the type filter must keep out of the total.
		lookup("other" + RUN, "apple", 1);

		LookupCondition condition = new LookupCondition();
		condition.setType(type);
		condition.setOrderBy("label");
		condition.setPageSize(2);
		SearchResult result = service.searchBaseDomain(condition, Lookup.class);
		assertTrue(result.isProcessed());
		// getSize is the total of matches (4), while the page holds only pageSize (2) of them.
		assertEquals(4, result.getSize());
		assertEquals(2, result.getData().length);
		// Sorted by label ascending: apple, apple pie, banana, cherry pie; the first page is
		// positions 0 and 1.
		assertEquals("apple", ((Lookup)result.getData()[0]).getLabel());
		assertEquals("apple pie", ((Lookup)result.getData()[1]).getLabel());

		condition.setPosition(2);
		condition.setOrderDesc("1");
		// Descending, the order is cherry pie, banana, apple pie, apple, so position 2 starts at
		// apple pie.
		result = service.searchBaseDomain(condition, Lookup.class);
		assertEquals("apple pie", ((Lookup)result.getData()[0]).getLabel());
		assertEquals("apple", ((Lookup)result.getData()[1]).getLabel());
	}

	/**
	 * A record whose list holds others, as both sides of a many-to-many mapping do.
	 */
	public static class Linked extends BaseDomain {
		/**
		 * Raw list, so it can hold any record, including one that holds this one back.
		 */
		private List links = new ArrayList();

		public List getLinks() {
			return links;
		}

		public void setLinks(List links) {
			this.links = links;
		}
	}

	/**
	 * An interface for the target, so ProxyFactory builds an interface proxy that the test can
	 * cast to Saver.
	 */
	public interface Saver {
		void save(BaseDomain domain);
	}

	@Test
	public void failedSaveOfRecordsHoldingEachOtherGivesTheirIdsBack() {
		Linked stored = new Linked();
		stored.setId(5L);
		Linked added = new Linked();
		stored.getLinks().add(added);
		// The two records now reference each other, so the object graph that reaches the
		// interceptors has a cycle.
		added.getLinks().add(stored);
		ProxyFactory factory = new ProxyFactory(new Saver() {
			public void save(BaseDomain domain) {
				// The target gives the new record an id and then fails, as a save that assigned
				// ids before its error would.
				added.setId(9L);
				throw new IllegalStateException("refused");
			}
		});
		// Both interceptors from the context wrap the target; the one added first is the outer
		// one.
		factory.addAdvice((Advice)context.getBean("rollbackDomainInterceptor"));
		factory.addAdvice((Advice)context.getBean("rollbackNewDomainInterceptor"));
		try {
			((Saver)factory.getProxy()).save(stored);
			// fail throws AssertionError, which the catch below does not take, so the test fails
			// if the call returns.
			fail();
		} catch (IllegalStateException e) {
		}
		// The stored record keeps its id 5, and the new record has its assigned 9 taken back to 0.
		assertEquals(5L, stored.getId());
		assertEquals(0L, added.getId());
	}

	@Test
	public void runningNumbersCountPerKeySet() {
		IRunningDAO running = (IRunningDAO)context.getBean("runningDAO");
		String[] keys = { "DOC", RUN };
		// A key set new to this run starts at 1, and each call adds 1.
		assertEquals(1, running.getRunning(keys));
		assertEquals(2, running.getRunning(keys));
		assertEquals(3, running.getRunning(keys));
		// One more element makes a different key set with its own count starting at 1.
		assertEquals(1, running.getRunning(new String[] { "DOC", RUN, "2569" }));
	}

	@Test
	public void duplicateKeyIsReportedAndTheFailedSaveRolledBack() {
		UmsPage page = new UmsPage();
		page.setCode("P" + RUN);
		page.setName("first");
		service.saveBaseDomain(page);

		UmsPage twin = new UmsPage();
		twin.setCode("P" + RUN);
		twin.setName("twin");
		try {
			// Same code as the page saved above, so this save must fail.
			service.saveBaseDomain(twin);
			fail();
		} catch (RuntimeException e) {
			ResponseMessageManager messages = (ResponseMessageManager)context.getBean("responseMessageManager");
			// The manager turns the exception into the message stored under key 00501.
			assertEquals(messages.getMessage("00501"), messages.getExceptionMessage(e));
			// The failed save leaves the twin with no id and no update date, as it was before the
			// call.
			assertEquals(0, twin.getId());
			assertEquals(null, twin.getLastUpdDate());
		}
	}
}
