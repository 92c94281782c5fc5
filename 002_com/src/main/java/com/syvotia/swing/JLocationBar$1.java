/*
 * Declares JLocationBar$1, a package-private class with no fields or methods.
 */
package com.syvotia.swing;

class JLocationBar$1 {}
