/*
 * Carries one user's profile: names, images and counts as strings, VIP and authentication values
 * as ints, and nested VIP status, honours and medals. Public fields and getter/setter pairs exist
 * side by side. The private fields, such as address, ip, all_vip_status, honour, medal and
 * vipStateAboutIP, are reachable only through their accessors.
 */
package lib.tan8.entity;

import java.util.List;

public class UserDetailInfo extends BaseEntity {

	private static final long serialVersionUID = -7742864484204479526L;

	public String uid;//用户ID
	public String username;//用户名
	public String user_avatar;//用户头像
	public String background_image;//背景图片
	public String self_introduction;//自我介绍
	public String email;//邮箱
	/**
	 * Counts are kept as strings, not numbers, so any arithmetic on them needs parsing first.
	 */
	public String piano_count;//钢琴数量
	public String piano_collect;//钢琴收藏
	public String guitar_collect;//吉他收藏
	public String remaining_vip_time;//vip剩余时间
	public String status;//状态
	public String thread_count;//帖子数量
	public String thread_essence_count;//精华帖数
	public String thread_like_count;//获赞数量
	public String music_count;//曲谱数量
	public String like_count;//喜欢数
	public String forward_count;//转发数
	public String follow_count;//关注数
	/**
	 * follow and follow_status have no getter or setter and are reached only as public fields.
	 */
	public String follow;
	public String follow_status;
	public String fans_count;//粉丝数
	public String message_count;//用户信息数
	public String piano_coin;//钢琴币数量
	/**
	 * Unlike piano_collect and guitar_collect, this count is private and reached only through its
	 * getter and setter.
	 */
	private String ukulele_collect_count;//ukulele数量

	/**
	 * Not initialised here, so getAll_vip_status returns null until a value is set; once set, its
	 * getVipImagesUrl gives the images of the active VIP kinds.
	 */
	private AllVipStatus all_vip_status;

	private String address;
	private String ip;
	private String webname;
	/**
	 * Elements are the nested Honour type, which holds an image and a title.
	 */
	private List<Honour> honour;

	private int authentication;
	private int vip;
	/**
	 * Medal entries are plain strings; no structure is imposed on them here.
	 */
	private List<String> medal;

	private String vipStateAboutIP;

	//是否认证玩家
	public int getAuthentication() {
		return authentication;
	}

	public void setAuthentication(int authentication) {
		this.authentication = authentication;
	}

	//是否VIP
	public int getVip() {
		return vip;
	}

	public void setVip(int vip) {
		this.vip = vip;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getWebname() {
		return webname;
	}

	public void setWebname(String webname) {
		this.webname = webname;
	}

	public String getPiano_count() {
		return piano_count;
	}

	public void setPiano_count(String piano_count) {
		this.piano_count = piano_count;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUser_avatar() {
		return user_avatar;
	}

	public void setUser_avatar(String user_avatar) {
		this.user_avatar = user_avatar;
	}

	public String getBackground_image() {
		return background_image;
	}

	public void setBackground_image(String background_image) {
		this.background_image = background_image;
	}

	public String getSelf_introduction() {
		return self_introduction;
	}

	public void setSelf_introduction(String self_introduction) {
		this.self_introduction = self_introduction;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPiano_collect() {
		return piano_collect;
	}

	public void setPiano_collect(String piano_collect) {
		this.piano_collect = piano_collect;
	}

	public String getGuitar_collect() {
		return guitar_collect;
	}

	public void setGuitar_collect(String guitar_collect) {
		this.guitar_collect = guitar_collect;
	}

	public String getRemaining_vip_time() {
		return remaining_vip_time;
	}

	public void setRemaining_vip_time(String remaining_vip_time) {
		this.remaining_vip_time = remaining_vip_time;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getThread_count() {
		return thread_count;
	}

	public void setThread_count(String thread_count) {
		this.thread_count = thread_count;
	}

	public String getThread_essence_count() {
		return thread_essence_count;
	}

	public void setThread_essence_count(String thread_essence_count) {
		this.thread_essence_count = thread_essence_count;
	}

	public String getThread_like_count() {
		return thread_like_count;
	}

	public void setThread_like_count(String thread_like_count) {
		this.thread_like_count = thread_like_count;
	}

	public String getMusic_count() {
		return music_count;
	}

	public void setMusic_count(String music_count) {
		this.music_count = music_count;
	}

	public String getLike_count() {
		return like_count;
	}

	public void setLike_count(String like_count) {
		this.like_count = like_count;
	}

	public String getForward_count() {
		return forward_count;
	}

	public void setForward_count(String forward_count) {
		this.forward_count = forward_count;
	}

	public String getFollow_count() {
		return follow_count;
	}

	public void setFollow_count(String follow_count) {
		this.follow_count = follow_count;
	}

	public String getFans_count() {
		return fans_count;
	}

	public void setFans_count(String fans_count) {
		this.fans_count = fans_count;
	}

	public String getMessage_count() {
		return message_count;
	}

	public void setMessage_count(String message_count) {
		this.message_count = message_count;
	}

	public String getPiano_coin() {
		return piano_coin;
	}

	public void setPiano_coin(String piano_coin) {
		this.piano_coin = piano_coin;
	}

	public String getUkulele_collect_count() {
		return ukulele_collect_count;
	}

	public void setUkulele_collect_count(String ukulele_collect_count) {
		this.ukulele_collect_count = ukulele_collect_count;
	}

	/**
	 * May return null, unlike UserInfoResult.getResult, which starts with an empty instance.
	 */
	public AllVipStatus getAll_vip_status() {
		return all_vip_status;
	}

	public void setAll_vip_status(AllVipStatus all_vip_status) {
		this.all_vip_status = all_vip_status;
	}

	/**
	 * Implements Serializable itself because it does not extend BaseEntity. Each element of the
	 * honour list must be serializable, or default serialization of UserDetailInfo fails with
	 * NotSerializableException.
	 */
	public static class Honour implements java.io.Serializable {
		public String img;
		public String title;
	}

	@Override
	public String toString() {
		// Only uid and username appear in the output; no other field is included.
		return "UserDetailInfo{" +
				"uid='" + uid + '\'' +
				", username='" + username + '\'';
	}

	/**
	 * Keeps the caller's list itself, so later changes to that list show through getMedal;
	 * setHonour treats its list the same way.
	 */
	public void setMedal(List<String> medal) {
		this.medal = medal;
	}

	public List<String> getMedal() {
		return medal;
	}

	public String getVipStateAboutIP() {
		return vipStateAboutIP;
	}

	public void setVipStateAboutIP(String vipStateAboutIP) {
		this.vipStateAboutIP = vipStateAboutIP;
	}

	public List<Honour> getHonour() {
		return honour;
	}

	public void setHonour(List<Honour> honour) {
		this.honour = honour;
	}
}
