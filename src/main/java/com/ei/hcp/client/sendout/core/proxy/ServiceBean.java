package com.ei.hcp.client.sendout.core.proxy;

import org.springframework.remoting.httpinvoker.HttpInvokerRequestExecutor;

/**
 * Bean that contains the elements needed by the ServiceProxy to dynamically
 * create HTTP Remote Services. This allows services to be only created when
 * they are actually accessed.
 * 
 */
public class ServiceBean {

	/**
	 * Appended as is after the configured host, port and prefix with no separator added, so it
	 * must carry its own leading slash.
	 */
	private String uri;
	/**
	 * The proxy implements only this interface. ServiceProxy casts the result to a fixed type, so
	 * a mismatch fails there with ClassCastException.
	 */
	private Class serviceInterface;
	/**
	 * Handed to the proxy factory as is.
	 */
	private HttpInvokerRequestExecutor httpInvokerRequestExecutor;

	/**
	 * Setter to hold the URI to the service.
	 * 
	 * @param uri
	 */
	public void setServiceUri(String uri) {
		this.uri=uri;
	}

	/**
	 * Method to return the URI for the service.
	 * 
	 * @return
	 */
	public String getServiceUri() {
		return uri;
	}

	/**
	 * Method to specify the service interface to be used.
	 * 
	 * @param serviceInterface
	 */
	public void setServiceInterface(Class serviceInterface) {
		this.serviceInterface=serviceInterface;
	}

	/**
	 * Method to return the service interface Class required when making the
	 * HTTP Invoker service proxy.
	 * 
	 * @return
	 */
	public Class getServiceInterface() {
		return serviceInterface;
	}

	/**
	 * The HTTP Invoker request executor to be used.
	 * 
	 * @param httpInvokerRequestExecutor
	 */
	public void setHttpInvokerRequestExecutor(
			HttpInvokerRequestExecutor httpInvokerRequestExecutor) {
		this.httpInvokerRequestExecutor=httpInvokerRequestExecutor;
	}

	/**
	 * Method to return the request executor to be used.
	 * 
	 * @return
	 */
	public HttpInvokerRequestExecutor getHttpInvokerRequestExecutor() {
		return httpInvokerRequestExecutor;
	}

}
