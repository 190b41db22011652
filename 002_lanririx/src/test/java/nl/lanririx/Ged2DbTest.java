/*
 * Runs the GEDCOM conversion once for the class with standard output captured, then checks the
 * printed counts and reads the stored data back through Relatives. The expected values depend on
 * sample.ged, which holds six individuals and two families with fixed ids. Tests that add rows of
 * their own either delete them, as with the extra individual, or use a fresh key, as with the
 * session row, so the converted data stays as the other tests expect.
 */
package nl.lanririx;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import nl.lanririx.bean.FamilyBean;
import nl.lanririx.bean.GedcomBean;
import nl.lanririx.bean.IndividualBean;
import nl.lanririx.bean.SessionBean;
import nl.lanririx.db.Jdbc;
import nl.lanririx.db.Relatives;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Converts sample.ged (named in ged.ini) into the database of ged.ini, then reads it back. */
class Ged2DbTest {

	/**
	 * What the conversion printed, kept for the statistics test.
	 */
	private static String printed;

	@BeforeAll
	static void convert() {
		// System.out points at the buffer only while the run lasts and is restored in finally, so
		// a failing conversion does not leave it redirected.
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true));
		try {
			new GedcomBean(new String[0]).run();
		} finally {
			System.setOut(out);
		}
		printed = buffer.toString();
	}

	@Test
	void convertsTheGedcomAndPrintsStatistics() {
		assertTrue(printed.contains("Invididuals: 6"), printed);
		assertTrue(printed.contains("Families:    2"), printed);
		// Ids are the ones the conversion gave the sample's people and families.
		IndividualBean mary = Relatives.getIndividualById(2);
		assertEquals("Mary Brown F", mary.getFirst() + " " + mary.getLast() + " " + mary.getSex());
		assertEquals("2 FEB 1905", mary.getBirth().getDate());
		assertEquals("1980", mary.getDeath().getDate());
		assertEquals("Mary kept a diary\nfrom 1920 to 1975.", mary.getNotes());
		// a residence after the death keeps its date and place to itself; a name may have no surname
		IndividualBean john = Relatives.getIndividualById(1);
		assertEquals("5 MAR 1970 Utrecht", john.getDeath().getDate() + " " + john.getDeath().getPlace());
		IndividualBean tom = Relatives.getIndividualById(6);
		assertEquals("Tom|", tom.getFirst() + "|" + tom.getLast());
	}

	@Test
	void readsAnIndividualWithoutDates() throws Exception {
		// Inserts a row directly, with no birth or death columns set.
		try (Connection con = Jdbc.openConnection();
				PreparedStatement pstmt = con.prepareStatement("insert into t_individual (individual, firstname, middlename, lastname, notes) values (7, 'Eva', '', 'Vos', 'n')")) {
			pstmt.executeUpdate();
			IndividualBean eva = Relatives.getIndividualById(7);
			// A missing date reads as an empty string, so two spaces separate the first name from
			// the notes.
			assertEquals("Eva  n", eva.getFirst() + " " + eva.getDeath().getDate() + " " + eva.getNotes());
		} finally {
			// The row is deleted on a fresh connection in finally, so other tests still see just
			// the six converted individuals.
			try (Connection con = Jdbc.openConnection();
					PreparedStatement pstmt = con.prepareStatement("delete from t_individual where individual = 7")) {
				pstmt.executeUpdate();
			}
		}
	}

	@Test
	void readsRelativesFamiliesChildrenAndParents() {
		// Keys read "Last First (id)" in sorted order; the first flag selects the living and the
		// second the dead, so (false, true) gives only Mary and John.
		assertEquals(List.of("Brown Mary (2)", "Smith John (1)"), keys(Relatives.getRelatives(false, true, null)));
		// Family keys name the husband, then the wife, then the family id.
		assertEquals(List.of("Smith John x Brown Mary (1)", "Smith Peter x Jansen Anna (2)"),
				keys(Relatives.getFamilies(true, true, null)));
		FamilyBean first = Relatives.getFamilyById(1);
		assertEquals("1 2 10 JUN 1928 Amsterdam", first.getHusband() + " " + first.getWife() + " "
				+ first.getMarried().getDate() + " " + first.getMarried().getPlace());
		assertEquals(List.of("Smith Peter (3)"), keys(Relatives.getChildrenByFamily(1)));
		// the divorce's date and place are not the marriage's
		FamilyBean second = Relatives.getFamilyById(2);
		// The second family's marriage has neither a date nor a place.
		assertEquals("|", second.getMarried().getDate() + "|" + second.getMarried().getPlace());
		// Peter (3) is a child in family 1 and the husband in family 2, yet only family 2 comes
		// back, so the lookup finds the families where he is a spouse.
		Object[] peters = Relatives.getFamilyByIndividualId(3);
		assertEquals(1, peters.length);
		assertEquals("2", ((FamilyBean) peters[0]).getId());
		assertEquals("Anna", Relatives.getParentByChildId(5, "F").getFirst());
	}

	@Test
	void storesAVisitorsSession() throws Exception {
		// A fresh id on each run makes sure the row read below is this run's, not one left in the
		// table.
		String id = "test-" + System.nanoTime();
		HttpSession session = proxy(HttpSession.class, Map.of("getId", id));
		HttpServletRequest request = proxy(HttpServletRequest.class, Map.of("getSession", session,
				"getRemoteAddr", "10.0.0.7", "getRemoteHost", "visitor.example", "getHeader:user-agent", "Browser/1.0"));
		Jdbc.store(new SessionBean(request));

		SessionBean stored = new SessionBean();
		try (Connection con = Jdbc.openConnection();
				PreparedStatement pstmt = con.prepareStatement("select * from t_session where sessionid=?")) {
			pstmt.setString(1, id);
			ResultSet rs = pstmt.executeQuery();
			assertTrue(rs.next());
			stored.populate(rs);
		}
		// The referer and forwarded-for values, which the request does not supply, are stored as
		// "-".
		assertEquals("visitor.example 10.0.0.7 Browser/1.0 - -", stored.getRemoteHost() + " " + stored.getRemoteIp()
				+ " " + stored.getUser_agent() + " " + stored.getReferer() + " " + stored.getX_forwarded_for());
		// The time stamp follows the yyyy-MM-dd HH:mm:ss pattern.
		assertTrue(stored.getTimeStamp().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"), stored.getTimeStamp());
	}

	@Test
	void filtersLivingOrDeadAndByFirstLetterOfLastName() {
		// Tom has no last name, so his key starts with a space and sorts first.
		assertEquals(List.of(" Tom (6)", "Jansen Anna (4)", "Smith Lisa (5)", "Smith Peter (3)"), keys(Relatives.getRelatives(true, false, null)));
		// The letter matches the start of the last name, so Tom drops out.
		assertEquals(List.of("Smith Lisa (5)", "Smith Peter (3)"), keys(Relatives.getRelatives(true, false, "S")));
		assertEquals(List.of("Smith John (1)"), keys(Relatives.getRelatives(false, true, "S")));
		assertEquals(List.of("Brown Mary (2)"), keys(Relatives.getRelatives(true, true, "B")));
		// With "Sm" no filtering happens: all six come back.
		assertEquals(6, Relatives.getRelatives(true, true, "Sm").size());
		// families go by the husband's last name
		assertEquals(2, Relatives.getFamilies(true, true, "S").size());
		// Jansen is Anna's name, not a husband's, so J finds no family.
		assertEquals(0, Relatives.getFamilies(true, true, "J").size());
	}

	@Test
	void parentIsTheMotherForFElseTheFather() {
		assertEquals("Mary", Relatives.getParentByChildId(3, "F").getFirst());
		assertEquals("John", Relatives.getParentByChildId(3, "M").getFirst());
	}

	@Test
	void unknownIdsGiveEmptyAnswers() {
		// Unknown ids give beans with id "0" rather than null. John (1) has no recorded parents,
		// so his mother is such an empty bean, and Lisa (5), a child in no family as spouse, gets
		// an empty array.
		assertEquals("0", Relatives.getIndividualById(99).getId());
		assertEquals("0", Relatives.getFamilyById(99).getId());
		assertEquals("0", Relatives.getParentByChildId(1, "F").getId());
		assertTrue(Relatives.getChildrenByFamily(99).isEmpty());
		assertEquals(0, Relatives.getFamilyByIndividualId(5).length);
	}

	private static List<Object> keys(Map<?, ?> map) {
		// Copies the keys in the map's own iteration order, which the expected lists rely on.
		return List.copyOf(map.keySet());
	}

	/** The web container's part: answers by method name, or name:argument. */
	@SuppressWarnings("unchecked")
	private static <T> T proxy(Class<T> type, Map<String, Object> answers) {
		// Each call is answered from the map by method name, or by name, a colon and the first
		// argument when arguments are passed; any call not in the map returns null.
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
				(p, m, a) -> answers.get(a == null ? m.getName() : m.getName() + ":" + a[0]));
	}
}
