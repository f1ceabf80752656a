/*
 * Read-only identity of an article's creator or last editor.
 */
package com.salesforce.android.knowledge.core.model;

public interface ChatterUser {
    String getEmail();

    String getFirstName();

    String getId();

    String getLastName();

    String getUsername();
}
