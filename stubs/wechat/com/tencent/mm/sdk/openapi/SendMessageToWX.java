/*
 * Stand-in for the WeChat SDK's message request: the message, the scene (0 chat, 1 timeline) and a
 * transaction id.
 */
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {
	public static class Req {
		public String transaction;
		public WXMediaMessage message;
		public int scene;
	}
}
