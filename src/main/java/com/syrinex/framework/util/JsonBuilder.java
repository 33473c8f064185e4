package com.syrinex.framework.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * Writes JSON text by chained calls. object() and array() open a container that endObject() and
 * endArray() close; object(map), object(bean, props), array(values) and value(...) write whole
 * members. Members are separated by ", " and written "key":value.
 */
public class JsonBuilder {
	private StringBuilder json = new StringBuilder();
	// one entry per open container: true while it has no member yet
	private List firstStack = new ArrayList(Arrays.asList(new Boolean[] { Boolean.TRUE }));
	private boolean afterKey = false;

	private void beforeValue() {
		if (afterKey) {
			afterKey = false;
			return;
		}
		int top = firstStack.size() - 1;
		if (!((Boolean)firstStack.get(top)).booleanValue()) {
			json.append(", ");
		}
		firstStack.set(top, Boolean.FALSE);
	}

	private JsonBuilder open(char c) {
		beforeValue();
		json.append(c);
		firstStack.add(Boolean.TRUE);
		return this;
	}

	private JsonBuilder close(char c) {
		firstStack.remove(firstStack.size() - 1);
		json.append(c);
		return this;
	}

	public JsonBuilder object() {
		return open('{');
	}

	public JsonBuilder endObject() {
		return close('}');
	}

	public JsonBuilder array() {
		return open('[');
	}

	public JsonBuilder endArray() {
		return close(']');
	}

	public JsonBuilder key(String key) {
		beforeValue();
		json.append(quote(key)).append(':');
		afterKey = true;
		return this;
	}

	public JsonBuilder object(Map map) {
		object();
		for (Iterator it = map.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry)it.next();
			key(String.valueOf(entry.getKey())).value(entry.getValue());
		}
		return endObject();
	}

	public JsonBuilder object(Object bean, String[] props) throws Exception {
		return object(bean, props, false);
	}

	/**
	 * The named properties of bean; with skipNull a property whose value is null is left out.
	 */
	public JsonBuilder object(Object bean, String[] props, boolean skipNull) throws Exception {
		object();
		for (int p = 0; p < props.length; p++) {
			Object val = PropertyUtils.getProperty(bean, props[p]);
			if (val != null || !skipNull) {
				key(props[p]).value(val);
			}
		}
		return endObject();
	}

	public JsonBuilder array(Object[] vals) {
		return array(Arrays.asList(vals));
	}

	public JsonBuilder array(List vals) {
		array();
		for (int v = 0; v < vals.size(); v++) {
			value(vals.get(v));
		}
		return endArray();
	}

	public JsonBuilder value(boolean val) {
		beforeValue();
		json.append(val);
		return this;
	}

	public JsonBuilder value(int val) {
		beforeValue();
		json.append(val);
		return this;
	}

	public JsonBuilder value(String val) {
		beforeValue();
		json.append(val == null ? "null" : quote(val));
		return this;
	}

	/**
	 * Maps, lists and arrays are written as JSON objects and arrays, numbers and booleans bare,
	 * anything else as its text.
	 */
	public JsonBuilder value(Object val) {
		if (val instanceof Map) {
			return object((Map)val);
		} else if (val instanceof List) {
			return array((List)val);
		} else if (val instanceof Object[]) {
			return array((Object[])val);
		} else if (val instanceof Number || val instanceof Boolean) {
			beforeValue();
			json.append(val);
			return this;
		}
		return value(val == null ? null : val.toString());
	}

	private static String quote(String str) {
		StringBuilder ret = new StringBuilder("\"");
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			switch (c) {
				case '"': ret.append("\\\""); break;
				case '\\': ret.append("\\\\"); break;
				case '\n': ret.append("\\n"); break;
				case '\r': ret.append("\\r"); break;
				case '\t': ret.append("\\t"); break;
				default:
					if (c < 0x20) {
						ret.append(String.format("\\u%04x", Integer.valueOf(c)));
					} else {
						ret.append(c);
					}
			}
		}
		return ret.append('"').toString();
	}

	public String toJsonString() {
		return json.toString();
	}
}
