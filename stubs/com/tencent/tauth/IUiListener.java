package com.tencent.tauth;

/**
 * Stand-in for IUiListener of the QQ Open SDK (com.tencent.tauth): the answer to a QQ request.
 */
public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
