/*
 * Declares a checked exception type that adds no fields, constructors or methods of its own.
 */
package com.torroza.bazaar;

public class IabException extends Exception {
}
