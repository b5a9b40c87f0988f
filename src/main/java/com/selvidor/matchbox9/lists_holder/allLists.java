/*
 * Empty class with no fields, methods or constructors of its own, only the default constructor.
 */
package com.selvidor.matchbox9.lists_holder;

public class allLists {

}
