/*
 * Base type for match list entries; the flag tells headings (true) from game rows (false).
 */
package com.garrovex.ninjatyping.datawrapper;

public class OnlineGameWrapper {
	
	private boolean isString;
	
	public OnlineGameWrapper(boolean isString) {
		
		this.isString= isString;
		
	}
	
	public boolean getIsString(){
		
		return isString;
		
	}

}
