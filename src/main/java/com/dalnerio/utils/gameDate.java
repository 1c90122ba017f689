/*
 * Holds one shared counter, which weLooksActivity increments on each refresh callback.
 */
package com.dalnerio.utils;

public class gameDate 
{
		public static int counts = 1;
}
