package nl.lanririx.bean;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.sql.Statement;

import nl.lanririx.db.Jdbc;

public class GedcomBean {

	private int factor;
	private IndividualBean indiv;
	private FamilyBean family;
	private int type;
	private int individuals;
	private int families;
	
	/**
	 * Event types
	 */
	private final int BIRT = 0; 
	private final int DEAT = 1;
	private final int BAPM = 2;
	private final int BURI = 3;
	private final int MARR = 4;
	private final int OTHER = -1; // any other event or fact: its date and place are not kept

	/**
	 * Create a new parser GedcomBean
	 * 
	 * @param args - No arguments used
	 */
	public GedcomBean(String[] args) {
		factor = 10;
		indiv = new IndividualBean();
		family = new FamilyBean();
		type = BIRT;
		individuals = 0;
		families = 0;
	}

	/**
	 * Run the conversion and print some statistics.
	 * 
	 */
	public void run() {
		long startTime = System.currentTimeMillis();
		try {
			// Program message
			System.out.println("Ged2DB: GEDCOM To Database Converter\n" + 
			                  "_____________________________________\n");
			
			// Check if the file exists
			File f = new File(Jdbc.getGedcom());
			if (!f.exists()) {
				System.out.println("GEDCOM " + Jdbc.getGedcom() + 
						           " does not exist.");
				System.exit(-1);
			}
			
			// Create tables
			System.out.println("Creating tables...");
			Jdbc.createDatabase();
						
			// Start parsing
			System.out.println("Parsing file...");
			parse();
			
		} catch (Exception e) {
			e.printStackTrace(System.err);
		} finally {
			long endTime = System.currentTimeMillis();
			
			// Write statistics to screen!
			System.out.println("\nStatistics...");
			System.out.println("\tInvididuals: " + individuals);
			System.out.println("\tFamilies:    " + families);
			System.out.println("\tTime:        " + (endTime - startTime) + " milliseconds");
		}

	}

	/**
	 * Parse the GEDCOM file and write to database
	 */
	private void parse() {
		Connection con = null;
		Statement stmt = null;
		BufferedReader input = null;
		
		try {
			con = Jdbc.openConnection();
			stmt = con.createStatement();

			// Open GEDCOM, create file reader
	    	input = new BufferedReader(new FileReader(Jdbc.getGedcom()));
	    	
	    	// Parse GEDCOM
	    	String inputLine;
	    	System.out.print("\t|");
	    	while((inputLine = input.readLine()) != null) {
	    		inputLine = inputLine.trim();
	    		
	    		while (inputLine.endsWith("INDI") || inputLine.endsWith("FAM")) {
	    			if (inputLine.endsWith("INDI")) {
	    				// Parse Individual data
	    				inputLine = parseIndividual(input, inputLine, stmt);
	    				individuals++;
	    			} 
	    			
	    			if (inputLine.endsWith("FAM")) {
	    				// Parse Family data
	    				inputLine = parseFamily(input, inputLine, stmt);
	    				families++;
	    			}
	    			
	    			if ((individuals + families) % factor == 0) {
	    				System.out.print("=");
	    	  		}
	    		}
	    	}
	    	System.out.println("|");
		} catch (Exception e) {
			e.printStackTrace(System.err);
		} finally {
		    // Close input stream
			try {
				if (input != null) input.close();
			} catch (IOException e) {}
			Jdbc.close(stmt);
			Jdbc.close(con);
		}
	}

	/**
	 * This method will parse the input stream for a individual entry.
	 * 
	 * @param stmt - Statement needed to write the data to database
	 * @param input - BufferReader who contains the retrieved data from the GEDCOM
	 * @param line - The line that starts this record
	 * @return String - The last line read for this individual 
	 * @throws Exception on read or database errors
	 */
	private String parseIndividual(BufferedReader input, String line, Statement stmt) throws Exception {
		indiv.clear();
		indiv.setId(line.substring(4, line.lastIndexOf('@')));
		while((line = input.readLine()) != null && !line.startsWith("0")) {
			if (line.startsWith("1 ")) {
				type = OTHER; // until an event below names it
			}
			if (line.startsWith("1 NAME")) {
				line = line.substring(7).trim().replace('\'', '`'); // replace all '
				boolean surname = line.indexOf("/") >= 0;
				String last = surname ? line.substring(line.indexOf("/") + 1, line.lastIndexOf("/")) : "";
				String first = surname ? line.substring(0, line.indexOf("/")) + line.substring(line.lastIndexOf("/") + 1) : line;
				indiv.setFirst(first.trim());
				indiv.setLast(last.trim());
			} else if (line.startsWith("1 SEX")) {
				indiv.setSex(line.substring(6));
			} else if (line.startsWith("1 NOTE")) {
				indiv.setNotes(line.substring(7).replace('\'', '`')); // replace all '
			} else if (line.startsWith("2 CONT")) {
  				if (line.length() > 7) {
  					indiv.setNotes(indiv.getNotes() + "\n" + line.substring(7).replace('\'', '`')); // replace all '
  				}
  			} else if (line.startsWith("2 CONC")) {
  				if (line.length() > 7) {
  					indiv.setNotes(indiv.getNotes() + line.substring(7).replace('\'', '`')); // replace all '
  				}
			} else if (line.startsWith("1 BIRT")) {
				type = BIRT;
			} else if (line.startsWith("1 BAPM")) {
				type = BAPM;
			} else if (line.startsWith("1 DEAT")) {
				type = DEAT;
			} else if (line.startsWith("1 BURI")) {
				type = BURI;
			} else if (line.startsWith("2 DATE")) {
				switch (type) {
				case  BIRT:
					indiv.getBirth().setDate(line.substring(7));
					break;
				case  BAPM:
					indiv.getBaptism().setDate(line.substring(7));
					break;
				case  DEAT:
					indiv.getDeath().setDate(line.substring(7));
					break;
				case  BURI:
					indiv.getBurried().setDate(line.substring(7));
				}
			} else if (line.startsWith("2 PLAC")) {
				line = line.substring(7).replace('\'', '`');
				switch (type) {
				case  BIRT:
					indiv.getBirth().setPlace(line);
					break;
				case  BAPM:
					indiv.getBaptism().setPlace(line);
					break;
				case  DEAT:
					indiv.getDeath().setPlace(line);
					break;
				case  BURI:
					indiv.getBurried().setPlace(line);
				}
			}
		}
		Jdbc.addIndividual(indiv, stmt);

		// Return last record to the parser.
		return line;
	}
	
	/**
	 * This method will parse the input stream for a family entry.
	 * 
	 * @param stmt - Statement needed to write the data to database
	 * @param input - BufferReader who contains the retrieved data from the GEDCOM
	 * @param line - The line that starts this record
	 * @return String - The last line read for this family
	 */
	private String parseFamily(BufferedReader input, String line, Statement stmt) throws Exception {
		family.clear();
		family.setId(line.substring(4, line.lastIndexOf('@')));

		while((line = input.readLine()) != null && !line.startsWith("0")) {
			if (line.startsWith("1 ")) {
				type = line.startsWith("1 MARR") ? MARR : OTHER;
			}
			if (line.startsWith("1 HUSB")) {
				family.setHusband(line.substring(9, line.lastIndexOf('@')));
			} else if (line.startsWith("1 WIFE")) {
				family.setWife(line.substring(9, line.lastIndexOf('@')));
			} else if (line.startsWith("1 CHIL")) {
				String childId = line.substring(9, line.lastIndexOf('@'));
				Jdbc.addChild(family.getId(), childId, stmt);
			} else if (line.startsWith("2 DATE") && type == MARR) {
				family.getMarried().setDate(line.substring(7));
			} else if (line.startsWith("2 PLAC") && type == MARR) {
				family.getMarried().setPlace(line.substring(7).replace('\'', '`')); // replace all '
			}
		}
		
		Jdbc.addFamily(family, stmt);
		
		// Return last record to the parser.
		return line;
	}

}
