// Stand-in for the push SDK's message model; no registry serves that SDK.
package com.igexin.push.extension.distribution.gbd.model;

public class PushMessage {
    private final String payload;
    private final String messageType;

    public PushMessage(String payload, String messageType) {
        this.payload = payload;
        this.messageType = messageType;
    }

    public String getPayload() {
        return payload;
    }

    public String getMessageType() {
        return messageType;
    }
}
