/*
 * A sent-mail record that Android can pass between components as a Parcelable. writeToParcel
 * writes id, content, title, receiver name and the time's long value in that order, and
 * readFromParcel reads them back in the same order, rebuilding a new OptTime from the long.
 * CREATOR calls the Parcel constructor, which delegates to readFromParcel.
 */
package com.velnoria.tg.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class SendedMail implements Parcelable {
	private long id;
	private String content;
	private String title;
	private OptTime time;
	private String receiver_name;
	/**
	 * Not written to the parcel, so a copy rebuilt from a parcel always has it false.
	 */
	private boolean inSelected;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public OptTime getTime() {
		return time;
	}

	public void setTime(OptTime time) {
		this.time = time;
	}

	public String getReceiver_name() {
		return receiver_name;
	}

	public void setReceiver_name(String receiver_name) {
		this.receiver_name = receiver_name;
	}

	public boolean isInSelected() {
		return inSelected;
	}

	public void setInSelected(boolean inSelected) {
		this.inSelected = inSelected;
	}

	public SendedMail() {
		super();
	}

	public SendedMail(Parcel in) {
		readFromParcel(in);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order must match readFromParcel exactly; changing one without the other shifts
		// every later value.
		dest.writeLong(getId());
		dest.writeString(getContent());
		dest.writeString(getTitle());
		dest.writeString(getReceiver_name());
		// time must be set before writing, because getTime() is dereferenced with no null check.
		dest.writeLong(getTime().time);
	}

	public static Parcelable.Creator<SendedMail> CREATOR = new Parcelable.Creator<SendedMail>() {
		@Override
		public SendedMail[] newArray(int size) {
			return new SendedMail[size];
		}

		@Override
		public SendedMail createFromParcel(Parcel source) {
			return new SendedMail(source);
		}
	};

	public void readFromParcel(Parcel in) {
		setId(in.readLong());
		setContent(in.readString());
		setTitle(in.readString());
		setReceiver_name(in.readString());
		OptTime time = new OptTime();
		time.setTime(in.readLong());
		setTime(time);
	}
}
