package nl.lanririx.bean;

import java.sql.ResultSet;
import java.sql.SQLException;

public class IndividualBean {
	private String id;
	private String first;
	private String middle;
	private String last;
	private String sex;
	private IEventBean birth = new IEventBean();
	private IEventBean baptism = new IEventBean();
	private IEventBean death = new IEventBean();
	private IEventBean burried = new IEventBean();
	private String notes;
	
	/**
	 * Reset all fields to their defaults.
	 */
	public void clear() {
		notes = "";
		sex = "";
		last = "";
		middle = "";
		first = "";
		id = "";
		birth.clear();
		baptism.clear();
		death.clear();
		burried.clear();
	}
	
	/**
	 * @return the sex
	 */
	public String getSex() {
		return sex;
	}
	
	/**
	 * @return the notes
	 */
	public String getNotes() {
		return (notes != null) ? notes : "";
	}
	
	/**
	 * @return the middle
	 */
	public String getMiddle() {
		return middle;
	}
	/**
	 * @return the last
	 */
	public String getLast() {
		return last;
	}
	/**
	 * @return the id, or "0" if not set
	 */
	public String getId() {
		return (id != null && id.length() > 0) ? id : "0";
	}
	
	/**
	 * @return the first
	 */
	public String getFirst() {
		return first;
	}
	
	/**
	 * @return the death
	 */
	public IEventBean getDeath() {
		return death;
	}
	
	/**
	 * @return the burried
	 */
	public IEventBean getBurried() {
		return burried;
	}

	
	/**
	 * @return the birth
	 */
	public IEventBean getBirth() {
		return birth;
	}
	
	/**
	 * @return the baptism
	 */
	public IEventBean getBaptism() {
		return baptism;
	}
	
	/**
	 * @param baptism the baptism to set
	 */
	public void setBaptism(IEventBean baptism) {
		this.baptism = baptism;
	}

	/**
	 * @param birth the birth to set
	 */
	public void setBirth(IEventBean birth) {
		this.birth = birth;
	}
	
	/**
	 * @param burried the burried to set
	 */
	public void setBurried(IEventBean burried) {
		this.burried = burried;
	}


	/**
	 * @param death the death to set
	 */
	public void setDeath(IEventBean death) {
		this.death = death;
	}
	

	/**
	 * @param first the first to set
	 */
	public void setFirst(String first) {
		this.first = first;
	}


	/**
	 * @param id the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}


	/**
	 * @param last the last to set
	 */
	public void setLast(String last) {
		this.last = last;
	}

	
	/**
	 * @param middle the middle to set
	 */
	public void setMiddle(String middle) {
		this.middle = middle;
	}
	
	/**
	 * @param notes the note to set
	 */
	public void setNotes(String notes) {
		this.notes = notes;
	}
	
	/**
	 * @param sex the sex to set
	 */
	public void setSex(String sex) {
		this.sex = sex;
	}
	
	/**
	 * Create a new Individual object
	 * 
	 */
	public IndividualBean() {
		clear();
	}
	
	/**
	 * Fill this bean from the current row of the result set.
	 */
	public void populate(ResultSet rs) throws SQLException {
		setId(String.valueOf(rs.getInt("individual")));
		setFirst(rs.getString("firstname"));
		setMiddle(rs.getString("middlename"));
		setLast(rs.getString("lastname"));
		setSex(rs.getString("sex"));
		IEventBean birth = new IEventBean();
		birth.setDate(rs.getString("birthdate"));
		birth.setPlace(rs.getString("birthplace"));
		setBirth(birth);
		IEventBean baptism = new IEventBean();
		baptism.setDate(rs.getString("baptismdate"));
		baptism.setPlace(rs.getString("baptismplace"));
		setBaptism(baptism);
		IEventBean death = new IEventBean();
		death.setDate(rs.getString("deathdate"));
		death.setPlace(rs.getString("deathplace"));
		setDeath(death);
		IEventBean burried = new IEventBean();
		burried.setDate(rs.getString("burrieddate"));
		burried.setPlace(rs.getString("burriedplace"));
		setBurried(burried);
		setNotes(rs.getString("notes"));
	}

}
