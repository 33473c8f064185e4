/*
 * Stand-in servlet of the electric.registry stand-in: serves the calls that Registry.bind
 * proxies send to <mapping>/<bean name>, on the Spring bean that
 * ApplicationContextWebServiceFactory.getService(bean name) gives.
 */
package electric.registry;

import com.syrinex.framework.webservice.ApplicationContextWebServiceFactory;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ServiceServlet extends HttpServlet {
	private static final long serialVersionUID = 3174650223101238617L;

	/** An exception of the service, sent back to the caller. */
	public static class Failure implements Serializable {
		private static final long serialVersionUID = -1853066407716327722L;
		private final Throwable cause;

		public Failure(Throwable cause) {
			this.cause = cause;
		}

		public Throwable getCause() {
			return cause;
		}
	}

	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		String name = request.getPathInfo() != null ? request.getPathInfo().substring(1) : null;
		Object result;
		try {
			Object service = ApplicationContextWebServiceFactory.getService(name);
			ObjectInputStream in = new ObjectInputStream(request.getInputStream());
			String methodName = (String)in.readObject();
			String[] typeNames = (String[])in.readObject();
			Object[] args = (Object[])in.readObject();
			Class[] types = new Class[typeNames.length];
			for (int t = 0; t < types.length; t++) {
				types[t] = Class.forName(typeNames[t], false, service.getClass().getClassLoader());
			}
			Method method = service.getClass().getMethod(methodName, types);
			result = method.invoke(service, args);
		} catch (InvocationTargetException e) {
			result = new Failure(e.getCause());
		} catch (Exception e) {
			result = new Failure(e);
		}
		response.setContentType("application/x-java-serialized-object");
		ObjectOutputStream out = new ObjectOutputStream(response.getOutputStream());
		out.writeObject(result);
		out.close();
	}
}
