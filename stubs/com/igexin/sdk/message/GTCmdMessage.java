// Stand-in for Getui push SDK (not served): command result type; this stand-in sends none.
package com.igexin.sdk.message;

public class GTCmdMessage {
}
