/*
 * Update information for the app: package URL, numeric versionNum, versionName, release notes and
 * release time.
 */
package com.fenrarex.doctor.eztdoctor.bean;

/**
 * 软件版本信息
 */
public class SoftVersion {

	/**
	 * 安装包地址
	 */
	private String url;
	/**
	 * 版本号
	 */
	private int versionNum;
	/**
	 * 版本名称
	 */
	private String versionName;
	/**
	 * 更新说明（"#"表示换行）
	 */
	private String content;
	/**
	 * 发布时间
	 */
	private String time;
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	/**
	 * versionNum is an int, so a newer-than check compares numbers rather than versionName
	 * strings.
	 */
	public int getVersionNum() {
		return versionNum;
	}
	public void setVersionNum(int versionNum) {
		this.versionNum = versionNum;
	}
	public String getVersionName() {
		return versionName;
	}
	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}
	/**
	 * Per the field note, '#' marks line breaks in the notes. Nothing here converts it, so display
	 * code has to replace '#' with newlines.
	 */
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
}
