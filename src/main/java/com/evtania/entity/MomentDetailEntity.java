/*
 * Models the post-detail response: MomentDetailEntity wraps Data, which holds a status code, a
 * share prefix and the Result describing the post with its attachments, likers, comments and
 * related posts. MomentDetailEntity overrides getArrayList from GetDataListEntity to expose the
 * comment list, while the post itself is read through getData().getResult(). Result also
 * implements TextGetable by handing out the post body, and the toString methods chain Data into
 * Result for logging.
 */
package com.evtania.entity;

import com.evtania.listener.TextGetable;

import java.util.ArrayList;

import lib.tan8.entity.BaseEntity;

/**
 * 帖子详情：帖子本身、附件（图片或视频）、点赞的人、评论和相关帖子。
 */
public class MomentDetailEntity extends GetDataListEntity {

	private static final long serialVersionUID = -1265440932307127843L;

	/**
	 * Null until filled; getArrayList and toString both cope with that.
	 */
	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	/**
	 * The comments of the post, for a list that pages through them; null without a result.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public ArrayList<MusicDiscussEnitity> getArrayList() {
		// Checks data and then result so a missing level gives null instead of a
		// NullPointerException; a present result with no comments_arr also gives null.
		return data != null && data.getResult() != null ? data.getResult().getComments_arr() : null;
	}

	@Override
	public String toString() {
		// Relies on Data.toString, which in turn prints Result through its own toString.
		return "MomentDetailEntity{data=" + data + "}";
	}

	public static class Data extends BaseEntity {

		private static final long serialVersionUID = 5830195870497126052L;

		/**
		 * 0 when the post does not exist (any more).
		 */
		private Integer code;
		/**
		 * Share page prefix; the post id is appended to it.
		 */
		private String shareUrl;
		private Result result;

		/**
		 * Returned boxed: comparing getCode() with 0 by == unboxes it and throws when the key was
		 * absent, so test for null first.
		 */
		public Integer getCode() {
			return code;
		}

		public void setCode(Integer code) {
			this.code = code;
		}

		public String getShareUrl() {
			return shareUrl;
		}

		public void setShareUrl(String shareUrl) {
			this.shareUrl = shareUrl;
		}

		public Result getResult() {
			return result;
		}

		public void setResult(Result result) {
			this.result = result;
		}

		@Override
		public String toString() {
			return "Data{code=" + code + ", shareUrl=" + shareUrl + ", result=" + result + "}";
		}

		/**
		 * The post. attactype 1 means pictures in attachment, 2 and 3 a video (3 a paid one).
		 */
		public static class Result extends BaseEntity implements TextGetable {

			private static final long serialVersionUID = -2791520733165913541L;

			private String id;
			private String uid;
			private String fid;
			private String title;
			private String message;
			private String username;
			private String user_avatar;
			/**
			 * Seconds since the epoch, as a string.
			 */
			private String date_time;
			/**
			 * views, like posts, is a count sent as a string; parse before adding to it, since "9"
			 * + 1 as strings gives "91".
			 */
			private String views;
			/**
			 * Comment count, as a string.
			 */
			private String posts;
			/**
			 * "1" when the current user collected (followed) this post.
			 */
			private String isfollow;
			private String forum_name;
			/**
			 * vip and attactype are primitive, so a missing key gives 0, which matches none of the
			 * attachment kinds listed above.
			 */
			private int vip;
			private int attactype;
			/**
			 * 1 when the current user may delete this post.
			 */
			private Integer deltiezi_power;
			/**
			 * Each of these lists is null when the response omits it; getArrayList returns
			 * comments_arr as it is.
			 */
			private ArrayList<Like> like_arr;
			private ArrayList<MusicDiscussEnitity> comments_arr;
			private ArrayList<Attachment> attachment;
			/**
			 * "0" when the current user does not follow the author.
			 */
			public String follow_status;
			public String urlInfo;
			/**
			 * Related posts reuse the hot-post shape, so each entry has id, title, author and
			 * jumpDic but no headTitle from the server.
			 */
			public ArrayList<HotEntity.HotResult> more_thread;
			public FollowAndFunsEntity.UserAttachment user_attachment;

			/**
			 * Hands out message, the post body, as the text to copy; null when the post has no
			 * body.
			 */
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

			public String getTitle() {
				return title;
			}

			public void setTitle(String title) {
				this.title = title;
			}

			public String getMessage() {
				return message;
			}

			public void setMessage(String message) {
				this.message = message;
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

			public String getDate_time() {
				return date_time;
			}

			public void setDate_time(String date_time) {
				this.date_time = date_time;
			}

			public String getViews() {
				return views;
			}

			public void setViews(String views) {
				this.views = views;
			}

			public String getPosts() {
				return posts;
			}

			public void setPosts(String posts) {
				this.posts = posts;
			}

			public String getIsfollow() {
				return isfollow;
			}

			public void setIsfollow(String isfollow) {
				this.isfollow = isfollow;
			}

			public String getForum_name() {
				return forum_name;
			}

			public void setForum_name(String forum_name) {
				this.forum_name = forum_name;
			}

			public int getVip() {
				return vip;
			}

			public void setVip(int vip) {
				this.vip = vip;
			}

			public int getAttactype() {
				return attactype;
			}

			public void setAttactype(int attactype) {
				this.attactype = attactype;
			}

			public Integer getDeltiezi_power() {
				return deltiezi_power;
			}

			public void setDeltiezi_power(Integer deltiezi_power) {
				this.deltiezi_power = deltiezi_power;
			}

			public ArrayList<Like> getLike_arr() {
				return like_arr;
			}

			public void setLike_arr(ArrayList<Like> like_arr) {
				this.like_arr = like_arr;
			}

			public ArrayList<MusicDiscussEnitity> getComments_arr() {
				return comments_arr;
			}

			public void setComments_arr(ArrayList<MusicDiscussEnitity> comments_arr) {
				this.comments_arr = comments_arr;
			}

			public ArrayList<Attachment> getAttachment() {
				return attachment;
			}

			public void setAttachment(ArrayList<Attachment> attachment) {
				this.attachment = attachment;
			}

			/**
			 * Prints only id, uid, title, posts and attactype; message and the lists are left out.
			 */
			@Override
			public String toString() {
				return "Result{id=" + id + ", uid=" + uid + ", title=" + title + ", posts=" + posts
						+ ", attactype=" + attactype + "}";
			}
		}
	}

	/**
	 * A picture (attachment, attachment_thumb, width, height) or a video (vid, mp4, first_image,
	 * videoUrl); type 3 is a paid video whose mp4 holds the purchase page parameter.
	 */
	public static class Attachment extends BaseEntity {

		private static final long serialVersionUID = -5010977961357318218L;

		private String attachment;
		private String attachment_thumb;
		/**
		 * Boxed, so a picture without sizes reads null rather than 0; check before computing an
		 * aspect ratio, and divide as float, since 600 / 800 in int gives 0 while as float it
		 * gives 0.75.
		 */
		private Integer width;
		private Integer height;
		/**
		 * Primitive, so an attachment sent without a type reads 0.
		 */
		private int type;
		private String vid;
		private String mp4;
		private String first_image;
		/**
		 * Public and without accessors, unlike the other fields of this class.
		 */
		public String videoUrl;

		public String getAttachment() {
			return attachment;
		}

		public void setAttachment(String attachment) {
			this.attachment = attachment;
		}

		public String getAttachment_thumb() {
			return attachment_thumb;
		}

		public void setAttachment_thumb(String attachment_thumb) {
			this.attachment_thumb = attachment_thumb;
		}

		public Integer getWidth() {
			return width;
		}

		public void setWidth(Integer width) {
			this.width = width;
		}

		public Integer getHeight() {
			return height;
		}

		public void setHeight(Integer height) {
			this.height = height;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public String getVid() {
			return vid;
		}

		public void setVid(String vid) {
			this.vid = vid;
		}

		public String getMp4() {
			return mp4;
		}

		public void setMp4(String mp4) {
			this.mp4 = mp4;
		}

		public String getFirst_image() {
			return first_image;
		}

		public void setFirst_image(String first_image) {
			this.first_image = first_image;
		}
	}

	/**
	 * A user who liked the post.
	 */
	public static class Like extends BaseEntity {

		private static final long serialVersionUID = 7416231565301187524L;

		private String uid;
		private String username;
		private String user_avatar;
		/**
		 * 0 when the response omits it.
		 */
		private int authentication;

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

		public int getAuthentication() {
			return authentication;
		}

		public void setAuthentication(int authentication) {
			this.authentication = authentication;
		}
	}
}
