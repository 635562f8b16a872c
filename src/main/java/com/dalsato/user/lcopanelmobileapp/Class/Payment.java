/*
 * Declares an empty class with no fields or methods.
 */
package com.dalsato.user.lcopanelmobileapp.Class;

public class Payment {
}
