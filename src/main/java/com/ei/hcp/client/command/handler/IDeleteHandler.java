/*
 * Callback contract for deleting a single item of type T.
 */
package com.ei.hcp.client.command.handler;

public interface IDeleteHandler <T> {

	public void delete(T s);
	
}
