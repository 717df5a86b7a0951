// Stand-in for the Easemob SDK's EMConnectionListener (the in-memory service never disconnects).
package com.easemob;

public interface EMConnectionListener {
	void onConnected();

	void onDisconnected(int error);
}
