/*
 * Abstract base for UI handlers that work on one sendout of type T for one SendoutChannel. Both
 * are set once in the constructor, and subclasses read them through the getters.
 */
package com.ei.hcp.client.command.handler;

import com.ei.hcp.SendoutChannel;

public abstract class SendoutHandler<T> extends AbstractUIHandler {
    
    private T _sendout;
    private SendoutChannel _channel;

    public SendoutHandler(T sendout, SendoutChannel channel) {
        super();
        this._sendout = sendout;
        this._channel = channel;
    }
    
    /**
     * @return the sendout
     */
    public T getSendout() {
        return _sendout;
    }

    /**
     * @return the channel
     */
    public SendoutChannel getSendoutChannel() {
        return _channel;
    }

}
