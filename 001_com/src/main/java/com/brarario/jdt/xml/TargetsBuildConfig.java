/*
 * Builds a Targets object from SAX tag events. Each targetServer start tag makes a new
 * TargetServer, each matching end tag takes the element text as its name and collects it, and
 * getConfigObject hands the collected servers over.
 */
package com.brarario.jdt.xml;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

public class TargetsBuildConfig implements BuildConfigInterface {
    private Targets servers = new Targets();
    private TargetServer currentServer = null;
    private List serverList = new ArrayList(5);
	
	public TargetsBuildConfig(){
	}
	
    public void assesTagEnd(String tagName, String content) {
        // Relies on assesTagStart having run for the same element. The server is added to the list
        // first, and then its name is set from the end tag's text content.
        if (tagName.equals("targetServer")) {
        	serverList.add(currentServer);
        	if( currentServer != null )
        		currentServer.setName(content);
        }
    }
    
    
	public void assesTagStart(String tagName, Attributes attributes) {
        if (tagName.equals("targetServer")) {
        	currentServer = new TargetServer();
        }
	}

	public Object getConfigObject() {
		// With no servers collected, the Targets object keeps its own initial empty list instead
		// of this one.
		if( serverList.size() > 0)
			servers.setTargetServers(serverList);
		return servers;
	}

}
