/*
 * Declares an empty public class with no fields or methods.
 */
package com.zenrevex.easyshift;

public class DataBindingTriggerClass {

}
