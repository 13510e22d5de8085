/*
 * Declares a package-private class with no members.
 */
package com.belrefen.util;

class EmptyHolder {

}
