package com.evtania.entity;

import android.text.TextUtils;

import com.evtania.listener.TextGetable;
import com.evtania.util.MethodPUB;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;

import lib.tan8.entity.BaseEntity;
import lib.tan8.entity.UserDetailInfo;

/**
 * 动态（帖子）列表中的一条：作者、内容、图片或视频、点赞和评论。
 */
public class MomentResult extends BaseEntity implements TextGetable {

	private static final long serialVersionUID = -6237904718250343569L;

	public String id;
	public String uid;
	public String fid;
	public String forum_id;
	public String forum_name;
	public String username;
	public String webname;
	public String avatar;
	public String user_avatar;
	public String gender;
	public String message;
	/**
	 * Seconds since the epoch, as a string.
	 */
	public String date_time;
	public String distance;
	/**
	 * "1" when the current user may delete this post.
	 */
	public String deltiezi_power;
	public int vip;
	/**
	 * Like count.
	 */
	public int hot;
	/**
	 * Comment count.
	 */
	public int posts;
	/**
	 * Uids of the users who liked this post.
	 */
	public ArrayList<Integer> like;
	public ArrayList<MusicDiscussEnitity> comments = new ArrayList<MusicDiscussEnitity>();
	public TanPicture picture;
	public TanVideo video;
	public LinkedTreeMap<String, Object> jumpDic;
	public FollowAndFunsEntity.UserAttachment user_attachment;

	/**
	 * View state kept with the item so it survives row recycling; not part of the server data.
	 */
	public boolean mIsDescShortend = true;
	public boolean mIsCommentShortened = true;
	private boolean mIsLiked;

	/**
	 * Applies a change made on a detail page or in the list to this item.
	 * spId 0 is a comment: with isAdd the comment is appended and the count raised, otherwise
	 * the comment with the same id (or the same object) is removed and the count lowered.
	 * spId 1 is the like button: isAdd is whether the user had liked before the click, so a
	 * liked post becomes unliked and the other way round; count, like list and flag follow.
	 */
	public void changeParentData(int spId, boolean isAdd, MusicDiscussEnitity data) {
		switch (spId) {
			case 0:
				if (comments == null) {
					comments = new ArrayList<MusicDiscussEnitity>();
				}
				if (isAdd) {
					if (data != null) {
						comments.add(data);
						posts++;
					}
				} else if (data != null) {
					for (int i = comments.size() - 1; i >= 0; i--) {
						MusicDiscussEnitity comment = comments.get(i);
						if (comment == data || (comment != null && data.getId() != null
								&& TextUtils.equals(comment.getId(), data.getId()))) {
							comments.remove(i);
							if (posts > 0) {
								posts--;
							}
							break;
						}
					}
				}
				break;
			case 1:
				if (like == null) {
					like = new ArrayList<Integer>();
				}
				Integer uid = currentUid();
				if (isAdd) {
					if (hot > 0) {
						hot--;
					}
					if (uid != null) {
						like.remove(uid);
					}
					mIsLiked = false;
				} else {
					hot++;
					if (uid != null && !like.contains(uid)) {
						like.add(uid);
					}
					mIsLiked = true;
				}
				break;
			default:
				break;
		}
	}

	private static Integer currentUid() {
		UserDetailInfo info = MethodPUB.getLoginUserDetail();
		if (info == null || TextUtils.isEmpty(info.getUid())) {
			return null;
		}
		try {
			return Integer.valueOf(info.getUid());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	public boolean ismIsLiked() {
		return mIsLiked;
	}

	public void setmIsLiked(boolean mIsLiked) {
		this.mIsLiked = mIsLiked;
	}

	@Override
	public String getCopyText() {
		return message;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public String getForum_id() {
		return forum_id;
	}

	public void setForum_id(String forum_id) {
		this.forum_id = forum_id;
	}

	public String getForum_name() {
		return forum_name;
	}

	public void setForum_name(String forum_name) {
		this.forum_name = forum_name;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getWebname() {
		return webname;
	}

	public void setWebname(String webname) {
		this.webname = webname;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getUser_avatar() {
		return user_avatar;
	}

	public void setUser_avatar(String user_avatar) {
		this.user_avatar = user_avatar;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getDate_time() {
		return date_time;
	}

	public void setDate_time(String date_time) {
		this.date_time = date_time;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getDeltiezi_power() {
		return deltiezi_power;
	}

	public void setDeltiezi_power(String deltiezi_power) {
		this.deltiezi_power = deltiezi_power;
	}

	public int getVip() {
		return vip;
	}

	public void setVip(int vip) {
		this.vip = vip;
	}

	public int getHot() {
		return hot;
	}

	public void setHot(int hot) {
		this.hot = hot;
	}

	public int getPosts() {
		return posts;
	}

	public void setPosts(int posts) {
		this.posts = posts;
	}

	public ArrayList<Integer> getLike() {
		return like;
	}

	public void setLike(ArrayList<Integer> like) {
		this.like = like;
	}

	public ArrayList<MusicDiscussEnitity> getComments() {
		return comments;
	}

	public void setComments(ArrayList<MusicDiscussEnitity> comments) {
		this.comments = comments;
	}

	public TanPicture getPicture() {
		return picture;
	}

	public void setPicture(TanPicture picture) {
		this.picture = picture;
	}

	public TanVideo getVideo() {
		return video;
	}

	public void setVideo(TanVideo video) {
		this.video = video;
	}

	public LinkedTreeMap<String, Object> getJumpDic() {
		return jumpDic;
	}

	public void setJumpDic(LinkedTreeMap<String, Object> jumpDic) {
		this.jumpDic = jumpDic;
	}

	public FollowAndFunsEntity.UserAttachment getUser_attachment() {
		return user_attachment;
	}

	public void setUser_attachment(FollowAndFunsEntity.UserAttachment user_attachment) {
		this.user_attachment = user_attachment;
	}

	@Override
	public String toString() {
		return "MomentResult{id=" + id + ", uid=" + uid + ", username=" + username + ", hot=" + hot
				+ ", posts=" + posts + "}";
	}
}
