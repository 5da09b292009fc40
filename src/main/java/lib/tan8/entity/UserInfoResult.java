/*
 * Holds a response code, a login flag and the user's UserDetailInfo. result starts as an empty
 * instance, so getResult returns non-null until it is replaced.
 */
package lib.tan8.entity;

public class UserInfoResult extends BaseEntity {

	private static final long serialVersionUID = -655840033484322887L;
	public int code;
	public int islogin;// 是否登录
	public UserDetailInfo result = new UserDetailInfo();

	public int getIslogin() {
		return islogin;
	}

	public void setIslogin(int islogin) {
		this.islogin = islogin;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public UserDetailInfo getResult() {
		return result;
	}

	public void setResult(UserDetailInfo result) {
		this.result = result;
	}

	@Override
	public String toString() {
		// result is printed through UserDetailInfo.toString, which shows only uid and username.
		return "UserInfoResult{" +
				"code=" + code +
				", islogin=" + islogin +
				", result=" + result +
				'}';
	}
}
