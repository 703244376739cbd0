/*
 * Declares an empty final class with no members.
 */
package ir.tapsell.sdk.permission;

public final class EmptyPlaceholder {
}
