// Stand-in for the Easemob SDK's EMGroupChangeListener.
package com.easemob;

public interface EMGroupChangeListener {
	void onUserRemoved(String groupId, String groupName);

	void onInvitationReceived(String groupId, String groupName, String inviter, String reason);

	void onInvitationDeclined(String groupId, String invitee, String reason);

	void onInvitationAccpted(String groupId, String invitee, String reason);

	void onGroupDestroy(String groupId, String groupName);

	void onApplicationReceived(String groupId, String groupName, String applyer, String reason);

	void onApplicationDeclined(String groupId, String groupName, String decliner, String reason);

	void onApplicationAccept(String groupId, String groupName, String accepter);
}
