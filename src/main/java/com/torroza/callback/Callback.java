/*
 * A single action with no arguments and no result, run through execute.
 */
package com.torroza.callback;

public interface Callback {
    void execute();
}
