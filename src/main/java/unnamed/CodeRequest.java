/*
 * Token request that sends the base request's parameters plus an authorization code under the key
 * "code"; everything else comes from AuthRequest.
 */
package unnamed;

import java.util.Map;

public final class CodeRequest extends AuthRequest {
  String code;
  
  public CodeRequest(String authUri, String tokenUri, String code,
      ResponseCallback<String> callback,
      ErrorResponseListener errorListener) {
    super(authUri, tokenUri, callback, errorListener);
    this.code = code;
  }
  
  @Override
  protected final Map<String, String> getParams() {
    final Map<String, String> params = super.getParams();
    params.put("code", code);
    return params;
  }
}
