/*
 * Abstract class with no members, so it cannot itself be instantiated.
 */
package com.torroza.date;

public abstract class DateConstants {
}
