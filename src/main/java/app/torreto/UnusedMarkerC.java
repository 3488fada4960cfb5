/*
 * Package-private class with an empty body and no declared members.
 */
package app.torreto;

class UnusedMarkerC {
}
