/*
 * Holds a list of ProfileResp together with two int fields, more and start, each with a plain
 * getter and setter. Unlike the request and response entities, it extends no base class.
 */
package com.milalio.entity;

import java.util.List;

public class DoctorResq {

	/**
	 * more : 0 list : [] start : 0
	 */

	private int more;
	private int start;
	private List<ProfileResp> list;

	public int getMore() {
		return more;
	}

	public void setMore(int more) {
		this.more = more;
	}

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public List<ProfileResp> getList() {
		return list;
	}

	public void setList(List<ProfileResp> list) {
		this.list = list;
	}
}
