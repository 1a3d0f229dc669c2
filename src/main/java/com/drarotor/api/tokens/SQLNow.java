/*
 * Holds eight boolean flags for one statement: in structure, FROM, GROUP BY, join, join ON, ORDER
 * BY, select list and WHERE. All start false and are plain get and set pairs with no checks
 * between them, so nothing here keeps them mutually exclusive and callers must set and clear each
 * one themselves.
 */
package com.drarotor.api.tokens;

public class SQLNow {
	private boolean inStructure;
	private boolean inFrom;
	private boolean inGroupBy;
	private boolean inJoin;
	private boolean inJoinOn;
	private boolean inOrderBy;
	private boolean inSelectList;
	private boolean inWhere;


	public boolean isInFrom() {
		return inFrom;
	}


	public boolean isInGroupBy() {
		return inGroupBy;
	}


	public boolean isInJoin() {
		return inJoin;
	}

	public boolean isInJoinOn() {
		return inJoinOn;
	}


	public boolean isInOrderBy() {
		return inOrderBy;
	}


	public boolean isInSelectList() {
		return inSelectList;
	}


	public boolean isInWhere() {
		return inWhere;
	}


	public void setInFrom(boolean inFrom) {
		this.inFrom = inFrom;
	}


	public void setInGroupBy(boolean inGroupBy) {
		this.inGroupBy = inGroupBy;
	}

	public void setInJoin(boolean inJoin) {
		this.inJoin = inJoin;
	}

	public void setInJoinOn(boolean inJoinOn) {
		this.inJoinOn = inJoinOn;
	}

	public void setInOrderBy(boolean inOrderBy) {
		this.inOrderBy = inOrderBy;
	}


	public void setInSelectList(boolean inSelectList) {
		this.inSelectList = inSelectList;
	}


	public void setInWhere(boolean inWhere) {
		this.inWhere = inWhere;
	}

	public boolean isInStructure() {
		return inStructure;
	}

	public void setInStructure(boolean inStructure) {
		this.inStructure = inStructure;
	}
	

}
