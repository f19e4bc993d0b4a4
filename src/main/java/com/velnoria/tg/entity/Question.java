/*
 * Adds nothing to IdName; SecQueSetFragment parses the server's question list into it and reads
 * getId.
 */
package com.velnoria.tg.entity;

public class Question extends IdName {
}
