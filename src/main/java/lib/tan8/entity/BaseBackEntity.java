/*
 * Entity that carries a numeric result code and an error message.
 */
package lib.tan8.entity;

public class BaseBackEntity extends BaseEntity {

	public int code;

	public String errorMsg;

}
