package com.garnera.canopy.Utility.net.http;

/**
 * Authentication Exception. A placeholder class used to flag exceptions which
 * can arise due to the authentication problems.
 * 
 */
@SuppressWarnings("serial")
class AuthenticationException extends Exception {
}
