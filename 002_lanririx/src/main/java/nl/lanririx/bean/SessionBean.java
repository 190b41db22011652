package nl.lanririx.bean;

import java.sql.ResultSet;
import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;

import nl.lanririx.util.Settings;

public class SessionBean {
	public static final String BEAN = "SessionBean";

	private int id;
	private String sessionId;
	private String remoteHost;
	private String remoteIp;
	private String remoteUser;
	private String timeStamp;
	private String referer;
	private String user_agent;
	private String x_forwarded_for;
	
	public SessionBean() {
		
	}
	
	public SessionBean(HttpServletRequest request) {
		this();
		this.remoteHost = request.getRemoteHost();
		this.remoteIp = request.getRemoteAddr();
		this.remoteUser = request.getRemoteUser();
		this.sessionId = request.getSession().getId();
		this.timeStamp = Settings.getTimeStr();
		this.setReferer(request.getHeader("referer"));
		this.setUser_agent(request.getHeader("user-agent"));
		this.setX_forwarded_for(request.getHeader("x-forwarded-for"));
	}

	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * @param sessionId the sessionId to set
	 */
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	/**
	 * @return the sessionId
	 */
	public String getSessionId() {
		return sessionId;
	}

	/**
	 * @param remoteHost the remoteHost to set
	 */
	public void setRemoteHost(String remoteHost) {
		this.remoteHost = remoteHost;
	}

	/**
	 * @return the remoteHost
	 */
	public String getRemoteHost() {
		return remoteHost;
	}

	/**
	 * @param remoteIp the remoteIp to set
	 */
	public void setRemoteIp(String remoteIp) {
		this.remoteIp = remoteIp;
	}

	/**
	 * @return the remoteIp
	 */
	public String getRemoteIp() {
		return (remoteIp != null) ? remoteIp : "-";
	}

	/**
	 * @param remoteUser the remoteUser to set
	 */
	public void setRemoteUser(String remoteUser) {
		this.remoteUser = remoteUser;
	}

	/**
	 * @return the remoteUser
	 */
	public String getRemoteUser() {
		return (remoteUser != null) ? remoteUser : "-";
	}

	/**
	 * @param timeStamp the timeStamp to set
	 */
	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}

	/**
	 * @return the timeStamp
	 */
	public String getTimeStamp() {
		return timeStamp;
	}

	/**
	 * @param referer the referer to set
	 */
	public void setReferer(String referer) {
		this.referer = referer;
	}

	/**
	 * @return the referer
	 */
	public String getReferer() {
		return (referer != null )? referer : "-";
	}

	/**
	 * @param user_agent the user_agent to set
	 */
	public void setUser_agent(String user_agent) {
		this.user_agent = user_agent;
	}

	/**
	 * @return the user_agent
	 */
	public String getUser_agent() {
		return (user_agent != null) ? user_agent : "-";
	}

	/**
	 * @param x_forwarded_for the x_forwarded_for to set
	 */
	public void setX_forwarded_for(String x_forwarded_for) {
		this.x_forwarded_for = x_forwarded_for;
	}

	/**
	 * @return the x_forwarded_for
	 */
	public String getX_forwarded_for() {
		return (x_forwarded_for != null) ? x_forwarded_for : "-";
	}
	
	public void populate(ResultSet rs) throws SQLException {
		setId(rs.getInt("id"));
		setSessionId(rs.getString("sessionid"));
		setRemoteHost(rs.getString("remotehost"));
		setRemoteIp(rs.getString("remoteip"));
		setRemoteUser(rs.getString("remoteuser"));
		setTimeStamp(rs.getString("timestamp"));
		setReferer(rs.getString("referer"));
		setUser_agent(rs.getString("useragent"));
		setX_forwarded_for(rs.getString("xforwardedfor"));
	}

}
