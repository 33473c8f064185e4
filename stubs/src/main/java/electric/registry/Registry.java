/*
 * Stand-in for the electric.registry SOAP web-service registry that no package registry serves:
 * only Registry.bind(url, interface), as the project calls it. The proxy it returns sends each
 * call over HTTP to the stand-in's ServiceServlet at that URL, as a serialized method name,
 * parameter types and arguments, and gives back the serialized result or throws the exception.
 */
package electric.registry;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;

public class Registry {

	public static Object bind(final String url, Class serviceInterface) throws Exception {
		return Proxy.newProxyInstance(serviceInterface.getClassLoader(), new Class[] { serviceInterface }, new InvocationHandler() {
			public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
				if (method.getDeclaringClass() == Object.class) {
					return method.invoke(this, args);
				}
				HttpURLConnection con = (HttpURLConnection)new URL(url).openConnection();
				con.setDoOutput(true);
				con.setRequestMethod("POST");
				con.setRequestProperty("Content-Type", "application/x-java-serialized-object");
				ObjectOutputStream out = new ObjectOutputStream(con.getOutputStream());
				try {
					out.writeObject(method.getName());
					String[] types = new String[method.getParameterTypes().length];
					for (int t = 0; t < types.length; t++) {
						types[t] = method.getParameterTypes()[t].getName();
					}
					out.writeObject(types);
					out.writeObject(args != null ? args : new Object[0]);
				} finally {
					out.close();
				}
				if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
					throw new IllegalStateException("call failed[" + url + "][" + method.getName() + "][HTTP " + con.getResponseCode() + "]");
				}
				ObjectInputStream in = new ObjectInputStream(con.getInputStream());
				try {
					Object ret = in.readObject();
					if (ret instanceof ServiceServlet.Failure) {
						throw ((ServiceServlet.Failure)ret).getCause();
					}
					return ret;
				} finally {
					in.close();
				}
			}
		});
	}
}
