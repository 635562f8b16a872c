/*
 * Declares a single no-argument callback, fragmentBecameInvisible, for implementers to receive.
 */
package com.dalsato.user.lcopanelmobileapp.Class;

public interface ChangeFragmentInterface {
    void fragmentBecameInvisible();
}
