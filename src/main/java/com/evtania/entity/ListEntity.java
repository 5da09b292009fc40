/*
 * Models a paged leaderboard response: ListEntity wraps ListData, which holds a status code, one
 * page of ranked users in result and the caller's own standing in my_result. ListEntity overrides
 * getArrayList from GetDataListEntity to hand out the page rows, while my_result is read
 * separately through getData().getMy_result(). Counts arrive as strings, and vip and
 * authentication as ints.
 */
package com.evtania.entity;

import java.util.ArrayList;

import lib.tan8.entity.BaseEntity;

/**
 * 排行榜：每页的用户列表，加上当前登录用户自己的排名（my_result）。
 */
public class ListEntity extends GetDataListEntity {

	private static final long serialVersionUID = 3315734567026146043L;

	private ListData data;

	public ListData getData() {
		return data;
	}

	public void setData(ListData data) {
		this.data = data;
	}

	/**
	 * Returns null when data is missing, and otherwise the result list as stored, which can also
	 * be null; callers treat either as no rows.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public ArrayList<ListData.ListEealEntity> getArrayList() {
		return data != null ? data.getResult() : null;
	}

	public static class ListData extends BaseEntity {

		private static final long serialVersionUID = -1591419427102519404L;

		private int code;
		private ArrayList<ListEealEntity> result;
		/**
		 * Sits beside the page rows rather than inside result, so code that reads only
		 * getArrayList never sees it.
		 */
		private MyResult my_result;

		public int getCode() {
			return code;
		}

		public void setCode(int code) {
			this.code = code;
		}

		public ArrayList<ListEealEntity> getResult() {
			return result;
		}

		public void setResult(ArrayList<ListEealEntity> result) {
			this.result = result;
		}

		public MyResult getMy_result() {
			return my_result;
		}

		public void setMy_result(MyResult my_result) {
			this.my_result = my_result;
		}

		/**
		 * One ranked user: posts (num), essence posts (digest_num) and likes (sum_hot).
		 */
		public static class ListEealEntity extends BaseEntity {

			private static final long serialVersionUID = 8012373395216453930L;

			private String uid;
			private String username;
			private String user_avatar;
			/**
			 * Counts are strings as sent; parse them (Integer.parseInt("12") gives 12) before
			 * arithmetic or sorting, since string order puts "100" before "99".
			 */
			private String num;
			private String digest_num;
			private String sum_hot;
			/**
			 * Primitive ints: a response that omits vip or authentication leaves them at 0, which
			 * reads the same as an explicit 0.
			 */
			private int vip;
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

			public String getNum() {
				return num;
			}

			public void setNum(String num) {
				this.num = num;
			}

			public String getDigest_num() {
				return digest_num;
			}

			public void setDigest_num(String digest_num) {
				this.digest_num = digest_num;
			}

			public String getSum_hot() {
				return sum_hot;
			}

			public void setSum_hot(String sum_hot) {
				this.sum_hot = sum_hot;
			}

			public int getVip() {
				return vip;
			}

			public void setVip(int vip) {
				this.vip = vip;
			}

			public int getAuthentication() {
				return authentication;
			}

			public void setAuthentication(int authentication) {
				this.authentication = authentication;
			}
		}

		/**
		 * The current user's own row; islogin is 1 only when the request was made logged in.
		 */
		public static class MyResult extends BaseEntity {

			private static final long serialVersionUID = -5398262441071866913L;

			/**
			 * An int, so a missing key gives 0 and reads as not logged in.
			 */
			private int islogin;
			/**
			 * A string, so a position such as "3" must be parsed before it is compared with other
			 * ranks.
			 */
			private String rank;
			private String username;
			private String user_avatar;
			private String num;
			private String digest_num;
			private String sum_hot;
			private int vip;
			private int authentication;

			public int getIslogin() {
				return islogin;
			}

			public void setIslogin(int islogin) {
				this.islogin = islogin;
			}

			public String getRank() {
				return rank;
			}

			public void setRank(String rank) {
				this.rank = rank;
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

			public String getNum() {
				return num;
			}

			public void setNum(String num) {
				this.num = num;
			}

			public String getDigest_num() {
				return digest_num;
			}

			public void setDigest_num(String digest_num) {
				this.digest_num = digest_num;
			}

			public String getSum_hot() {
				return sum_hot;
			}

			public void setSum_hot(String sum_hot) {
				this.sum_hot = sum_hot;
			}

			public int getVip() {
				return vip;
			}

			public void setVip(int vip) {
				this.vip = vip;
			}

			public int getAuthentication() {
				return authentication;
			}

			public void setAuthentication(int authentication) {
				this.authentication = authentication;
			}

			/**
			 * Prints islogin, rank, username and the three counts; user_avatar, vip and
			 * authentication are left out.
			 */
			@Override
			public String toString() {
				return "MyResult{islogin=" + islogin + ", rank=" + rank + ", username=" + username
						+ ", num=" + num + ", digest_num=" + digest_num + ", sum_hot=" + sum_hot + "}";
			}
		}
	}
}
