/*
 * Describes one online match row in the match list, marked as a game row rather than a heading
 * through the base flag. When both players have played, it works out from the two scores whether
 * the game was won.
 */
package com.garrovex.ninjatyping.datawrapper;

import com.garrovex.ninjatyping.utils.Utils;

public class OnlineGameDataWrapper extends OnlineGameWrapper{
	
	private int idGame;
	private String opponentUsername;
	private int myScore;
	private int opponentScore;
	private int played; //0: non giocato 1: nel database cè arriviera opponentScore null allora è in attesa esito 2: giocato
	private boolean gameWon;
	private int myErrors;
	private int opponentErrors;
	private float myTimePlayed;
	private float opponentTimePlayer;
	
	public OnlineGameDataWrapper(int idGame,int myScore,int opponentScore,String opponentUsername,int played) {
		
		super(false);
		
		this.idGame= idGame;
		this.myScore= myScore;
		this.opponentScore= opponentScore;
		this.opponentUsername= opponentUsername;
		this.played= played;
		
		// The outcome is computed only when both sides have played; otherwise gameWon keeps its
		// default false.
		if(played==Utils.PLAYED_BOTH){
			
			// A tie counts as a win: with scores 120 and 120 the greater-than test fails, so
			// gameWon becomes true.
			if(opponentScore>myScore){
				
				this.gameWon=false;
				
			} else {
				
				this.gameWon=true;
				
			}
			
		}
		
	}
	
	public int getIdGame(){
		return idGame;
	}
	
	public String getOpponentUsername(){
		return opponentUsername;
	}
	
	public int getMyScore(){
		return myScore;
	}
	
	public int getOpponentScore(){
		return opponentScore;
	}
	
	public int getPlayed(){
		return played;
	}
	public boolean getGameEsit(){
		return gameWon;
	}
}
