/*
 * Pairs a server name with a map of string parameters, and builds a readable text form of both in
 * toString.
 */
package com.soltebex.util;

import java.util.HashMap;
import java.util.Map;

public class MNGServer {
    private HashMap<String, String> params;
    private String serverName;
    
    public MNGServer(HashMap<String, String> parameter, String name) {
        // The map is stored by reference, so later changes the caller makes to it show up through
        // getParameter and toString.
        this.params = parameter;
        this.serverName = name;
    }
    
    public HashMap<String, String> getParameter() {
        return params;
    }
    
    public void setParameter(HashMap<String, String> parameter) {
        this.params = parameter;
    }
    
    public String getServerName() {
        return serverName;
    }
    
    public void setServerName(String serverName) {
        this.serverName = serverName;
    }
    
    @Override
    public String toString() {
    	// A null map returns a fixed message instead of throwing; an empty map still reaches the
    	// loop and gives an empty params part.
    	if(params ==null)
        {
    		return "params is empty";
        }
    	else
		{
	      	 String _params="";
	         
	         for( Map.Entry<String, String> entry  : params.entrySet( ))
	         {   // on va chercher le couple clé/valeur
	             // Each entry appends " cle <key> valeur <value>", following the HashMap's
	             // iteration order, which need not match insertion order.
	             _params = _params+" cle "+entry.getKey()+" valeur "+entry.getValue();
	         
	         }

            return "MNGServer [params=" + _params + ", serverName=" + serverName + "]";
		}
    	
    }
}
