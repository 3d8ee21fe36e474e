/*
 * Stand-in for the QQ connect SDK's error of an http status (com.tencent.open).
 */
package com.tencent.open;

public class HttpStatusException extends Exception {
}
