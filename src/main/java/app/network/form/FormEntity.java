package app.network.form;

import app.charsets.CharsetHolder;
import app.encoding.UrlEncoder;
import app.entity.HttpEntityBase;
import app.params.FormParameter;

import cz.msebera.android.httpclient.entity.ContentType;

import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * Request body encoded as an HTML form, with the parameters joined and percent-encoded into one
 * string.
 */
public class FormEntity extends HttpEntityBase {
  public FormEntity(List<? extends FormParameter> parameters, String charset) throws UnsupportedEncodingException {
    // A null charset falls back to the default for encoding, but the content type is still created
    // with the null charset.
    super(UrlEncoder.encode(parameters, charset != null ? charset : CharsetHolder.CHARSET_DEFAULT.name()), ContentType.create("application/x-www-form-urlencoded", charset));
  }
}
