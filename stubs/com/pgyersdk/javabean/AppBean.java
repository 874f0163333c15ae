package com.pgyersdk.javabean;

/**
 * Stand-in for AppBean of the Pgyer update SDK (com.pgyersdk.javabean): the offered version's
 * download address.
 */
public class AppBean {
	private String downloadURL;

	public String getDownloadURL() {
		return downloadURL;
	}

	public void setDownloadURL(String downloadURL) {
		this.downloadURL = downloadURL;
	}
}
