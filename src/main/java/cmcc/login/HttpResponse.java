/*
 * Holds one HTTP response built by chained setters, decodes its body with the charset from
 * Content-Type, and logs it. The static parseResult turns a server JSON reply into an AlResult. It
 * creates the typed ApiResult, lets that result judge success, and on success fills it from the
 * reply. Error codes 181 to 187 map to message resources in errorMessages, and 188 marks an
 * unparseable reply or a failure without a code.
 */
package cmcc.login;

import android.text.TextUtils;

import cn.m4399.login.union.R;
import cn.m4399.login.union.support.AlResult;
import cn.m4399.login.union.support.ChainedMap;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONObject;

public class HttpResponse {
  private int statusCode;
  private Map<String, String> headers;
  private boolean ok = false;
  private long contentLength = 0;
  private byte[] body = new byte[0];
  public static final ChainedMap<Integer, Integer> errorMessages = new ChainedMap<Integer, Integer>()
          .chain(181, R.string.m4399_network_error_auth_failure)
          .chain(182, R.string.m4399_network_error_client)
          .chain(184, R.string.m4399_network_error_no_connection)
          .chain(183, R.string.m4399_network_error_network)
          .chain(185, R.string.m4399_network_error_parse)
          .chain(186, R.string.m4399_network_error_server)
          .chain(187, R.string.m4399_network_error_timeout);

  public void logResponse() {
    // Image bodies are left out of the log; getContentType returns an empty string rather than
    // null, so contains always has a string to test.
    if (getContentType().contains("image")) {
      Logger.debug("\nResponse: %s, \n\tContent-length: %s(%s) \n\tHeaders:%s",
              statusCode,
              contentLength, body.length,
              headers);
    } else {
      Logger.debug("\nResponse: %s, \n\tContent-length: %s(%s) \n\tHeaders:%s \n\tBody: %s",
              statusCode,
              contentLength, body.length,
              headers, getBody());
    }
  }

  private String getContentType() {
    if (headers != null) {
      String typeValue = this.headers.get("Content-Type");
      if (!TextUtils.isEmpty(typeValue)) {
        return typeValue;
      }
    }
    return "";
  }

  boolean isOk() {
    return ok;
  }

  HttpResponse setOk(boolean ok) {
    this.ok = ok;
    return this;
  }

  HttpResponse setHeaders(Map<String, String> headers) {
    this.headers = headers;
    return this;
  }

  HttpResponse setStatusCode(int statusCode) {
    this.statusCode = statusCode;
    return this;
  }

  HttpResponse setBody(byte[] byteArray, long contentLength) {
    this.body = byteArray;
    this.contentLength = contentLength;
    return this;
  }

  public String getBody() {
    try {
      // Returns null when there is no body or the charset name is not supported.
      return this.body != null ? new String(this.body, getCharset()) : null;
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Returns the charset specified in the Content-Type of this response,
   * or UTF-8 if none can be found.
   */
  String getCharset() {
    String charset = "UTF-8";

    // find content type
    String contentType = getContentType();
    if (contentType != null && !TextUtils.isEmpty(contentType)) {
      // Example: "application/json; charset=GBK" splits into the media type and " charset=GBK";
      // the loop skips index 0, trims, and returns "GBK". "text/html" has no parameters and gives
      // UTF-8.
      String[] params = contentType.split(";", 0);
      for (int i = 1; i < params.length; i++) {
        String[] pair = params[i].trim().split("=", 0);
        if (pair.length == 2) {
          // The parameter name must be lowercase "charset", and its value is returned as written,
          // quotes included.
          if (pair[0].equals("charset")) {
            return pair[1];
          }
        }
      }
    }

    return charset;
  }

  public String toString() {
    return "Response{" +
            "mStatusCode=" + statusCode +
            ", mHeaders=" + headers +
            ", mContentLength=" + contentLength +
            '}';
  }

  /**
   * 统一解析请求结果
   *
   * @param status   状态码
   * @param response 响应体
   * @param clazz    结果类型
   * @return 请求结果
   */
  static <T extends ApiResult> AlResult<T> parseResult(
          int status, JSONObject response, Class<T> clazz) {
    // A null from the factory and a null response both give code 188 with the parse error message.
    T result = (T) ApiResultFactory.create(clazz);
    if (result == null || response == null) {
      return new AlResult<T>(
              188,
              false,
              R.string.m4399_network_error_parse);
    }

    if (!result.isSuccess(status, response)) {
      String niceMsg = response.optString("message",
              ResHelper.getString(R.string.m4399_network_error_normal));
      // A missing or JSON-null code becomes 188, so a failure without a code is not reported as 0.
      int code = response.isNull("code")
              ? 188
              : response.optInt("code");

      return new AlResult<T>(
              code,
              false,
              niceMsg);
    }
    JSONObject data = response.optJSONObject("result");
    // Replies that wrap their payload in "result" are parsed from that object; others are parsed
    // whole.
    result.parse(data != null ? data : response);

    String niceMsg = response.optString("message", "success");
    // On success a missing code reads as 0 and a missing message as "success".
    return new AlResult<T>(
            response.optInt("code"),
            true,
            niceMsg,
            result);
  }

}
