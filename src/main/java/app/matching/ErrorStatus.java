/*
 * Mutable status holder whose status string starts as "OK".
 */
package app.matching;

public final class ErrorStatus {
  public String status = "OK";
}
