/*
 * Empty type with no methods; AmazonAuthHandler casts any listener it holds to
 * AmazonPayController.
 */
package app.auth;

public interface AuthListener {}
