/*
 * A plain holder that a parser fills. It starts as success with empty messages, so a parser that
 * sets nothing yields a non-error result.
 */
package Extras;

/**
 * A server answer: whether it reported an error, its error message and its response message.
 */
public class ServerResponse {
	private boolean error = false;
	private String errorMsg = "";
	private String responseMsg = "";

	public boolean isError() {
		return error;
	}

	public void setError(boolean error) {
		this.error = error;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public void setResponseMsg(String responseMsg) {
		this.responseMsg = responseMsg;
	}
}
