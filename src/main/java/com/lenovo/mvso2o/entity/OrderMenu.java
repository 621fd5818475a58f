/*
 * Carries an action id, a name and an icon string that Android can pass between components as a
 * Parcelable.
 */
package com.lenovo.mvso2o.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderMenu implements Parcelable {

	private int actionId;
	private String actionName;
	private String icon;

	/**
	 * Reads fields in the same order writeToParcel writes them: int, then two strings; changing
	 * one order without the other corrupts the values read.
	 */
	protected OrderMenu(Parcel in) {
		actionId = in.readInt();
		actionName = in.readString();
		icon = in.readString();
	}

	/**
	 * Required by Parcelable; the platform uses it to rebuild instances and to allocate typed
	 * arrays.
	 */
	public static final Creator<OrderMenu> CREATOR = new Creator<OrderMenu>() {
		@Override
		public OrderMenu createFromParcel(Parcel in) {
			return new OrderMenu(in);
		}

		@Override
		public OrderMenu[] newArray(int size) {
			return new OrderMenu[size];
		}
	};

	public int getActionId() {
		return actionId;
	}

	public String getActionName() {
		return actionName;
	}

	public String getIcon() {
		return icon;
	}

	public void setActionId(int actionId) {
		this.actionId = actionId;
	}

	public void setActionName(String actionName) {
		this.actionName = actionName;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(actionId);
		dest.writeString(actionName);
		dest.writeString(icon);
	}
}
