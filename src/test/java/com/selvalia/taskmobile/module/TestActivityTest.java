/*
 * Starts the logic test page and captures standard output during setup, then checks the expression
 * it prints once the answer is substituted in.
 */
package com.selvalia.taskmobile.module;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

	@Test
	public void theLogicTestPageOpensAndEvaluatesItsExpression() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream seen = new ByteArrayOutputStream();
		// Output is restored in finally so a failing setup cannot leave System.out redirected for
		// later tests.
		System.setOut(new PrintStream(seen, true, "UTF-8"));
		try {
			Robolectric.buildActivity(TestActivity.class).setup();
		} finally {
			System.setOut(out);
		}
		// the page's question Q1 was answered with option 0, and its end condition is "%s==0" on Q1.index
		assertTrue(seen.toString("UTF-8"), seen.toString("UTF-8").contains("TestActivity mylogic = 0==0"));
	}
}
