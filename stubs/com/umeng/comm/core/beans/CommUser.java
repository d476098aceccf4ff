// Stand-in for the sign-in SDK, which no registry serves: only what this library calls.
package com.umeng.comm.core.beans;

public class CommUser {
	public enum Gender {
		MALE, FEMALE
	}

	public String id;
	public String name;
	public Gender gender;
	public String iconUrl;
}
