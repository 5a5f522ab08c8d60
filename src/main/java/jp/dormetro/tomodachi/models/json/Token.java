package jp.dormetro.tomodachi.models.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Token {

  /**
   * Values of code: 1 is success and the negatives are kinds of failure. A missing code stays 0,
   * which matches none of them.
   */
  public static final int CODE_SUCCESS = 1;
  public static final int CODE_VALIDATION_ERROR = -1;
  public static final int CODE_INVALID_DATA = -2;
  public static final int CODE_SYSTEM_ERROR = -9;

  @Expose
  @SerializedName("code")
	int code;

  @Expose
  @SerializedName("message")
	List<String> message;

  @Expose
  @SerializedName("token")
	String token;

	/**
	 * @return the code
	 */
	public int getCode() {
		return code;
	}

	/**
	 * @return the message
	 */
	public List<String> getMessage() {
		return message;
	}

	/**
	 * @return the token
	 */
	public String getToken() {
		return token;
	}

	/**
	 * @param code
	 *            the code to set
	 */
	public void setCode(int code) {
		this.code = code;
	}

	/**
	 * @param message
	 *            the message to set
	 */
	public void setMessage(List<String> message) {
		this.message = message;
	}

	/**
	 * @param token
	 *            the token to set
	 */
	public void setToken(String token) {
		this.token = token;
	}

}
