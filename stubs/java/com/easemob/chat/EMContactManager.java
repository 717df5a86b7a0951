// Stand-in for the Easemob SDK's EMContactManager: friend invitations are kept in memory (no other
// party is present to answer them); an invitation to no account is refused; the black list stays empty.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMContactManager {
	private static final EMContactManager instance = new EMContactManager();
	private final Map<String, String> invitations = new LinkedHashMap<>();
	private final List<String> blackList = new ArrayList<>();

	public static EMContactManager getInstance() {
		return instance;
	}

	public synchronized void reset() {
		invitations.clear();
	}

	public synchronized void addContact(String username, String reason) throws EaseMobException {
		if (username == null || username.isEmpty())
			throw new EaseMobException("no such user");
		invitations.put(EMChatManager.loggedIn() + ">" + username, reason);
	}

	public synchronized void deleteContact(String username) throws EaseMobException {
		invitations.remove(EMChatManager.loggedIn() + ">" + username);
	}

	public List<String> getBlackListUsernames() {
		return blackList;
	}

	public void setContactListener(EMContactListener listener) {
	}
}
