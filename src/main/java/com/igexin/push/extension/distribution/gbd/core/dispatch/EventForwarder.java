/*
 * Adapts the result callback to the dispatcher: each PushMessage result is unpacked into its
 * payload and message type and passed to forwardMessage.
 */
package com.igexin.push.extension.distribution.gbd.core.dispatch;

import com.igexin.push.extension.distribution.gbd.callback.ResultCallback;
import com.igexin.push.extension.distribution.gbd.model.PushMessage;

/**
 * Forwards push messages to the dispatcher.
 */
class EventForwarder implements ResultCallback {

    final MessageDispatcher dispatcher;

    EventForwarder(MessageDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void onResult(Object message) {
        // Any other result, including null, fails this check and is dropped.
        if (message instanceof PushMessage) {
            PushMessage m = (PushMessage) message;
            this.dispatcher.forwardMessage(m.getPayload(), m.getMessageType());
        }
    }
}
