/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.syvotia.swing;

class JWordEditorBean$1 {
}
