/*
 * Holds an app's label, package name and black-list flag, which never change after construction,
 * and flattens them into a Parcel and back through CREATOR.
 */
package com.drareria.uberapps.googleplay.adapter;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One installed app as AppsScanManager found it. Parcelable, so the report intent can carry it.
 */
public class AppsListItem implements Parcelable {
	private final String name;
	private final String packageName;
	private final boolean isBlackListedApp;

	public AppsListItem(String name, String packageName, boolean isBlackListedApp) {
		this.name = name;
		this.packageName = packageName;
		this.isBlackListedApp = isBlackListedApp;
	}

	public String getName() {
		return name;
	}

	public String getPackageName() {
		return packageName;
	}

	public boolean getIsBlackListedApp() {
		return isBlackListedApp;
	}

	@Override
	public int describeContents() {
		// 0 means no file descriptors are written.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match createFromParcel's read order: name, then package, then the
		// flag.
		dest.writeString(name);
		dest.writeString(packageName);
		// The flag travels as an int, and on reading only 1 means black-listed.
		dest.writeInt(isBlackListedApp ? 1 : 0);
	}

	public static final Parcelable.Creator<AppsListItem> CREATOR = new Parcelable.Creator<AppsListItem>() {
		@Override
		public AppsListItem createFromParcel(Parcel in) {
			return new AppsListItem(in.readString(), in.readString(), in.readInt() == 1);
		}

		@Override
		public AppsListItem[] newArray(int size) {
			return new AppsListItem[size];
		}
	};
}
