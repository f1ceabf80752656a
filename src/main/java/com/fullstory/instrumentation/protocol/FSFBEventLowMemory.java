package com.fullstory.instrumentation.protocol;

import com.google.flatbuffers.Table;

/**
 * FlatBuffer table for the low memory event. No data needed.
 * */
@SuppressWarnings("unused")
public final class FSFBEventLowMemory extends Table {
}
