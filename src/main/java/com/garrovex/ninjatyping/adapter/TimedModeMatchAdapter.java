/*
 * Declares an empty adapter class with no fields, methods or superclass.
 */
package com.garrovex.ninjatyping.adapter;

public class TimedModeMatchAdapter {

}
