// Stand-in for the Easemob SDK's EMGroupManager: groups live in memory. Creating makes the logged-in
// account owner and member; joining adds it as a member (a group the service has not seen yet, such as
// a club's, is taken in with no owner); the list holds the groups the account is in.
package com.easemob.chat;

import com.easemob.EMGroupChangeListener;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMGroupManager {
	private static final EMGroupManager instance = new EMGroupManager();
	private final Map<String, EMGroup> groups = new LinkedHashMap<>();

	public static EMGroupManager getInstance() {
		return instance;
	}

	public void loadAllGroups() {
	}

	public void addGroupChangeListener(EMGroupChangeListener listener) {
	}

	public synchronized List<EMGroup> getAllGroups() {
		List<EMGroup> list = new ArrayList<>();
		for (EMGroup group : groups.values())
			if (group.members.contains(EMChatManager.getInstance().getCurrentUser())) list.add(group);
		return list;
	}

	public synchronized EMGroup getGroup(String groupId) {
		return groups.get(groupId);
	}

	public synchronized EMGroup createPublicGroup(String groupName, String desc, String[] members,
			boolean needApprovalRequired, int maxUsers) throws EaseMobException {
		String owner = EMChatManager.loggedIn();
		EMGroup group = new EMGroup(System.currentTimeMillis() + "" + groups.size(), owner);
		group.members.add(owner);
		if (members != null) Collections.addAll(group.members, members);
		groups.put(group.getGroupId(), group);
		return group;
	}

	public synchronized void applyJoinToGroup(String groupId, String reason) throws EaseMobException {
		String user = EMChatManager.loggedIn();
		if (groupId == null || groupId.isEmpty()) throw new EaseMobException("group not found");
		EMGroup group = groups.computeIfAbsent(groupId, id -> new EMGroup(id, ""));
		if (!group.members.contains(user)) group.members.add(user);
	}
}
