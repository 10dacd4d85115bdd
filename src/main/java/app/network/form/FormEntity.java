/*
 * Wraps a list of form parameters as an HTTP request body: pairs are URL-encoded as name=value
 * joined by & in the given charset, or the library default when null, and typed
 * application/x-www-form-urlencoded.
 */
package app.network.form;

import cz.msebera.android.httpclient.client.utils.URLEncodedUtils;
import cz.msebera.android.httpclient.entity.ContentType;
import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.protocol.HTTP;

import http.header.FormParameter;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class FormEntity extends StringEntity {
  public FormEntity(List<? extends FormParameter> parameters, String charset) throws UnsupportedEncodingException {
    super(URLEncodedUtils.format(parameters, charset != null ? charset : HTTP.DEF_CONTENT_CHARSET.name()), ContentType.create("application/x-www-form-urlencoded", charset));
  }
}
