// Stand-in for the maker's back-end server (cannot be had): starts the HTTP-invoker services the client calls.
package com.ei.hcp.server;

import com.ei.hcp.server.store.Seed;
import com.ei.hcp.server.store.Store;
import com.sun.net.httpserver.HttpHandler;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.springframework.remoting.httpinvoker.SimpleHttpInvokerServiceExporter;
import org.springframework.remoting.support.SimpleHttpServerFactoryBean;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads every ServiceBean (serviceUri, serviceInterface) of the client's Spring context and
 * exports each interface at prefix + serviceUri on 127.0.0.1 with Spring's HTTP invoker on the
 * JDK HTTP server, which handles one call at a time. Port and prefix: system properties
 * hcp.server.port / hcp.server.prefix, else HCP_SERVER_PORT / HCP_SERVER_PREFIX, else 18080 and
 * /com.ei.hcp.webapp-2-1438 (the client's DefaultPreferenceInitializer defaults).
 * <p>
 * Registry: the implementation of interface [I]XxxService is the class
 * com.ei.hcp.server.service.XxxServiceImpl, built with the Store (IReferenceDataService ->
 * ReferenceDataServiceImpl). An interface with no such class yet gets a gap proxy whose every
 * call is logged and throws UnsupportedOperationException.
 */
public final class Main {

	private static final String CONTEXT = "/com/ei/hcp/client/sendout/sendout-context.xml";

	private Main() {
	}

	public static void main(String[] args) throws Exception {
		int port = Integer.parseInt(setting("hcp.server.port", "HCP_SERVER_PORT", "18080"));
		String prefix = setting("hcp.server.prefix", "HCP_SERVER_PREFIX", "/com.ei.hcp.webapp-2-1438");
		LocalDate today = LocalDate.now();
		Store store;
		try (Reader seed = new InputStreamReader(Main.class.getResourceAsStream("/seed.txt"), StandardCharsets.UTF_8)) {
			store = new Store(Seed.parse(seed, today), today);
		}

		Map<String, HttpHandler> contexts = new LinkedHashMap<String, HttpHandler>();
		int gaps = 0;
		for (Map.Entry<String, Class<?>> service : serviceBeans().entrySet()) {
			Class<?> type = service.getValue();
			Object implementation = implementation(type, store);
			if (implementation == null) {
				implementation = gap(type, store);
				gaps++;
			}
			SimpleHttpInvokerServiceExporter exporter = new SimpleHttpInvokerServiceExporter();
			exporter.setServiceInterface(type);
			exporter.setService(implementation);
			exporter.afterPropertiesSet();
			contexts.put(prefix + service.getKey(), exporter);
		}

		SimpleHttpServerFactoryBean server = new SimpleHttpServerFactoryBean();
		server.setHostname("127.0.0.1");
		server.setPort(port);
		server.setContexts(contexts);
		server.afterPropertiesSet();
		store.info("Server stand-in started with " + contexts.size() + " services (" + gaps + " not implemented yet).");
		System.out.println("hcp-server listening on http://127.0.0.1:" + port + prefix);
	}

	private static String setting(String property, String variable, String fallback) {
		String value = System.getProperty(property);
		if (value == null || value.isEmpty()) {
			value = System.getenv(variable);
		}
		return value == null || value.isEmpty() ? fallback : value;
	}

	/** serviceUri -> serviceInterface of every bean in the client's context that sets both. */
	private static Map<String, Class<?>> serviceBeans() throws Exception {
		Map<String, Class<?>> services = new LinkedHashMap<String, Class<?>>();
		try (InputStream in = Main.class.getResourceAsStream(CONTEXT)) {
			NodeList beans = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getElementsByTagName("bean");
			for (int i = 0; i < beans.getLength(); i++) {
				String uri = null;
				String type = null;
				for (Node child = beans.item(i).getFirstChild(); child != null; child = child.getNextSibling()) {
					if (child instanceof Element && "property".equals(child.getNodeName())) {
						Element property = (Element) child;
						if ("serviceUri".equals(property.getAttribute("name"))) {
							uri = property.getAttribute("value");
						} else if ("serviceInterface".equals(property.getAttribute("name"))) {
							type = property.getAttribute("value");
						}
					}
				}
				if (uri != null && type != null) {
					services.put(uri, Class.forName(type));
				}
			}
		}
		return services;
	}

	/** The registry: com.ei.hcp.server.service.XxxServiceImpl(Store) for [I]XxxService, or null. */
	private static Object implementation(Class<?> type, Store store) throws Exception {
		String name = type.getSimpleName();
		if (name.length() > 1 && name.charAt(0) == 'I' && Character.isUpperCase(name.charAt(1))) {
			name = name.substring(1);
		}
		try {
			return Class.forName("com.ei.hcp.server.service." + name + "Impl").getConstructor(Store.class).newInstance(store);
		} catch (ClassNotFoundException e) {
			return null;
		}
	}

	/** Temporary gap until the service is written: logs each call and fails it. */
	private static Object gap(Class<?> type, Store store) {
		return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
			if (method.getDeclaringClass() == Object.class) {
				return method.getName().equals("equals") ? proxy == args[0]
						: method.getName().equals("hashCode") ? System.identityHashCode(proxy) : "gap for " + type.getName();
			}
			String call = type.getSimpleName() + "." + method.getName();
			store.log("WARN", Store.GENERAL, call + " was called but is not implemented in the server stand-in yet.");
			throw new UnsupportedOperationException(call + " is not implemented in the server stand-in yet");
		});
	}
}
