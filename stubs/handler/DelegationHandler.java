/*
 * Stand-in for the browser helper library's command handler; that library is served by no
 * registry reached here, and the browser that would send it commands is not here either.
 */
package handler;

public class DelegationHandler {
}
