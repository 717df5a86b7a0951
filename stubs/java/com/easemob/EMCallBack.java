// Stand-in for the Easemob SDK's EMCallBack: the in-memory chat service calls it on the caller's thread.
package com.easemob;

public interface EMCallBack {
	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
