package com.ei.hcp.client.sendout.core.model;

import java.util.LinkedList;
import java.util.List;

/**
 * Most-recently-pushed-first stack of competitor ids with no duplicates.
 */
public class CompetitorFormQueueManager
{
	private static CompetitorFormQueueManager _instance = null;	

	private LinkedList<Long> _competitorIdStack = null;

	/**
	 * CompetitorFormQueueManager constructor
	 */
	public CompetitorFormQueueManager() { 
		_competitorIdStack = new LinkedList<Long>();
	}

	/**
	 * getInstance 
	 * 
	 * CompetitorFormQueueManager implements the singleton design pattern, providing global access to a single instance.
	 * 
	 * @return CompetitorFormQueueManager
	 */
	public static CompetitorFormQueueManager getInstance() { 							
		// Lazy creation is unsynchronized, so concurrent first calls may create separate
		// instances.
		if (_instance == null)
			_instance = new CompetitorFormQueueManager();
		return _instance;
	}

	/**
	 * empty
	 *
	 * clear the CompetitorFormQueueManager queue
	 */
	public void empty() {
		synchronized (_competitorIdStack) {
			_competitorIdStack.clear();
		}
	}

	/**
	 * pushAll
	 * 
	 * push all competitorIds onto the stack
	 * 
	 * @param competitorIds
	 */
	public void pushAll(List<Long> competitorIds) {

		// For input [1,2,3] the final order from the top is 3,2,1.
		synchronized(_competitorIdStack) {
			if(competitorIds != null) {
				for(Long id : competitorIds) {
					// remove comp if already in queue
					remove(id);
					// add to top of queue
					_competitorIdStack.push(id);
				}
			}
		}
	}

	private void remove(Long competitorId) {
		synchronized(_competitorIdStack) {
			// Removes by object, not index, because the argument is a Long.
			if (_competitorIdStack.contains(competitorId))
				_competitorIdStack.remove(competitorId);
		}
	}

	/**
	 * push
	 * 
	 * push competitorId onto the stack
	 * 
	 * @param competitorId
	 */
	public void push(Long competitorId) {

		synchronized(_competitorIdStack) {

			// remove comp if already in queue
			remove(competitorId);
			// add to top of queue
			_competitorIdStack.push(competitorId);
		}
	}
	
	/**
	 * pop from stack
	 * 
	 * @return next competitorId in the stack
	 */
	public Long pop() {

		synchronized(_competitorIdStack) {
			if(_competitorIdStack.isEmpty())
				return null;
			else {
				return _competitorIdStack.pop();
			}
		}
	}

	/**
	 * Moves the id to the top, pushing it new if it was not on the stack.
	 */
	public void resetTop(Long competitorId) {

		synchronized(_competitorIdStack) {

			int index = _competitorIdStack.indexOf(competitorId);

			Long newHead = null;

			if(index >= 0)
				newHead = _competitorIdStack.remove(index);
			else
				newHead = competitorId;

			_competitorIdStack.push(newHead);
		}
	}

	public static void destroy()
	{
		// Later getInstance calls create a new, empty instance.
		_instance = null;
	}
}
