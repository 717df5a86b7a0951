// Stand-in for the Easemob SDK's EMGroup: a group kept in memory with its owner and members.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMGroup {
	private final String groupId, owner;
	final List<String> members = new ArrayList<>();

	EMGroup(String groupId, String owner) {
		this.groupId = groupId;
		this.owner = owner;
	}

	public String getGroupId() {
		return groupId;
	}

	public String getOwner() {
		return owner;
	}
}
