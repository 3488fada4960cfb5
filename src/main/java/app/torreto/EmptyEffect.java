/*
 * Declares EmptyEffect, a package-private class with no fields or methods.
 */
package app.torreto;

class EmptyEffect {}
