/*
 * Carries two file paths for a download, a save path and a temporary path, both null until set.
 */
package com.norvidor.galanzair.data.http;

public class DownloadParameter {
	
	private String saveFilePath;
	private String tempFilePath;
	
	public String getSaveFilePath() {
		return saveFilePath;
	}
	public void setSaveFilePath(String saveFilePath) {
		this.saveFilePath = saveFilePath;
	}
	public String getTempFilePath() {
		return tempFilePath;
	}
	public void setTempFilePath(String tempFilePath) {
		this.tempFilePath = tempFilePath;
	}
	
	
}
