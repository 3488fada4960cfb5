/*
 * Package-private class with no fields; its only constructor does nothing.
 */
package app.torreto;

class EmptyPlaceholderTwo {



    EmptyPlaceholderTwo() {
    }
}
