/*
 * Persists hit counts and answers total and today's counts through two caches.
 * saveIncrementCounter updates the day's row under the counterMap lock and patches any cached
 * array for that day and url. getCounter looks first in a per-thread map, then in counterMap, then
 * in the database, and the same int[2] object can sit in both maps.
 */
package com.syrinex.framework.service;

import com.syrinex.framework.domain.DailyCounter;
import com.syrinex.framework.web.ThreadLocalServletFilter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Counts hits per url per day, one DailyCounter row per date and url. counterMap caches {total,
 * today} arrays per date and url.
 */
public class DailyCounterService extends BaseDomainService implements IDailyCounterService {
	
	/**
	 * When false, counterMap is neither read nor filled, so each thread's first lookup of a url
	 * goes to the database.
	 */
	private boolean useCached = true;
	
	public boolean isUseCached() {
		return useCached;
	}

	public void setUseCached(boolean useCached) {
		this.useCached = useCached;
	}

	/**
	 * Keys are the day string joined to the url with no separator; index 0 holds the total over
	 * all days, index 1 today's count.
	 */
	protected HashMap counterMap = new HashMap();
	
	protected String getTodayStr() {
		// Uses a US locale so the key digits don't depend on the default locale. It is computed on
		// every call, so keys roll over at midnight in the JVM's default time zone.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
	}
	
	public void saveIncrementCounter(String url) {
		String dateStr = getTodayStr();		
		// Holding the lock across find, increment and save keeps two increments in this instance
		// from reading the same stored count.
		synchronized (counterMap) {
			DailyCounter counter = (DailyCounter)getBaseDomainDAO().findUnique("select o from DailyCounter as o where o.dateStr=? and o.url=?", new Object[]{dateStr, url});
			if (counter==null) {			
				counter = new DailyCounter();
				counter.setUrl(url);
				counter.setDateStr(dateStr);
			}
			counter.setCounter(counter.getCounter()+1);
			getBaseDomainDAO().save(counter);
			// Only an array already cached is patched. If none exists, the next getCounter builds
			// one from the database, which then includes this hit. Example: cached {10, 3} becomes
			// {11, 4} when the row goes from 3 to 4.
			if (useCached && counterMap.get(dateStr + url)!=null) {
				((int[])counterMap.get(dateStr + url))[0]+=1;
				((int[])counterMap.get(dateStr + url))[1]=counter.getCounter();
			}
		}
	}
	
	/**
	 * Static, so all instances share one per-thread map; it is created through
	 * ThreadLocalServletFilter.
	 */
	protected static ThreadLocal counterThreadLocal = ThreadLocalServletFilter.newThreadLocal();
	
	protected int[] getCounter(String url) {
		// The request's counters, per url.
		HashMap local = (HashMap)counterThreadLocal.get();
		// Within one thread the first array found for a url is reused, even when useCached is
		// false.
		if (local!=null && local.get(url)!=null) {
			return (int[])local.get(url);
		}
		int ret[] = new int[2];
		String key = getTodayStr() + url;
		synchronized (counterMap) {
			if (useCached && counterMap.get(key)!=null) {
				ret = (int[])counterMap.get(key);
			}
			else {				
				// Sums every day's row for the url; a null sum, as with no rows, becomes 0.
				Integer total = (Integer)getBaseDomainDAO().findUnique("select sum(o.counter) from DailyCounter as o where o.url=?", new Object[]{url});
				DailyCounter counter = (DailyCounter)getBaseDomainDAO().findUnique("select o from DailyCounter as o where o.dateStr=? and o.url=?", new Object[]{getTodayStr(), url});
				ret[0] = total!=null ? total.intValue() : 0;
				ret[1] = counter!=null ? counter.getCounter() : 0;
				if (useCached) {
					counterMap.put(key, ret);
				}				
			}
		}
		if (local==null) {
			counterThreadLocal.set(local = new HashMap());
		}
		local.put(url, ret);
		return ret;
	}
	
	public int getTotalCounter(String url) {
		return getCounter(url)[0];
	}
	
	public int getTodayCounter(String url) {
		return getCounter(url)[1];
	}
	
}
