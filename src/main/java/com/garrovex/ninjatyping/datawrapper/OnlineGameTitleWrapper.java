/*
 * Heading row for the match list, flagged as a string entry through the base constructor.
 */
package com.garrovex.ninjatyping.datawrapper;

public class OnlineGameTitleWrapper extends OnlineGameWrapper{
	
	private String title;
	
	public OnlineGameTitleWrapper(String title) {
		
		super(true);
		
		this.title= title;
	}
	
	public String getTitle(){
		
		return title;
		
	}

}
