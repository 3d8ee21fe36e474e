/*
 * Stand-in for the Renren SDK's request for the signed-in user.
 */
package com.renn.rennsdk.param;

public class GetLoginUserParam {
}
