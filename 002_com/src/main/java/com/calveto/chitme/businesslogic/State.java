/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.calveto.chitme.businesslogic;

class State {
}
