/*
 * Gives an id-name option its own type, adding no fields or methods beyond IdName.
 */
package com.velnoria.tg.entity;

public class BorrowPurpose extends IdName {
}
