package com.ei.hcp.client.command.handler;

/**
 * Handlers that will edit a model can extend from here to easily get access to the
 * model that is being edited.
 *
 * @param <T> type of the model being edited
 */
public abstract class ModelHandler<T> extends AbstractUIHandler
{
	/**
	 * Set once in the constructor and never replaced; it may be null if the caller passes null.
	 */
	private T _model;

	public ModelHandler(T model)
	{
		_model = model;
	}

	public T getModel()
	{
		return _model;
	}


}
