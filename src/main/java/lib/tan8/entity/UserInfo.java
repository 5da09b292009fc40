/*
 * Wraps a UserInfoResult that starts as an empty instance; toString prints the UserDetailInfo held
 * inside it.
 */
package lib.tan8.entity;

public class UserInfo extends BaseEntity {

	private static final long serialVersionUID = 5819169317687630353L;
	private UserInfoResult data = new UserInfoResult();

	public UserInfoResult getData() {
		return data;
	}

	public void setData(UserInfoResult data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "UserInfo =" + data.getResult().toString();
	}

}
