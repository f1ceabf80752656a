/*
 * Names the rule types by position, from EXCLUDED at 0 to WATCHED at 4.
 */
package com.fullstory.instrumentation.protocol;

// noinspection unused
public final class FSFBRuleType {
	private FSFBRuleType() {}
	
	public static final String[] ruleTypeNames = {
		"EXCLUDED",
		"MASKED",
		"RECORDED",
		"OMITTED",
		"WATCHED"
	};
}
