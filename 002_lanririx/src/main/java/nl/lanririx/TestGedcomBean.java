/*
 * Entry point that runs the GEDCOM-to-database conversion, then ends the JVM.
 */
package nl.lanririx;

import nl.lanririx.bean.GedcomBean;

public class TestGedcomBean {

	public static void main(String[] args) {
		GedcomBean gc = new GedcomBean(args);
		gc.run();
		// Status is 0 even after failures, because run catches its own exceptions.
		System.exit(0);
	}


}
