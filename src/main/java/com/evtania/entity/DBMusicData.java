package com.evtania.entity;

/**
 * A score as kept in the local database (downloads and history): the MusicInfoEntity fields
 * plus the stored file data, whether it is downloaded (isDown) and its instrument type.
 * isSelected and isControl are list state of the management screen only.
 */
public class DBMusicData extends MusicInfoEntity {

	private static final long serialVersionUID = -1807415596180953527L;

	private int isDown;
	private int type;
	private byte[] data;
	public boolean isSelected;
	public boolean isControl;

	public int getIsDown() {
		return isDown;
	}

	public void setIsDown(int isDown) {
		this.isDown = isDown;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	/**
	 * The collected flag, kept in the inherited iscollect field.
	 */
	public String getIsColection() {
		return getIscollect();
	}

	public void setIsColection(String isColection) {
		setIscollect(isColection);
	}

	@Override
	public String toString() {
		return "DBMusicData [id=" + getId() + ", title=" + getTitle() + ", singer=" + getSinger()
				+ ", type=" + type + ", isDown=" + isDown + ", infoUrl=" + getInfoUrl() + "]";
	}
}
