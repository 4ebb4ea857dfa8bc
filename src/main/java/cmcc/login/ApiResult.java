package cmcc.login;

import org.json.JSONObject;

public interface ApiResult {
  /**
   * @param serverResponse 服务器返回的 json
   * @return 是否成功
   */
  boolean isSuccess(int status, JSONObject serverResponse);

  /**
   * Receives the "result" object when the response has one, otherwise the whole response.
   */
  void parse(JSONObject serverResponse);
}
