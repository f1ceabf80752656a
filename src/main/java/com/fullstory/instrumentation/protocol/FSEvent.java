/*
 * Lists event type names in a fixed order so that a name can be found by its position; position 0
 * holds NONE, and the private constructor prevents instances.
 */
package com.fullstory.instrumentation.protocol;

/** Specific event types used in the event buffer stream. **/
@SuppressWarnings("unused")
public final class FSEvent {
	private FSEvent() {}
	
	public static final String[] eventNames = {
		"NONE",
		"FSEventSysHighlight",
		"FSEventSetVarStr",
		"FSEventSetVarDate",
		"FSEventSetVarReal",
		"FSEventSetVarBool",
		"FSEventSetVarInt",
		"EventLog",
		"EventInteractive",
		"EventActivityChange",
		"EventIOSAction",
		"EventKeyboardVisibility",
		"FSEventConsent",
		"FSFBEventCustom",
		"FSFBEventSetUserVars",
		"FSEventPerformanceCounters",
		"FSFBEventAnonymize",
		"FSFBEventSetSessionData",
		"FSFBEventLowMemory"
	};
}
