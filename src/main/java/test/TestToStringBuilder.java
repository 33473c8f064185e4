/*
 * Fills a UserSession with a login and a real name, then prints the string that commons-lang
 * ToStringBuilder builds from its fields by reflection.
 */
package test;

import com.syrinex.framework.ums.web.UserSession;

import org.apache.commons.lang.builder.ToStringBuilder;

public class TestToStringBuilder {

	public static void main(String[] args) {

		
		UserSession userSession = new UserSession();
		userSession.setLogin("test");
		userSession.setRealName("Hello");
        
        System.out.println(ToStringBuilder.reflectionToString(userSession));
		
	}
	
}
