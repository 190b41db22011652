package nl.lanririx.bean;

public class IEventBean {
	private String date;
	private String place;
	
	/**
	 * Reset date and place to empty strings.
	 */
	public void clear() {
		place = "";
		date = "";
	}
	
	/**
	 * @return the place
	 */
	public String getPlace() {
		return (place != null) ? place : "";
	}
	
	/**
	 * @return the date
	 */
	public String getDate() {
		return (date != null) ? date : "";
	}
	/**
	 * @param date the date to set
	 */
	public void setDate(String date) {
		this.date = (date != null) ? date.toUpperCase() : null;
	}
	/**
	 * @param place the place to set
	 */
	public void setPlace(String place) {
		this.place = place;
	}
	
	/**
	 * Create a new IEvent object
	 * 
	 */
	public IEventBean() {
		clear();
	}
}
