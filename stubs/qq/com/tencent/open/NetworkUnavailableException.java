/*
 * Stand-in for the QQ connect SDK's error of a missing network (com.tencent.open).
 */
package com.tencent.open;

public class NetworkUnavailableException extends Exception {
}
