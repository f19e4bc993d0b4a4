/*
 * Declares an empty public class with no fields or methods.
 */
package com.velnoria.tg.adapter;

public class NewU {
}
