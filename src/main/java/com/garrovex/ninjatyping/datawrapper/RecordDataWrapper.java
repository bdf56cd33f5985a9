/*
 * Carries one game record and sorts records by score, highest first. Each constructor fills a
 * different subset of the fields and leaves the rest at zero or null.
 */
package com.garrovex.ninjatyping.datawrapper;

public class RecordDataWrapper implements Comparable<RecordDataWrapper> {
	
	private String phrase;
	private float timePlayed;
	private int score;
	private int totalErrors;
	private int idGame;
	private int result;

	private String username;

	/**
	 * Local record form: no username, game id or result.
	 */
	public RecordDataWrapper(int score, int totalErrors, float timePlayed,
			String phrase) {
		this.score = score;
		this.totalErrors = totalErrors;
		this.timePlayed = timePlayed;
		this.phrase = phrase;
	}

	public RecordDataWrapper(int score, int totalErrors, float timePlayed,
			String phrase, String username) {
		this.score = score;
		this.totalErrors = totalErrors;
		this.timePlayed = timePlayed;
		this.phrase = phrase;
		this.username = username;
	}
	
	/**
	 * Record tied to an online game; phrase and username stay null.
	 */
	public RecordDataWrapper(int idGame,int score, int totalErrors, float timePlayed,int result) {
		
		this.score = score;
		this.totalErrors = totalErrors;
		this.timePlayed = timePlayed;
		this.idGame= idGame;
		this.result= result;
		
	}
	
	public int getIdGame(){
		return idGame;
	}
	
	public int getResult(){
		return result;
	}
	
	public String getUsername() {
		return username;
	}

	public int getScore() {
		return score;
	}

	public int getTotalErrors() {
		return totalErrors;
	}

	public float getTimePlayer() {
		return timePlayed;
	}

	public String getPhrase() {
		return phrase;
	}

	@Override
	public int compareTo(RecordDataWrapper another) {

		// Subtracting this score from the other one orders scores downward: this 50 against
		// another 80 gives 30, so this record sorts after it.
		return another.getScore() - getScore();
	}
}
