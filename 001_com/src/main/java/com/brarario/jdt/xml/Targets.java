/*
 * Holds the list of target servers, starting as an empty list that callers can read, replace,
 * empty or set to null. The getter returns the field itself, so callers share the list.
 */
package com.brarario.jdt.xml;

import java.util.ArrayList;
import java.util.List;

public class Targets {
	private List targetServers;
	
    public Targets() {
        targetServers = new ArrayList();
    }  
	public List getTargetServers() {
		return targetServers;
	}
	public void deleteTargetServers() {
		// After this call getTargetServers returns null until a setter or emptyTargetServers
		// assigns a list again.
		this.targetServers = null;
	}
	public void emptyTargetServers() {
		this.targetServers = new ArrayList(1);
	}
	public void setTargetServers(List targetServers) {
		this.targetServers = targetServers;
	}
	public void setTargetServers(String serverStr) {
		
	}
	public void setTargets(String serverStr) {
		
	}
}
