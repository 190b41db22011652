package nl.lanririx.bean;

import java.sql.ResultSet;
import java.sql.SQLException;

public class FamilyBean {
	private String id;
	private String husband;
	private String wife;
	private IEventBean married = new IEventBean();
	
	/**
	 * Reset all fields to their defaults.
	 */
	public void clear() {
		wife = "0";
		husband = "0";
		id = "0";
		married.clear();
	}
	
	/**
	 * @return the wife
	 */
	public String getWife() {
		return wife;
	}
	
	/**
	 * @return the married event
	 */
	public IEventBean getMarried() {
		return married;
	}
	
	/**
	 * @return the id, or "0" if not set
	 */
	public String getId() {
		return (id != null && id.length() > 0) ? id : "0";
	}
	
	/**
	 * @return the husband
	 */
	public String getHusband() {
		return husband;
	}

	/**
	 * @param husband the husband to set
	 */
	public void setHusband(String husband) {
		this.husband = husband;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @param married the married to set
	 */
	public void setMarried(IEventBean married) {
		this.married = married;
	}

	/**
	 * @param wife the wife to set
	 */
	public void setWife(String wife) {
		this.wife = wife;
	}
	
	/**
	 * Create a new Family object
	 * 
	 */
	public FamilyBean() {
		clear();
	}
	
	/**
	 * Fill this bean from the current row of the result set.
	 */
	public void populate(ResultSet rs) throws SQLException {
		setId(String.valueOf(rs.getInt("family")));
		setHusband(String.valueOf(rs.getInt("husband")));
		setWife(String.valueOf(rs.getInt("wife")));
		IEventBean married = new IEventBean();
		married.setDate(rs.getString("marrieddate"));
		married.setPlace(rs.getString("marriedplace"));
		setMarried(married);
	}

}
