/*
 * Loads the database settings from ged.ini in the working directory once, when the class is first
 * used, and creates the configured JDBC driver from them. openConnection then gives every caller a
 * fresh connection built from the url and the full property set. createDatabase rebuilds the
 * genealogy tables, and creates the session table only if it is absent. addIndividual, addFamily
 * and addChild each insert one row through the connection of a Statement the caller supplies, so
 * the caller owns that statement and its connection. store writes one visitor session on a
 * connection of its own.
 */
package nl.lanririx.db;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

import nl.lanririx.bean.FamilyBean;
import nl.lanririx.bean.IndividualBean;
import nl.lanririx.bean.SessionBean;

@SuppressWarnings("unused")
public class Jdbc
{
  
  /**
   * Table names used by every statement in this class and by the queries in Relatives, which refer
   * to Jdbc.Tables.
   */
  public interface Tables
  {
    String INDIVIDUAL = "t_individual";
    String FAMILY     = "t_family";
    String CHILD      = "t_child";
    String SESSION    = "t_session";
  }
  
  private static Driver          driver;
  /**
   * Holds every key read from ged.ini, and is passed whole to driver.connect, so the user and
   * password keys reach the driver as connection properties.
   */
  private static Properties      props  = new Properties();
  private static String          url;
  private static String          drv;
  private static String          user;
  private static String          pwd;
  private static String          gedcom;
  private static String          type;
  
  /**
   * The relative path resolves against the process working directory, and this block runs only
   * once per class loader.
   */
  static
  {
    File file = null;
    try
    {
      System.err.println("Connecting to database...");
      file = new File("ged.ini");
      try (FileInputStream in = new FileInputStream(file))
      {
        props.load(in);
      }
      drv = props.getProperty("db.driver");
      url = props.getProperty("db.url");
      user = props.getProperty("user");
      pwd = props.getProperty("password");
      gedcom = props.getProperty("gedcom");
      type = props.getProperty("db.type");
      // If db.driver is absent, drv is null and Class.forName throws; that failure reaches the
      // Throwable catch below, which leaves driver null.
      driver = (Driver)(Class.forName(drv).newInstance());
      // mask the password before logging the settings
      Properties shown = (Properties) props.clone();
      // The masking is applied to the clone so that props keeps the real password for
      // driver.connect; a missing password key is not added.
      if (shown.containsKey("password"))
        shown.setProperty("password", "***");
      System.err.println("props=" + shown.toString());
    } 
    catch (FileNotFoundException ff)
    {
      // file is assigned before the stream is opened, so it is never null here; an IOException
      // from resolving the path is ignored.
      try
      {
        System.err.println("problems with ini-file " + file.getCanonicalPath());
      }
      catch (IOException io) {}
    }
    catch (Throwable t)
    {
      // Failures are printed, not rethrown; fields read before the failing step keep their values,
      // and if driver stays null the first openConnection throws NullPointerException.
      t.printStackTrace(System.err);
    }
  }

  /**
   * Opens a new connection on each call; the caller must close it, normally through close.
   */
  public static Connection openConnection() throws SQLException
  {
    return driver.connect(url, props);
  }

  /**
   * Closes a ResultSet, a Statement (including a PreparedStatement) or a Connection, ignores null
   * and any other type, and swallows close errors, so it can be called in finally blocks in any
   * order.
   */
  public static void close(Object o)
  {
    if (null == o) return;
    try
    {
      if (o instanceof ResultSet)
      {
        ((ResultSet)o).close();
      }
      else if (o instanceof Statement)
      {
        ((Statement)o).close();
      }
      else if (o instanceof Connection)
      {
        ((Connection)o).close();
      }
    }
    catch (Exception e) {}
    finally
    {
      o = null;
    }
  }

  public static void createDatabase()
  {
    Statement stmt = null;
    Connection con = null;

    try
    {
      con = openConnection();
      stmt = con.createStatement();
      
      // Tables are dropped only for mysql; for other types creating a table that already exists
      // throws, and the catch below then skips every later create.
      if ("mysql".equals(type))
      {
        stmt.executeUpdate("drop table if exists " + Jdbc.Tables.INDIVIDUAL);
        stmt.executeUpdate("drop table if exists " + Jdbc.Tables.FAMILY);
        stmt.executeUpdate("drop table if exists " + Jdbc.Tables.CHILD);
      }

      // The column order here must match the 14 positional parameters in addIndividual; Notes
      // becomes a blob on mysql and varchar(1000) otherwise.
      stmt.executeUpdate(new StringBuffer()
        .append(" create table " + Jdbc.Tables.INDIVIDUAL + "(")
        .append(" Individual int not null,")
        .append(" FirstName varchar(255) not null,")
        .append(" MiddleName varchar(255) not null,")
        .append(" LastName varchar(255) not null,")
        .append(" Sex varchar(6) null,")
        .append(" BirthDate varchar(255) null,")
        .append(" BirthPlace varchar(255) null,")
        .append(" BaptismDate varchar(255) null,")
        .append(" BaptismPlace varchar(255) null,")
        .append(" DeathDate varchar(255) null,")
        .append(" DeathPlace varchar(255) null,")
        .append(" BurriedDate varchar(255) null,")
        .append(" BurriedPlace varchar(255) null,")
        .append(" Notes "+(("mysql".equals(type)) ? "blob" : "varchar(1000)")+" null)")
        .toString());
      
      stmt.executeUpdate(new StringBuffer()
        .append("create table " + Jdbc.Tables.FAMILY + "(")
        .append(" Family int  not null,")
        .append(" Husband int  not null,")
        .append(" Wife int  not null,")
        .append(" MarriedDate varchar(255) null,")
        .append(" MarriedPlace varchar(255) null)")
        .toString());
      
      // Links a family id to one child id, one row per child.
      stmt.executeUpdate(new StringBuffer()
        .append("create table " + Jdbc.Tables.CHILD + "(")
        .append(" Family int  not null,")
        .append(" Child int  not null)")
        .toString());

      // Kept over conversions: the visitors' sessions written by store.
      stmt.executeUpdate(new StringBuffer()
        .append("create table if not exists " + Jdbc.Tables.SESSION + "(")
        .append(" id int not null auto_increment primary key,")
        .append(" sessionid varchar(255) null,")
        .append(" remotehost varchar(255) null,")
        .append(" remoteip varchar(255) null,")
        .append(" remoteuser varchar(255) null,")
        .append(" timestamp varchar(255) null,")
        .append(" referer varchar(1000) null,")
        .append(" useragent varchar(1000) null,")
        .append(" xforwardedfor varchar(255) null)")
        .toString());
        
    }
    catch (java.lang.Exception ex)
    {
      // Errors are printed and not rethrown, so callers cannot tell whether the tables were built.
      ex.printStackTrace(System.err);
    }
    finally
    {
      close(stmt);
      close(con);      
    }
  }

  /**
   * Binds the 14 columns by position; String.valueOf turns a null field into the text "null", not
   * SQL NULL. The birth, baptism, death and burial objects must be non-null, otherwise getDate
   * throws before the insert.
   */
  public static void addIndividual(IndividualBean individual, Statement stmt)
    throws SQLException
  {
    PreparedStatement pstmt = stmt.getConnection().prepareStatement(
      "insert into " + Jdbc.Tables.INDIVIDUAL + " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
    try
    {
      pstmt.setObject(1, individual.getId());
      pstmt.setString(2, String.valueOf(individual.getFirst()));
      pstmt.setString(3, String.valueOf(individual.getMiddle()));
      pstmt.setString(4, String.valueOf(individual.getLast()));
      pstmt.setString(5, String.valueOf(individual.getSex()));
      pstmt.setString(6, String.valueOf(individual.getBirth().getDate()));
      pstmt.setString(7, String.valueOf(individual.getBirth().getPlace()));
      pstmt.setString(8, String.valueOf(individual.getBaptism().getDate()));
      pstmt.setString(9, String.valueOf(individual.getBaptism().getPlace()));
      pstmt.setString(10, String.valueOf(individual.getDeath().getDate()));
      pstmt.setString(11, String.valueOf(individual.getDeath().getPlace()));
      pstmt.setString(12, String.valueOf(individual.getBurried().getDate()));
      pstmt.setString(13, String.valueOf(individual.getBurried().getPlace()));
      pstmt.setString(14, String.valueOf(individual.getNotes()));
      pstmt.executeUpdate();
    }
    finally
    {
      // Only the prepared statement is closed; the Statement passed in supplies the connection and
      // stays open for the caller.
      close(pstmt);
    }
  }

  /**
   * Binds the five family columns by position; the husband and wife ids are passed with setObject,
   * so the driver converts them to the int columns.
   */
  public static void addFamily(FamilyBean familyBean, Statement stmt)
    throws SQLException
  {
    PreparedStatement pstmt = stmt.getConnection().prepareStatement(
      "insert into " + Jdbc.Tables.FAMILY + " values(?,?,?,?,?)");
    try
    {
      pstmt.setObject(1, familyBean.getId());
      pstmt.setObject(2, familyBean.getHusband());
      pstmt.setObject(3, familyBean.getWife());
      pstmt.setString(4, String.valueOf(familyBean.getMarried().getDate()));
      pstmt.setString(5, String.valueOf(familyBean.getMarried().getPlace()));
      pstmt.executeUpdate();
    }
    finally
    {
      close(pstmt);
    }
  }

  /**
   * Both ids are bound as strings into int columns, and the conversion is left to the driver or
   * database.
   */
  public static void addChild(String familyid, String child, Statement stmt)
    throws SQLException
  {
    PreparedStatement pstmt = stmt.getConnection().prepareStatement(
      "insert into " + Jdbc.Tables.CHILD + " values(?,?)");
    try
    {
      pstmt.setString(1, familyid);
      pstmt.setString(2, child);
      pstmt.executeUpdate();
    }
    finally
    {
      close(pstmt);
    }
  }

  public static String getGedcom()
  {
    return gedcom;
  }
  
  public String getType()
  {
    return type;
  }
  
  /**
   * Opens and closes its own connection. The id column is omitted so auto_increment assigns it,
   * and remoteuser is not written, so it stays null. Failures are printed and the session is
   * dropped.
   */
  public static void store(SessionBean bean)
  {
    Connection con = null;
    PreparedStatement pstmt = null;
    
    try
    {
      con = Jdbc.openConnection();
      pstmt = con.prepareStatement("insert into "+Jdbc.Tables.SESSION+"(sessionid,remotehost,remoteip,timestamp,referer,useragent,xforwardedfor) values(?,?,?,?,?,?,?)");
      pstmt.setString(1, bean.getSessionId());
      pstmt.setString(2, bean.getRemoteHost());
      pstmt.setString(3, bean.getRemoteIp());
      pstmt.setString(4, bean.getTimeStamp());
      pstmt.setString(5, bean.getReferer());
      pstmt.setString(6, bean.getUser_agent());
      pstmt.setString(7, bean.getX_forwarded_for());
      pstmt.executeUpdate();
      System.out.println("session stored: "+bean.getTimeStamp());
    }
    catch (Exception ex)
    {
      ex.printStackTrace(System.err);
    }
    finally
    {
      Jdbc.close(pstmt);
      Jdbc.close(con);      
    }
  }

}
