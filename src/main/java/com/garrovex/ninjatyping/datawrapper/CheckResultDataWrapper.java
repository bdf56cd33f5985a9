/*
 * Holds a game id and the opponent's score, set once in the constructor and only read afterwards.
 */
package com.garrovex.ninjatyping.datawrapper;

public class CheckResultDataWrapper {
	
	private int idGame;
	private int opponentScore;
	
	
	public CheckResultDataWrapper(int idGame, int opponentScore) {
		this.idGame= idGame;
		this.opponentScore= opponentScore;
	}
	
	
	public int getIdGame() {
		return idGame;
	}
	
	public int getOpponentScore(){
		return opponentScore;
	}
	
	
}
