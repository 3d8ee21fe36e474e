/*
 * Serializable root for the frame's beans, giving every subclass a fixed serialVersionUID.
 */
package com.android.frame.bean;

import java.io.Serializable;

/**
 * 实体基类
 */
public class BaseBean implements Serializable {
	private static final long serialVersionUID = 1L;
}
