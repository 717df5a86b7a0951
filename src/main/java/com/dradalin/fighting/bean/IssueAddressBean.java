/*
 * One address entry, known only by its display name.
 */
package com.dradalin.fighting.bean;

public class IssueAddressBean {
	private String name;

	public String getName() { return name; }
}
