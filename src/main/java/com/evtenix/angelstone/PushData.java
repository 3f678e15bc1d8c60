/*
 * Holds the ids from a successful push bind; each stays null until onBind sets it.
 */
package com.evtenix.angelstone;

class PushData {
    public String channelId;
    public String requestId;
    public String userId;
}
