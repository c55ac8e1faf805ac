// Stand-in for the push SDK's message dispatcher; no registry serves that SDK.
// It keeps the last message handed to it, as the app would pick it up.
package com.igexin.push.extension.distribution.gbd.core.dispatch;

import com.igexin.push.extension.distribution.gbd.model.PushMessage;

public class MessageDispatcher {
    private PushMessage lastMessage;

    public void forwardMessage(String payload, String messageType) {
        lastMessage = new PushMessage(payload, messageType);
    }

    public PushMessage getLastMessage() {
        return lastMessage;
    }
}
