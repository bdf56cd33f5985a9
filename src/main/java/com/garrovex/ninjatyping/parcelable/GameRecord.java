/*
 * Carries one finished game's score, error count, time played, phrase, game id and mode between
 * screens as a Parcelable. writeToParcel writes the six fields in a fixed order. The private
 * Parcel constructor, reached through CREATOR, reads them back in that same order. Adding or
 * reordering a field therefore means changing both places together, or every later value is read
 * into the wrong field.
 */
package com.garrovex.ninjatyping.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One finished game, handed to the summary screens through the Intent.
 */
public class GameRecord implements Parcelable {

	private int score;
	private int totalErrors;
	private float timePlayed;
	private String phrase;
	private int idGame;
	private int typeGame;

	public GameRecord(int score, int totalErrors, float timePlayed, String phrase, int idGame, int typeGame) {
		this.score = score;
		this.totalErrors = totalErrors;
		this.timePlayed = timePlayed;
		this.phrase = phrase;
		this.idGame = idGame;
		this.typeGame = typeGame;
	}

	private GameRecord(Parcel in) {
		// Java evaluates the arguments left to right, so each read takes the next value that
		// writeToParcel wrote.
		this(in.readInt(), in.readInt(), in.readFloat(), in.readString(), in.readInt(), in.readInt());
	}

	public int getScore() {
		return score;
	}

	public int getTotalErrors() {
		return totalErrors;
	}

	public float getTimePlayed() {
		return timePlayed;
	}

	public String getPhrase() {
		return phrase;
	}

	public int getIdGame() {
		return idGame;
	}

	public int getTypeGame() {
		return typeGame;
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(score);
		dest.writeInt(totalErrors);
		dest.writeFloat(timePlayed);
		dest.writeString(phrase);
		dest.writeInt(idGame);
		dest.writeInt(typeGame);
	}

	/**
	 * The framework finds this static field by name when it rebuilds the object, for example from
	 * getParcelableExtra.
	 */
	public static final Parcelable.Creator<GameRecord> CREATOR = new Parcelable.Creator<GameRecord>() {
		@Override
		public GameRecord createFromParcel(Parcel in) {
			return new GameRecord(in);
		}

		@Override
		public GameRecord[] newArray(int size) {
			return new GameRecord[size];
		}
	};
}
