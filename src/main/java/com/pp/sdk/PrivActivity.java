/*
 * Holds a single shared static int field, defaulting to zero.
 */
package com.pp.sdk;

public class PrivActivity {
	public static int COMP_TYPE;
}
