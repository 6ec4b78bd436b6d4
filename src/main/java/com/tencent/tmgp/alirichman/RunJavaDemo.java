/*
 * Counts and prints each call to showRun in a shared static counter.
 */
package com.tencent.tmgp.alirichman;

public class RunJavaDemo
{
	public static int runCount = 0;

	public static void showRun()
	{
		runCount++;
		System.out.println("ShowRun count:" + runCount);
	}
}
