/*
 * Empty abstract base class that BIGOBeautify extends; it declares no members.
 */
package com.ralbevan.mobile.beautifysdk;

public abstract class BeautifyBase {
}
