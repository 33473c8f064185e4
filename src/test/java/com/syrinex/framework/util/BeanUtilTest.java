/*
 * Checks bean helpers on Lookup objects made by the lookup factory: sorting by a property list
 * with BeanComparator, describing and copying properties with BeanUtil, and finding saved or
 * unsaved domain objects in a list with BaseDomainListUtil.
 */
package com.syrinex.framework.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.syrinex.framework.domain.Lookup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class BeanUtilTest {

	/**
	 * Sets only id, type, order and label, so every other property keeps the default of a new
	 * Lookup.
	 */
	private static Lookup lookup(long id, String type, Integer order, String label) {
		Lookup ret = new Lookup();
		ret.setId(id);
		ret.setType(type);
		ret.setOrder(order);
		ret.setLabel(label);
		return ret;
	}

	@Test
	public void beansSortByPropertiesInTurnWithNullsFirst() {
		Lookup a = lookup(1, "T", 2, "a"), b = lookup(2, "T", 1, "b"), c = lookup(3, "S", 9, "c"), d = lookup(4, "T", null, "d");
		List lst = new ArrayList(Arrays.asList(new Lookup[] { a, b, c, d }));
		// Compares by type, then by order when types tie: S comes before T, and within T the null
		// order of d comes before 1 and 2, giving c, d, b, a.
		Collections.sort(lst, new BeanComparator(new String[] { "type", "order" }));
		assertEquals(Arrays.asList(new Lookup[] { c, d, b, a }), lst);
	}

	@Test
	public void propertiesAreDescribedAndCopied() throws Exception {
		Lookup src = lookup(7, "T", 1, "label");
		src.setCreatedBy("admin");
		// describe maps property names to values; derived ones such as isActiveLabel appear only
		// when the second argument is true.
		Map map = BeanUtil.describe(src);
		assertEquals("label", map.get("label"));
		assertEquals("Y", map.get("isActive"));
		assertFalse(map.containsKey("isActiveLabel"));
		assertTrue(BeanUtil.describe(src, true).containsKey("isActiveLabel"));

		// The array names properties to leave out, so label stays null while type is copied; id
		// and createdBy are not copied either. Passing false turns the array into the only
		// properties copied, so label arrives and type stays null.
		Lookup copy = (Lookup)BeanUtil.cloneBean(src, Lookup.class, new String[] { "label" });
		assertEquals(0, copy.getId());
		assertEquals(null, copy.getCreatedBy());
		assertEquals(null, copy.getLabel());
		assertEquals("T", copy.getType());
		copy = (Lookup)BeanUtil.cloneBean(src, Lookup.class, new String[] { "label" }, false);
		assertEquals("label", copy.getLabel());
		assertEquals(null, copy.getType());
	}

	@Test
	public void savedDomainsMatchByIdNewOnesBySameObject() {
		List lst = new ArrayList(Arrays.asList(new Lookup[] { lookup(5, "T", 1, "x"), lookup(0, "T", 1, "new") }));
		// A stored object with id 5 matches any object with id 5, whatever its other fields; with
		// id 0 an equal-looking copy is not found, so an unsaved object is matched only by the
		// same instance, as the remove shows.
		assertEquals(0, BaseDomainListUtil.indexOf(lst, lookup(5, "S", 2, "other copy")));
		assertEquals(-1, BaseDomainListUtil.indexOf(lst, lookup(0, "T", 1, "new")));
		assertTrue(BaseDomainListUtil.remove(lst, (Lookup)lst.get(1)));
		assertEquals(1, lst.size());
	}
}
