/*
 * Authenticates and manages user accounts in an LDAP directory through a pool of connections. Each
 * user's entry name is schemaUid=login,baseDn. init creates the pool, optionally over SSL, and the
 * first authenticate calls it lazily. Every operation borrows a connection, binds, makes one
 * request and hands the connection back in finally. authenticate binds as the user, while exists
 * and the account-changing methods bind as adminDn. The changing methods wrap failures in
 * RuntimeException, and exists logs them and returns false.
 */
package com.syrinex.framework.ums.authen;

import com.syrinex.framework.ums.domain.UmsUser;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.List;

import netscape.ldap.LDAPAttribute;
import netscape.ldap.LDAPAttributeSet;
import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPEntry;
import netscape.ldap.LDAPModification;
import netscape.ldap.LDAPModificationSet;
import netscape.ldap.LDAPSearchConstraints;
import netscape.ldap.LDAPSearchResults;
import netscape.ldap.factory.JSSESocketFactory;
import netscape.ldap.util.ConnectionPool;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class LdapAuthen implements AuthenModel{
	
	protected final Logger logger = LogManager.getLogger(this.getClass());

	/**
	 * Null until init succeeds. Only authenticate calls init, so the other methods fail on a null
	 * pool until authenticate or init has run.
	 */
	protected ConnectionPool ldcPool;
	
	public boolean exists(String login){
		boolean result = false;
		LDAPConnection ldc = null;
		try{
			ldc = ldcPool.getConnection();
			// A pooled connection keeps its last bind, possibly a user's from authenticate, so
			// each admin operation rebinds as adminDn before its request.
			ldc.authenticate(adminDn,adminPassword);
			LDAPSearchConstraints cons = ldc.getSearchConstraints();
			// The only question is whether any entry matches, so a batch of one result is enough.
			cons.setBatchSize(1);
	        // SCOPE_SUB searches the whole tree under baseDn. The login is escaped first, so jo*n
	        // gives the filter uid=jo\2an, which matches only that literal login.
	        LDAPSearchResults lrs = ldc.search(baseDn, LDAPConnection.SCOPE_SUB, schemaUid+"="+escapeFilterValue(login), null, false,cons);
	        if (lrs.hasMoreElements()) {
	        	result = true;
	        }
		}catch(Exception e){
			// Any failure, whether in the bind or the search, is logged and reported as false, the
			// same as no match.
			logger.error("exists["+login+"]",e);
		}finally{
			// This also runs when getConnection failed and ldc is null; any error from close is
			// ignored.
			try{ldcPool.close(ldc);}catch(Exception e){}
		}
		return result;
	}

	// escapes the special characters of an LDAP filter assertion value
	protected static String escapeFilterValue(String value){
		// Null passes through unchanged. Backslash, star, the parentheses and NUL each become a
		// backslash plus their two-digit hex code, so a(b)* becomes a\28b\29\2a; other characters
		// are copied as they are.
		if(value == null){
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for(int i=0;i<value.length();i++){
			char c = value.charAt(i);
			switch(c){
				case '\\': sb.append("\\5c"); break;
				case '*': sb.append("\\2a"); break;
				case '(': sb.append("\\28"); break;
				case ')': sb.append("\\29"); break;
				case '\0': sb.append("\\00"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * With schemaUid uid and baseDn ou=users, login jdoe gives uid=jdoe,ou=users; every method
	 * that addresses a single entry builds its name this way.
	 */
	protected String toUserDN(String login){
		return schemaUid+"="+login+","+baseDn;		
	}
	
	public boolean authenticate(String login, String password){
		// An empty password would make an anonymous bind, which the server lets through.
		if (password == null || password.length() == 0) {
			return false;
		}
		LDAPConnection ldc = null;
		String userDN = toUserDN(login);
		try{
			// The first call with a non-empty password creates the pool. If initLogin is set and
			// no adminDn is configured, that caller's DN and password become the admin credentials
			// for later admin binds and for the pool's connects.
			if (ldcPool == null){
				if(initLogin && adminDn==null){
					adminDn = toUserDN(login);
					adminPassword = password; 
				}
				init();
			}
			// If init failed, ldcPool is still null and this line throws. The attempt then returns
			// false, and the next call tries init again.
			ldc = ldcPool.getConnection();
			// Success means the bind raised no exception; a wrong password or unknown DN throws,
			// is logged and gives false.
			ldc.authenticate(userDN, password);
		}catch(Exception e){
			logger.error("authenticate["+userDN+"]",e);
			return false;
		}finally{
			try{ldcPool.close(ldc);}catch(Exception e){}
		}				
		return true;
	}
	
	public void addUser(UmsUser user,  String password){
		addUser(user.getLogin(), user.getPersonName(), password);
	}
	
	public void addUser(String login, String name, String password) {
		LDAPConnection	ldc = null;
		try{
			ldc = ldcPool.getConnection();
			ldc.authenticate(adminDn, adminPassword);	
				
			// The entry gets schemaUid set to the login, the password attribute and sn set to
			// name, followed by every pair from addMoreAttributes.
			LDAPAttributeSet atts = new LDAPAttributeSet();
			atts.add(new LDAPAttribute(schemaUid, login));
			// The password is wrapped in double quotes and encoded as UTF-16LE: ab becomes the
			// four characters "ab", which is eight bytes stored as a binary value.
			atts.add(new LDAPAttribute(schemaUserPassword, ("\"" + password + "\"").getBytes("UTF-16LE")));			
			atts.add(new LDAPAttribute("sn", name));
			
			// A List value becomes one multi-valued attribute. Any other value is cast to String,
			// so a value of another type throws ClassCastException, which is wrapped like any
			// other failure.
			String keys[] = (String[])addMoreAttributes.keySet().toArray(new String[0]);
			Object val;			
			for(int i=0;i<keys.length;i++){
				val = addMoreAttributes.get(keys[i]);
				if(val instanceof List){
					atts.add(new LDAPAttribute(keys[i],(String[])((List)val).toArray(new String[0])));
				}else
					atts.add(new LDAPAttribute( keys[i],(String)val));	
			}			
			
			LDAPEntry entry = new LDAPEntry(toUserDN(login), atts);
			ldc.add(entry);		
		}catch(Exception e){			
			// This log line omits the exception, which travels as the cause of the
			// RuntimeException thrown next.
			logger.error("addUser["+login+"]["+name+"]");
			throw new RuntimeException(e);
		}finally{
			try{ldcPool.close(ldc);}catch(Exception e){}
        }
	}	

	public void updateUser(UmsUser user) {
		LDAPConnection	ldc = null;
		try{
			ldc = ldcPool.getConnection();
			ldc.authenticate(adminDn, adminPassword);
			
			LDAPModificationSet mods = new LDAPModificationSet();
			// Only sn is replaced, with the person name; REPLACE overwrites all existing sn
			// values.
			mods.add(LDAPModification.REPLACE,new LDAPAttribute("sn", user.getPersonName()));
			ldc.modify(toUserDN(user.getLogin()), mods);							
		}catch(Exception e){
			logger.error("updateUser["+user+"]");
			throw new RuntimeException(e);
		}finally{
			try{ldcPool.close(ldc);}catch(Exception e){}
		}
	}

	public void changePassword(String login, String newPassword) {
		LDAPConnection ldc = null;
		String userDN = toUserDN(login);
		try{
			ldc = ldcPool.getConnection();
			ldc.authenticate(adminDn, adminPassword);
			
			LDAPModificationSet mods = new LDAPModificationSet();
			// Same quoted UTF-16LE encoding as addUser; REPLACE drops every existing value of the
			// password attribute.
			mods.add(LDAPModification.REPLACE,new LDAPAttribute(schemaUserPassword, ("\"" + newPassword + "\"").getBytes("UTF-16LE")));
			ldc.modify(userDN, mods);							
		}catch(Exception e){
			logger.error("changePassword["+userDN+"]");
			throw new RuntimeException(e);
		}finally{
			try{ldcPool.close(ldc);}catch(Exception e){}
		}
	}
	
	/**
	 * Removes the user's entry under admin credentials. It is not part of AuthenModel, and like
	 * the other changing methods it rethrows failures as RuntimeException.
	 */
	public void deleteUser(String login) {
		LDAPConnection ldc = null;
		String userDN = toUserDN(login);
		try{
			ldc = ldcPool.getConnection();
			ldc.authenticate(adminDn, adminPassword);
			
			
			ldc.delete(userDN);							
		}catch(Exception e){
			logger.error("deleteUser["+userDN+"]");
			throw new RuntimeException(e);
		}finally{
			try{ldcPool.close(ldc);}catch(Exception e){}
		}
	}
		
	/**
	 * Attribute names for the login in DNs and filters and for the stored password.
	 */
	protected String schemaUid = "uid";
	protected String schemaUserPassword = "userPassword";
	protected String keystore;
	protected String keystorePassword; 
	protected int port = 389;
	protected int poolMin = 1;
	protected int poolMax = 1;
	/**
	 * When set, pool connections open already bound as adminDn, and authenticate may take adminDn
	 * from the first login.
	 */
	protected boolean initLogin = false;
	protected boolean useSsl = false;
	/**
	 * With useSsl, init installs the custom trust manager instead of relying on the configured
	 * trust store.
	 */
	protected boolean ignoreSslExpired = true;
	
	

	public void init(){
		try{
			if (useSsl) {
				// The trustStore settings are JVM-wide system properties, so they affect every
				// later SSL connection in the process, not only this pool.
				if(keystore != null){
					System.setProperty("javax.net.ssl.trustStore", keystore);
					if(keystorePassword != null){
						System.setProperty("javax.net.ssl.trustStorePassword", keystorePassword);
					}							
				}
				JSSESocketFactory socketFactory = new JSSESocketFactory();
				if (ignoreSslExpired) {
					// Create a trust manager that does not validate certificate chains					
					TrustManager[] trustAllCerts = new TrustManager[] { new X509TrustManager() {
								public X509Certificate[] getAcceptedIssuers() {
									return null;
								}

								public void checkClientTrusted(X509Certificate[] certs, String authType) {
								}

								public void checkServerTrusted(X509Certificate[] certs, String authType) {
								}
							} };

					// Install the all-trusting trust manager
					SSLContext sc = SSLContext.getInstance("SSL");
					sc.init(null, trustAllCerts, new SecureRandom());
					// The factory is rebuilt around sc's socket factory, so certificate checks go
					// through the trust manager above rather than the default trust store.
					socketFactory = new JSSESocketFactory(null, sc.getSocketFactory());
				}
				
				// Over SSL, one connection is opened here with the chosen factory, bound as
				// adminDn when initLogin is set, and given to the pool as its source connection.
				LDAPConnection ldc = new LDAPConnection(socketFactory);
				
				
				if(initLogin){
					ldc.connect(host, port, adminDn, adminPassword);
				}else{
					ldc.connect(host, port);
				}
				ldcPool = new ConnectionPool(poolMin,poolMax,ldc);
			}else{
				// Without SSL, the pool opens its own plain connections to host and port, bound as
				// adminDn only when initLogin is set.
				ldcPool = this.initLogin ? 
					new ConnectionPool(poolMin,poolMax,host, port, adminDn, adminPassword)
					: new ConnectionPool(poolMin,poolMax,host, port);
			}
			// Logs the settings in effect, without adminPassword or keystorePassword.
			logger.info("init[host="+host+", port="+port+", adminDn="+adminDn+", baseDn="+
					baseDn+", keystore="+keystore+", poolMin="+poolMin+", poolMax="+poolMax+", schemaUid="+schemaUid+
					", schemaUserPassword="+schemaUserPassword+", initLogin="+initLogin+"]");
		}catch(Exception ex){
			// On failure the pool stays as it was, which is null on a first call, and the error is
			// only logged; callers see it later as failed operations.
			logger.error("init[host="+host+", port="+port+", adminDn="+adminDn+", baseDn="+
					baseDn+", keystore="+keystore+", poolMin="+poolMin+", poolMax="+poolMax+", schemaUid="+schemaUid+
					", schemaUserPassword="+schemaUserPassword+"]", ex);
		}
	}
	
	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getAdminDn() {
		return adminDn;
	}

	public void setAdminDn(String adminDn) {
		this.adminDn = adminDn;
	}

	public String getAdminPassword() {
		return adminPassword;
	}

	public void setAdminPassword(String adminPassword) {
		this.adminPassword = adminPassword;
	}

	public String getBaseDn() {
		return baseDn;
	}

	public void setBaseDn(String baseDn) {
		this.baseDn = baseDn;
	}

	public String getSchemaUid() {
		return schemaUid;
	}

	public void setSchemaUid(String schemaUid) {
		this.schemaUid = schemaUid;
	}

	public String getSchemaUserPassword() {
		return schemaUserPassword;
	}

	public void setSchemaUserPassword(String schemaUserPassword) {
		this.schemaUserPassword = schemaUserPassword;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public int getPoolMin() {
		return poolMin;
	}

	public void setPoolMin(int poolMin) {
		this.poolMin = poolMin;
	}

	public int getPoolMax() {
		return poolMax;
	}

	public void setPoolMax(int poolMax) {
		this.poolMax = poolMax;
	}

	public String getKeystore() {
		return keystore;
	}

	public void setKeystore(String keystore) {
		this.keystore = keystore;
	}

	
	public String getKeystorePassword() {
		return keystorePassword;
	}

	public void setKeystorePassword(String keystorePassword) {
		this.keystorePassword = keystorePassword;
	}

	protected String host;
	protected String adminDn;
	protected String adminPassword;
	protected String baseDn;
	
	public boolean isInitLogin() {
		return initLogin;
	}

	public void setInitLogin(boolean initLogin) {
		this.initLogin = initLogin;
	}

	public boolean isUseSsl() {
		return useSsl;
	}
	
	public void setUseSsl(boolean useSsl) {
		this.useSsl = useSsl;
	}	
	
	protected HashMap addMoreAttributes = new HashMap();	
	
	/**
	 * Returns the map itself, so entries a caller adds are used by later addUser calls.
	 */
	public HashMap getAddMoreAttributes() {
		return addMoreAttributes;
	}

	public void setAddMoreAttributes(HashMap addMoreAttributes) {
		this.addMoreAttributes = addMoreAttributes;
	}

	/**
	 * Capability flags reported through AuthenModel; the methods in this class don't check them.
	 */
	protected boolean isCanAddUser = true;
	protected boolean isCanUpdateUser = true;
	protected boolean isCanChangePassword = true;
	protected boolean isCanExists = false;
	protected String name = "LDAP";
	
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isCanAddUser() {
		return isCanAddUser;
	}

	public void setCanAddUser(boolean isCanAddUser) {
		this.isCanAddUser = isCanAddUser;
	}

	public boolean isCanUpdateUser() {
		return isCanUpdateUser;
	}

	public void setCanUpdateUser(boolean isCanUpdateUser) {
		this.isCanUpdateUser = isCanUpdateUser;
	}

	public boolean isCanChangePassword() {
		return isCanChangePassword;
	}

	public void setCanChangePassword(boolean isCanChangePassword) {
		this.isCanChangePassword = isCanChangePassword;
	}

	public boolean isCanExists() {
		return false;
	}

	public void setCanExists(boolean isCanExists) {
		this.isCanExists = isCanExists;
	}
}
