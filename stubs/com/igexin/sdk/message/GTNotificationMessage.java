// Stand-in for Getui push SDK (not served): notification message type; this stand-in sends none.
package com.igexin.sdk.message;

public class GTNotificationMessage {
}
