/*
 * Limits how many threads may run a section at once, separately for each configured class. Each
 * lock owns a pool of interchangeable tokens: processLock borrows one for the current thread and
 * releaseLock returns it. setInitAllLockMap registers locks in a static map, and getInstance looks
 * them up. Calls must be paired on the same thread, because the token is kept in a thread-local.
 */
package com.syrinex.framework.util;

import com.syrinex.framework.web.ThreadLocalServletFilter;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.pool.ObjectPool;
import org.apache.commons.pool.PoolableObjectFactory;
import org.apache.commons.pool.impl.GenericObjectPool;

/**
 * 讓request作為存取lock，若大於pool有效連接數，就會等待釋放
 */
public class ConcurrentThreadLock {
	protected ObjectPool pool;
	protected Class lockClass;
	//由servletFilter建立
	protected static ThreadLocal lockThreadLocal = ThreadLocalServletFilter.newThreadLocal(); 
	//處理lock
	public void processLock() throws Exception {
		lockThreadLocal.set(pool.borrowObject());
	}
	//釋放lock
	public void releaseLock() throws Exception {
		// Returns the token this thread borrowed, then clears the thread-local so it no longer
		// holds the token.
		pool.returnObject(lockThreadLocal.get());
		lockThreadLocal.set(null);
	}
	/**
	 * Keyed by Class and shared by all instances; every read and write synchronizes on it.
	 */
	protected static HashMap allLock = new HashMap();
	
	public static ConcurrentThreadLock getInstance(Class lockClass){
		ConcurrentThreadLock lock;
		synchronized(allLock){
			// Returns null for a class that was never registered.
			lock=(ConcurrentThreadLock)allLock.get(lockClass);
		}
		return lock;
	}
	
	public void setInitAllLockMap(Map map){
		synchronized(allLock){
			// Keys are class names; values are token counts as strings, used as the pool's maximum
			// active objects. A key mapped to "3" lets at most three threads hold that lock at
			// once.
			String keys[]=(String[])map.keySet().toArray(new String[0]);
			for(int k=0;k<keys.length;k++){
				try {
					ConcurrentThreadLock lock=new ConcurrentThreadLock();
					lock.lockClass=Class.forName(keys[k]);
					lock.pool=new GenericObjectPool(
							new PoolableObjectFactory(){
								private int nobj=0;
								public Object makeObject() throws Exception {
									// Tokens only need distinct identities; the string is just a
									// label numbered by a counter.
									return (lockClass+"["+(nobj++)+"]");
								}
								public void activateObject(Object obj) throws Exception {
								}
								public void destroyObject(Object obj) throws Exception { 
								}
								public void passivateObject(Object obj) throws Exception { 
								}					
								public boolean validateObject(Object obj) { 
									return true;
								}
							}
							,Integer.parseInt((String)map.get(keys[k]))
					);
					// Reached only when the class loads and the count parses; any other key is
					// skipped and gets no lock.
					allLock.put(lock.lockClass, lock);
				} catch (Exception e){
					//ignore
				}
			}
		}
	}
	
}
