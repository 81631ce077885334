/*
 * Receives the outcome of a contextual page request: a response string, or not-found.
 */
package com.calravik.retail.android;

public interface RequestContextualPageCallback {
  void handleContextualPageResponse(String response);
  void handleContextualPageNotFound();
}
