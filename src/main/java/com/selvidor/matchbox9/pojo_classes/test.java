/*
 * Declares an empty class with no fields or methods.
 */
package com.selvidor.matchbox9.pojo_classes;

public class test {}
