/*
 * Declares a package-private class that has no fields or methods.
 */
package com.ixberix.tiku.kjcy;

class EmptyHolder {
}
