/*
 * Holds nullable customer, anonymous and session ids, an auth token and a timestamp.
 */
package com.soldezo.orca.platform.auth

private data class CredentialsJson(
  val customerId: String?,
  val anonymousId: String?,
  val sessionId: String?,
  val authToken: String?,
  val timestamp: Long?
)
