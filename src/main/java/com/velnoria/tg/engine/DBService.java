/*
 * Declares a public class with no fields, constructors or methods.
 */
package com.velnoria.tg.engine;

public class DBService {
}
