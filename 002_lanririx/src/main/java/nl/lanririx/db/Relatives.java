/*
 * Read-only lookups over the individual, family and child tables. Each method opens its own
 * connection through Jdbc.openConnection and closes its result set, statements and connection in
 * finally. It also prints and swallows any exception, so on failure the caller gets an empty or
 * partly filled map, an unpopulated bean or an empty array instead of an error. The list methods
 * return TreeMaps keyed by a display string that ends in the record id, which sorts entries by
 * name and keeps people or families with equal names apart. Parents and children are resolved
 * through the child and family link tables.
 */
package nl.lanririx.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import nl.lanririx.bean.FamilyBean;
import nl.lanririx.bean.IndividualBean;

public class Relatives
{
  public interface Tables
  {
    String INDIVIDUAL = "t_individual";
    String FAMILY     = "t_family";
    String CHILD      = "t_child";
  }
  
  /**
   * With living and death both true, every individual is listed; otherwise living selects an empty
   * deathdate and anything else selects a non-empty one, so living=false, death=false gives "
   * WHERE length(deathdate) > 0".
   */
  public static Map getRelatives(boolean living, boolean death, String letter)
  {
    long start = System.currentTimeMillis();
    Connection con = null;
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    TreeMap relatives = new TreeMap();
    try
    {
      String sql = " select * from " + Jdbc.Tables.INDIVIDUAL;
      if (living && death)
      {
        // Only a single-character letter filters; "B" is bound as "B%", while null, "" or "Br" add
        // no filter.
        if (null != letter && letter.length() == 1) 
        {
          sql += " WHERE lastname like ?";
        }
      }
      else
      {
        if (living)
          sql += " WHERE length(deathdate) = 0 ";
        else
          sql += " WHERE length(deathdate) > 0 ";
          
        if (null != letter && letter.length() == 1) 
        {
          sql += " AND lastname like ?";
        }
      }
      con = Jdbc.openConnection();
      pstmt = con.prepareStatement(sql);
      // This test matches the ones that added the placeholder, so parameter 1 exists exactly when
      // it is bound.
      if (null != letter && letter.length() == 1)
        pstmt.setString(1, letter + "%");
      rs = pstmt.executeQuery();
      while (rs.next())
      {
        IndividualBean i = new IndividualBean();
        i.populate(rs);
        // The key is "Last First (id)"; the id suffix keeps two people with the same name as
        // separate entries.
        relatives.put(i.getLast() + " " + i.getFirst() + " (" + i.getId() + ")", i);
      }
    }
    catch (Exception ex)
    {
      ex.printStackTrace(System.err);
    }
    finally
    {
      Jdbc.close(rs);
      Jdbc.close(pstmt);
      Jdbc.close(con);
      long end = System.currentTimeMillis();
      System.out.println("getRelatives-elapsed time = " + (end-start) + "ms");
    }
    return relatives;
  }

  /**
   * Returns a fresh, unpopulated bean, never null, when no row matches or the query fails.
   */
  public static IndividualBean getIndividualById(int individualid)
  {
    Connection con = null;
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    IndividualBean bean = new IndividualBean();
    try
    {
      con = Jdbc.openConnection();
      pstmt = con.prepareStatement(" select * from " + Jdbc.Tables.INDIVIDUAL + " where individual=?");
      pstmt.setInt(1, individualid);
      rs = pstmt.executeQuery();
      if (rs.next())
      {
        bean.populate(rs);
      }
    }
    catch (Exception ex)
    {
      ex.printStackTrace(System.err);
    }
    finally
    {
      Jdbc.close(rs);
      Jdbc.close(pstmt);
      Jdbc.close(con);
    }
    return bean;
  }

  public static Map getFamilies(boolean living, boolean death, String letter)
  {
    long start = System.currentTimeMillis();
    Connection con = null;
    PreparedStatement pstmt = null;
    PreparedStatement pstmtIndiv = null;
    ResultSet rs = null;
    ResultSet rs2 = null;
    TreeMap families = new TreeMap();
    try
    {
      // Joins each family to its husband's individual row; the letter filter below therefore
      // applies to the husband's surname.
      String sql = " select * from " 
                  + Jdbc.Tables.FAMILY 
                  + ", " + Jdbc.Tables.INDIVIDUAL 
                  + " where " 
                  + Jdbc.Tables.FAMILY + ".husband = " + Jdbc.Tables.INDIVIDUAL + ".individual"
                  + " ";
      if (null != letter && letter.length() == 1) 
        sql += " AND "+Jdbc.Tables.INDIVIDUAL+".lastname like ?";
        
      con = Jdbc.openConnection();
      pstmt = con.prepareStatement(sql);
      if (null != letter && letter.length() == 1)
        pstmt.setString(1, letter + "%");
      // Prepared once and reused for both spouses of every family row, instead of preparing a
      // statement per lookup.
      pstmtIndiv = con.prepareStatement("select * from "+Jdbc.Tables.INDIVIDUAL+" where individual=?");
      rs = pstmt.executeQuery();
      while (rs.next())
      {
        FamilyBean fb = new FamilyBean();
        fb.populate(rs);
        String husband = "";
        // A husband id that is not numeric throws NumberFormatException, which ends the loop and
        // returns the families collected so far.
        pstmtIndiv.setInt(1, Integer.parseInt(fb.getHusband()));
        rs2 = pstmtIndiv.executeQuery();
        if (rs2.next())
        {
          husband = rs2.getString("lastname") + " " + rs2.getString("firstname");
        }
        // The previous result is closed before the shared statement is executed again for the
        // wife.
        Jdbc.close(rs2);
        
        String wife = "";
        pstmtIndiv.setInt(1, Integer.parseInt(fb.getWife()));
        rs2 = pstmtIndiv.executeQuery();
        if (rs2.next())
        {
          wife = rs2.getString("lastname") + " " + rs2.getString("firstname");
        }
        Jdbc.close(rs2);
        
        // The key is "Husband x Wife (id)"; a spouse without an individual row contributes an
        // empty name.
        families.put(husband + " x " + wife + " (" + fb.getId() + ")", fb);
      }
    }
    catch (Exception ex)
    {
      ex.printStackTrace(System.err);
    }
    finally
    {
      Jdbc.close(rs2);
      Jdbc.close(pstmtIndiv);
      Jdbc.close(rs);
      Jdbc.close(pstmt);
      Jdbc.close(con);
      long end = System.currentTimeMillis();
      System.out.println("getFamilies-elapsed time = "+(end-start)+"ms");
    }
    return families;
  }

  public static FamilyBean getFamilyById(int familyid)
  {
    Connection con = null;
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    FamilyBean bean = new FamilyBean();
    try
    {
      con = Jdbc.openConnection();
      pstmt = con.prepareStatement(" select * from " + Jdbc.Tables.FAMILY + " where family=?");
      pstmt.setInt(1, familyid);
      rs = pstmt.executeQuery();
      if (rs.next())
      {
        bean.populate(rs);
      }
    }
    catch (Exception ex)
    {
      ex.printStackTrace(System.err);
    }
    finally
    {
      Jdbc.close(rs);
      Jdbc.close(pstmt);
      Jdbc.close(con);
    }
    return bean;
  }

  /**
   * Each child is loaded through getIndividualById, which opens a second connection per child
   * while this one stays open.
   */
  public static Map getChildrenByFamily(int familyid)
  {
    Connection con = null;
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    TreeMap children = new TreeMap();
    try
    {
      con = Jdbc.openConnection();
      pstmt = con.prepareStatement(" select child from " + Jdbc.Tables.CHILD + " where family=?");
      pstmt.setInt(1, familyid);
      rs = pstmt.executeQuery();
      while (rs.next())
      {
        IndividualBean i = getIndividualById(rs.getInt("child"));
        children.put(i.getLast() + " " + i.getFirst() + " (" + i.getId() + ")", i);
      }
    }
    catch (Exception ex)
    {
      ex.printStackTrace(System.err);
    }
    finally
    {
      Jdbc.close(rs);
      Jdbc.close(pstmt);
      Jdbc.close(con);
    }
    return children;
  }

  /**
   * Collects every family where the person is husband or wife, in database order, as an Object[]
   * of FamilyBean; the array is empty when there is no match.
   */
  public static Object[] getFamilyByIndividualId(int individualid)
  {
    Connection con = null;
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    Vector vec = new Vector();
    try
    {
      con = Jdbc.openConnection();
      pstmt = con.prepareStatement(" select * from " + Jdbc.Tables.FAMILY + " where husband=? or wife=? ");
      pstmt.setInt(1, individualid);
      pstmt.setInt(2, individualid);
      rs = pstmt.executeQuery();
      while (rs.next())
      {
        FamilyBean bean = new FamilyBean();
        bean.populate(rs);
        vec.addElement(bean);
      }
    }
    catch (Exception ex)
    {
      ex.printStackTrace(System.err);
    }
    finally
    {
      Jdbc.close(rs);
      Jdbc.close(pstmt);
      Jdbc.close(con);
    }
    return vec.toArray();
  }

  // gets the mother (sex "F") or otherwise the father of the given child
  public static IndividualBean getParentByChildId(int childid, String sex)
  {
    long start = System.currentTimeMillis();
    Connection con = null;
    PreparedStatement pstmt = null;
    PreparedStatement pstmt2 = null;
    ResultSet rs = null;
    IndividualBean bean = new IndividualBean();
    try
    {
      // Both ids stay 0 when a lookup finds nothing, and the later queries still run with 0,
      // normally returning the unpopulated bean.
      int parentid = 0;
      int familyid = 0;
      con = Jdbc.openConnection();
      
      pstmt = con.prepareStatement(" select * from " + Jdbc.Tables.INDIVIDUAL + " where individual=?");
      
      // When a child appears in several families, the descending order makes the one with the
      // highest family id win.
      pstmt2 = con.prepareStatement(" select family from " + Jdbc.Tables.CHILD + " where child=? order by family desc");      
      pstmt2.setInt(1, childid);
      rs = pstmt2.executeQuery();
      if (rs.next())
      {
        familyid = rs.getInt("family");
      }
      
      Jdbc.close(rs);
      Jdbc.close(pstmt2);
      
      // The column name is built into the SQL because identifiers cannot be bound; any sex other
      // than "F" selects the husband.
      pstmt2 = con.prepareStatement(" select " + ("F".equals(sex)?"wife":"husband") + " from " + Jdbc.Tables.FAMILY + " where family=? ");
      pstmt2.setInt(1, familyid);
      rs = pstmt2.executeQuery();
      
      if (rs.next())
      {
        parentid = rs.getInt(("F".equals(sex)?"wife":"husband"));
      }
      
      // Only the result set is closed; the second pstmt2 stays open until the finally block.
      Jdbc.close(rs);      
      pstmt.setInt(1, parentid);
      rs = pstmt.executeQuery();
      
      if (rs.next())
      {
        bean.populate(rs);
      }
    }
    catch (Exception ex)
    {
      ex.printStackTrace(System.err);
    }
    finally
    {
      Jdbc.close(rs);
      Jdbc.close(pstmt);
      Jdbc.close(pstmt2);
      Jdbc.close(con);
      long end = System.currentTimeMillis();
      System.out.println("getParentByChild-elapsed time = "+(end-start)+"ms");
      
    }
    return bean;
  }

}
