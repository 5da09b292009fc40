/*
 * Holds one poll of new-item notices: five lists, one per kind of news, plus a flag string saying
 * whether friend info changed. Each list element is a small type carrying only the ids of its
 * item: a course id and device type, a fan's uid, comment ids, a sender uid or a system message
 * id. Because the lists begin empty, getNew_fans().size() gives 0 rather than throwing when the
 * response lacks that list.
 */
package com.evtania.entity;

import java.util.ArrayList;
import java.util.List;

import lib.tan8.entity.BaseEntity;

/**
 * 新消息提醒：新教学视频、新粉丝、新评论、新私信、新系统消息，以及好友信息是否有更新（"1" 为有）。
 * The lists start empty, so a response without one of them still gives an empty list.
 */
public class MessageNotificationResult extends BaseEntity {

	private static final long serialVersionUID = 3956185436127700871L;

	/**
	 * Each list is created per instance, so two results never share one list even before a
	 * response fills them.
	 */
	private List<TypeVideo> new_tech_video = new ArrayList<TypeVideo>();
	private List<TypeFans> new_fans = new ArrayList<TypeFans>();
	private List<TypePL> new_pl = new ArrayList<TypePL>();
	private List<TypeMSG> new_msg = new ArrayList<TypeMSG>();
	private List<TypeSystem> new_sys_msg = new ArrayList<TypeSystem>();
	/**
	 * Not preset, unlike the lists: null when the response omits it, so compare with
	 * "1".equals(...) rather than calling equals on the field.
	 */
	private String friends_info_update;

	public List<TypeVideo> getNew_tech_video() {
		return new_tech_video;
	}

	/**
	 * Stores the given list without copying it; passing null undoes the empty default and makes
	 * the getter return null.
	 */
	public void setNew_tech_video(List<TypeVideo> new_tech_video) {
		this.new_tech_video = new_tech_video;
	}

	public List<TypeFans> getNew_fans() {
		return new_fans;
	}

	public void setNew_fans(List<TypeFans> new_fans) {
		this.new_fans = new_fans;
	}

	public List<TypePL> getNew_pl() {
		return new_pl;
	}

	public void setNew_pl(List<TypePL> new_pl) {
		this.new_pl = new_pl;
	}

	public List<TypeMSG> getNew_msg() {
		return new_msg;
	}

	public void setNew_msg(List<TypeMSG> new_msg) {
		this.new_msg = new_msg;
	}

	public List<TypeSystem> getNew_sys_msg() {
		return new_sys_msg;
	}

	public void setNew_sys_msg(List<TypeSystem> new_sys_msg) {
		this.new_sys_msg = new_sys_msg;
	}

	public String getFriends_info_update() {
		return friends_info_update;
	}

	public void setFriends_info_update(String friends_info_update) {
		this.friends_info_update = friends_info_update;
	}

	/**
	 * A new teaching video; device_type "1" is piano, "2" guitar.
	 */
	public static class TypeVideo extends BaseEntity {

		private static final long serialVersionUID = -2311593402913462410L;

		private String kecheng_id;
		/**
		 * Kept as a string; compare it with "1" or "2" as text, not as a number.
		 */
		private String device_type;

		public String getKecheng_id() {
			return kecheng_id;
		}

		public void setKecheng_id(String kecheng_id) {
			this.kecheng_id = kecheng_id;
		}

		public String getDevice_type() {
			return device_type;
		}

		public void setDevice_type(String device_type) {
			this.device_type = device_type;
		}
	}

	/**
	 * A new fan.
	 */
	public static class TypeFans extends BaseEntity {

		private static final long serialVersionUID = 6839105425717470052L;

		private String fensi_uid;

		public String getFensi_uid() {
			return fensi_uid;
		}

		public void setFensi_uid(String fensi_uid) {
			this.fensi_uid = fensi_uid;
		}
	}

	/**
	 * A new comment (or like) on something of the user's.
	 */
	public static class TypePL extends BaseEntity {

		private static final long serialVersionUID = -4581750271302208611L;

		private String pl_id;
		private String comment_hot_id;
		private String comment_hot_uid;
		private String type;

		public String getPl_id() {
			return pl_id;
		}

		public void setPl_id(String pl_id) {
			this.pl_id = pl_id;
		}

		public String getComment_hot_id() {
			return comment_hot_id;
		}

		public void setComment_hot_id(String comment_hot_id) {
			this.comment_hot_id = comment_hot_id;
		}

		public String getComment_hot_uid() {
			return comment_hot_uid;
		}

		public void setComment_hot_uid(String comment_hot_uid) {
			this.comment_hot_uid = comment_hot_uid;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}
	}

	/**
	 * A new private message; uid is the sender.
	 */
	public static class TypeMSG extends BaseEntity {

		private static final long serialVersionUID = 8872064113290116905L;

		private String uid;

		public String getUid() {
			return uid;
		}

		public void setUid(String uid) {
			this.uid = uid;
		}
	}

	/**
	 * A new system message.
	 */
	public static class TypeSystem extends BaseEntity {

		private static final long serialVersionUID = -1683011542218962204L;

		private String msg_id;

		public String getMsg_id() {
			return msg_id;
		}

		public void setMsg_id(String msg_id) {
			this.msg_id = msg_id;
		}
	}
}
