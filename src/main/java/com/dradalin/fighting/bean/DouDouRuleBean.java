/*
 * One rule, named, with a count, a ddmoney amount and an integer limit-type code; all fields are
 * read-only.
 */
package com.dradalin.fighting.bean;

public class DouDouRuleBean {
	private String name;
	private int num, ddmoney, superiorLimitType;

	public String getName() { return name; }
	public int getNum() { return num; }
	public int getDdmoney() { return ddmoney; }
	public int getSuperiorLimitType() { return superiorLimitType; }
}
